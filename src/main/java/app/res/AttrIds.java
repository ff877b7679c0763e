/*
 * Holds five int values in a fixed order in one public array.
 */
package app.res;

public abstract class AttrIds {
    public static final int[] styleableAttrs = new int[] {
            0x010100B1,
            0x660401B5,
            0x660401B6,
            0x660401B7,
            0x660401B8
    };
}
