package exceptions;

import android.os.Looper;

import app.utils.AppUtils;

/**
 * The default handler of uncaught errors: the crash callback reports the error, and a crash of the
 * main thread enters the crash loop.
 */
public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The callback is optional. Without one, the error is not reported here.
        if (AppUtils.crashCallback != null) {
            AppUtils.crashCallback.onThreadCrash(thread, throwable);
        }
        // A crash on any other thread is only reported. Only a main-thread crash enters the crash
        // loop.
        if (thread == Looper.getMainLooper().getThread()) {
            AppUtils.enterCrashLoop();
        }
    }
}
