package app.settings;

/**
 * 持有共享的 {@link IntBox} 实例，其值为 -1。
 */
public abstract class Defaults {
    /**
     * Mutable shared instance; any holder that writes value changes it for every reader of
     * IntBox.DEFAULT.
     */
    public static final IntBox SENTINEL = new IntBox();
    static {
        SENTINEL.value = -1;
    }
}
