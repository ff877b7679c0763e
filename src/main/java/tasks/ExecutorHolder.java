package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs work on the main thread, where the console's text is kept. */
public final class ExecutorHolder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Each execute posts to the main looper, so the runnable never runs inline on the caller's
     * thread.
     */
    public static final Executor DEFAULT = MAIN::post;
}
