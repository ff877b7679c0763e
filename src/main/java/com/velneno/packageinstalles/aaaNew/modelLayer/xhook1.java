package com.velneno.packageinstalles.aaaNew.modelLayer;

/**
 * ROApplication reads loadState only to run this class's initializer at start; nothing is loaded.
 */
public final class xhook1 {
    /**
     * Reading this field runs the class initializer; the value is never changed in this class.
     */
    public static int loadState = 0;
}
