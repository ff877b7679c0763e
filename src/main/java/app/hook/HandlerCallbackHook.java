package app.hook;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.shell.ActivityFinisher;
import app.utils.AppUtils;

/**
 * Runs each message of the main thread's handler and catches what it throws: an activity whose
 * lifecycle step failed is finished, and the error goes to the crash callback.
 */
public final class HandlerCallbackHook implements Handler.Callback {
    /**
     * The main-thread message that runs an activity's lifecycle transaction; its getActivityToken
     * names the activity to finish.
     */
    private static final int EXECUTE_TRANSACTION = 159;
    public final Handler handler;

    public HandlerCallbackHook(int kind, Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            // Errors are caught and not rethrown, so the main loop goes on.
            handler.handleMessage(message);
        } catch (Throwable throwable) {
            if (message.what == EXECUTE_TRANSACTION && AppUtils.activityFinisher != null) {
                try {
                    Object transaction = message.obj;
                    IBinder token = (IBinder) transaction.getClass().getMethod("getActivityToken").invoke(transaction);
                    // Only a failed lifecycle step finishes its activity; a failed lookup is
                    // printed and the crash still reaches the callback.
                    ActivityFinisher.finishActivity(token);
                } catch (Throwable finishError) {
                    finishError.printStackTrace();
                }
            }
            if (AppUtils.crashCallback != null) {
                AppUtils.crashCallback.onLooperCrash(throwable);
            }
        }
        // True keeps the wrapped handler from running the message a second time.
        return true;
    }
}
