package tasks;

import android.app.Activity;
import android.widget.Toast;

/** Shows a short toast over an activity; kind is the caller's task number. */
public final class UiRunnable implements Runnable {
    public final Activity activity;
    public final String message;
    public final int kind;

    public UiRunnable(Activity activity, String message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A toast needs a thread with a looper, so this runnable must run on the main thread.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
