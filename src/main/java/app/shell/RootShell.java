package app.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.support.AppUtils;

/**
 * Runs commands as root through the su command of the preference customize_su_s (default "su"):
 * each command is written to a new su process's input, and its output and error are read back.
 */
public final class RootShell {

    private static String suCommand() {
        // While prefs is not yet set, the plain su command is used.
        String custom = AppUtils.prefs == null ? "" : AppUtils.getCustomSuCommand();
        // A blank or whitespace-only setting falls back to "su". Surrounding spaces are dropped.
        return custom.trim().isEmpty() ? "su" : custom.trim();
    }

    /** True when su runs and reports uid 0. */
    public static synchronized boolean isRootAvailable() {
        RootResult result = execute("id -u");
        // Both the exit code and the output must show uid 0; an exec failure gives -1.
        return result.exitCode == 0 && result.getOutput().trim().equals("0");
    }


    public static RootResult execute(String command) {
        List<String> out = new ArrayList<>();
        // The same list receives output and error, so their lines mix in arrival order. readLines
        // locks the list for this reason.
        return exec(command, out, out);
    }

    /** Runs the command as root; its output lines go to out, its error lines to err. */
    public static RootResult exec(String command, List<String> out, List<String> err) {
        try {
            // Split on single spaces into program and arguments. Quotes are not interpreted.
            Process process = new ProcessBuilder(suCommand().split(" ")).start();
            try (OutputStream input = process.getOutputStream()) {
                // The trailing exit ends the shell after the command. Closing the input also
                // signals its end.
                input.write((command + "\nexit\n").getBytes(StandardCharsets.UTF_8));
            }
            // Error is read on its own thread, so neither pipe can fill and block the process
            // while the other is being read.
            Thread errReader = new Thread(() -> readLines(process.getErrorStream(), err));
            errReader.start();
            readLines(process.getInputStream(), out);
            // Joined before waitFor, so err is complete when the result returns.
            errReader.join();
            return new RootResult(process.waitFor(), out);
        } catch (IOException | InterruptedException e) {
            // The exception text goes to err, and the exit code is -1.
            err.add(String.valueOf(e));
            return new RootResult(-1, out);
        }
    }

    private static void readLines(InputStream stream, List<String> lines) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Locked because two threads may add to the same list.
                synchronized (lines) {
                    lines.add(line);
                }
            }
        } catch (IOException ignored) {
            // the process closed the stream
        }
    }
}
