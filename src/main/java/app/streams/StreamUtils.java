package app.streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Reads a stream to its end on a thread of its own. */
public final class StreamUtils {
    public static Thread readAsync(StringBuilder target, InputStream stream) {
        Thread thread = new Thread(() -> {
            char[] buffer = new char[4096];
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                // Reads chunks of up to 4096 chars. The reader decodes a multibyte character split
                // across reads as one whole.
                for (int count; (count = reader.read(buffer)) != -1; ) {
                    // Locked so a caller that also locks target can read it while appending goes
                    // on.
                    synchronized (target) {
                        target.append(buffer, 0, count);
                    }
                }
            } catch (IOException ignored) {
                // the process closed the stream
            }
        });
        thread.start();
        // Returned so the caller can join it before reading the final text.
        return thread;
    }
}
