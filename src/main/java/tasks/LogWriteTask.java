package tasks;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import app.log2.LogFile;

/**
 * Appends one formatted line to SolleVik.log in the log folder. kind is the caller's task number.
 */
public final class LogWriteTask implements Runnable {
    public final int kind;
    public final CharSequence line;

    public LogWriteTask(int kind, CharSequence line) {
        this.kind = kind;
        this.line = line;
    }

    @Override
    public void run() {
        // logName is used as a folder; mkdirs creates it and any parents, and a failure shows up
        // as the write's IOException.
        File folder = new File(LogFile.getInstance().logName);
        folder.mkdirs();
        // True opens the file for appending; no newline is added, so the line must carry its own.
        try (Writer writer = new FileWriter(new File(folder, "SolleVik.log"), true)) {
            writer.append(line);
        } catch (IOException e) {
            android.util.Log.e("SolleVik", "log file", e);
        }
    }
}
