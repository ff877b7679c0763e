package app.settings;

/**
 * 可变 int 容器，字段是 public，直接读写。
 */
public final class IntBox {
    /** 共享实例：值为 -1 */
    public static final IntBox DEFAULT = Defaults.SENTINEL;


    /**
     * Unsynchronized public field; readers see whatever the last writer stored, -1 for the shared
     * default.
     */
    public int value;
}
