/*
 * Mutable sort settings made of a direction flag, a count and an index, all starting at false or
 * zero.
 */
package app.util;

public final class SortState {
    public boolean ascending;
    public int count;
    public int index;
}
