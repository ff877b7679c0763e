/*
 * Mutable holder for one int counter, which starts at zero.
 */
package app.util;

public final class CounterHolder {
    public int counter;
}
