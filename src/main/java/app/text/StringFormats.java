/*
 * Builds strings by plain concatenation, placing given text before or around a count or value;
 * null parts appear as "null".
 */
package app.text;

/** Puts texts around a value. */
public final class StringFormats {
    public static String formatCount(int count, String before, String after) {
        return before + count + after;
    }

    public static String surround(String value, String before, String after) {
        return before + value + after;
    }

    public static String prepend(String value, String before) {
        return before + value;
    }
}
