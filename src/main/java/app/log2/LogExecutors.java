package app.log2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One thread for the log file's writes, so lines keep their order. */
public final class LogExecutors {
    /**
     * Tasks run one at a time, in the order they are submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
