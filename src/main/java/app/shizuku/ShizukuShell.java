package app.shizuku;

/** The one Shizuku shell of the app; runShellCommand makes it before its first command. */
public final class ShizukuShell {
    /**
     * Static, so one shell is shared by the whole process.
     */
    public static ShizukuShell instance;
}
