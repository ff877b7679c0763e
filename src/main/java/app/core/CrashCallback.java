package app.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.log2.Logger;

/**
 * What the crash guard does with an error it caught: it writes it to the log and shows it in the
 * toast that ROApplication made on the main thread.
 */
public final class CrashCallback {
    public final Application application;
    public final Toast toast;

    /**
     * Only the application and the toast are kept.
     */
    public CrashCallback(Application application, Toast toast, Thread.UncaughtExceptionHandler previousHandler, int kind) {
        this.application = application;
        this.toast = toast;
    }

    public void onLooperCrash(Throwable throwable) {
        report("looper", throwable);
    }

    public void onFrameCrash(Throwable throwable) {
        report("frame", throwable);
    }

    public void onThreadCrash(Thread thread, Throwable throwable) {
        report(thread.getName(), throwable);
    }

    /**
     * The log write happens at once on the crashing thread; the toast is posted to the main
     * looper, because onThreadCrash runs on any thread.
     */
    private void report(String where, Throwable throwable) {
        Logger.error("crash:" + where, throwable);
        new Handler(Looper.getMainLooper()).post(() -> {
            toast.setText(String.valueOf(throwable));
            toast.show();
        });
    }
}
