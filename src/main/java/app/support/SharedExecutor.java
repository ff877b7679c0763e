/*
 * Supplies one process-wide cached thread pool, created at class load, that starts threads on
 * demand and reuses idle ones.
 */
package app.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SharedExecutor {
    public static final ExecutorService executor;

    static {
        ExecutorService es = Executors.newCachedThreadPool();
        executor = es;
    }
}
