/*
 * Returns the three strings joined in order; a null argument appears as the text "null".
 */
package common;

/** Joins three texts. */
public final class StringFormats {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
