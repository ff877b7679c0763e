/*
 * Holds one notification button. Its icon resource, title and pending intent are fixed at
 * construction, while the extras, the icon object and the two flags can still be changed before
 * the notification is built.
 */
package notification;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/** One button of a notification that InstallNotifier builds: icon, title and target. */
public final class NotificationAction {
    public final int iconResId;
    public final CharSequence title;
    public final PendingIntent actionIntent;
    /**
     * Each action gets its own empty Bundle, so extras put on one never appear on another.
     */
    public final Bundle extras = new Bundle();
    public IconCompat iconCompat;
    public boolean allowGeneratedReplies = true;
    public boolean showsUserInterface = true;

    public NotificationAction(int iconResId, CharSequence title, PendingIntent actionIntent) {
        this.iconResId = iconResId;
        this.title = title;
        this.actionIntent = actionIntent;
    }
}
