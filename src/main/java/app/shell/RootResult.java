package app.shell;

/** What a root command left: its exit code and its output lines. */
public final class RootResult {
    public final int exitCode;
    public final java.util.List<String> out;

    public RootResult(int exitCode, java.util.List<String> out) {
        this.exitCode = exitCode;
        // The list is stored as given and not copied, so later additions show in getOutput.
        this.out = out;
    }

    public String getOutput() {
        // Lines are joined with "\n" and get no trailing newline.
        return String.join("\n", out);
    }
}
