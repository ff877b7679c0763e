/*
 * Mutable holder for one text string, which is null until it is assigned.
 */
package app.util;

public final class StringHolder {
    public String text;
}
