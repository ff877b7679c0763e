package app.results;

/** Which module list is open: 1 exclude, 2 force, 999 per-app configuration. */
public final class ModListMode {
    /**
     * A single process-wide value, read and written by every screen that uses it.
     */
    public static int mode;
}
