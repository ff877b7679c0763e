package notification;

import android.app.Notification;
import android.os.Build;

/** What Android 12 adds to a notification button: it needs no unlocked device. */
public final class Api31Helper {
    public static void applyActionDefaults(Notification.Action.Builder builder) {
        // setAuthenticationRequired exists only from API 31. Older versions skip it and keep their
        // default.
        if (Build.VERSION.SDK_INT >= 31) {
            builder.setAuthenticationRequired(false);
        }
    }
}
