/*
 * Holds a fixed array of four int ids in a set order.
 */
package app.insets;

public abstract class InsetTypeIds {
    public static final int[] INSET_TYPES = new int[] {
            0x660400E1,
            0x66040144,
            0x66040179,
            0x6604022B
    };
}
