package app.shell;

/** What a root command left: its exit code and its output lines. */
public final class RootResult {
    /** The exit code, under the two names the callers read. */
    public final int exitCode;
    public final int code;
    public final java.util.List<String> out;

    public RootResult(int exitCode, java.util.List<String> out) {
        this.exitCode = exitCode;
        this.code = exitCode;
        this.out = out;
    }

    public String getOutput() {
        return String.join("\n", out);
    }
}
