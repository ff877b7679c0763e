/*
 * Shows an install error as a long toast, posted to the main looper so it may be called from any
 * thread.
 */
package tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows why an install failed. */
public final class InstallHelper {
    public static void showError(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }
}
