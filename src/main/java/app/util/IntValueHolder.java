/*
 * Immutable holder whose int value is set once, at construction.
 */
package app.util;

public final class IntValueHolder {
    public final int value;

    public IntValueHolder(final int num) {
        value = num;
    }
}
