/*
 * Mutable holder for one int value, which is zero until it is assigned.
 */
package app.util;

public final class IntHolder {
    public int value;
}
