package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

import support.BigTextStyle;

/**
 * The state of a notification that InstallNotifier builds itself (it makes the platform
 * notification from these fields), kept as AndroidX's NotificationCompat.Builder keeps it.
 */
public final class NotificationBuilder {
    /**
     * 5120 characters, e.g. a 6000-character text keeps its first 5120.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public final ArrayList<NotificationAction> invisibleActions = new ArrayList<>();
    public final ArrayList<String> people = new ArrayList<>();
    public final ArrayList<Object> persons = new ArrayList<>();
    public CharSequence title;
    public CharSequence text;
    public PendingIntent contentIntent;
    public Bitmap largeIcon;
    public BigTextStyle style;
    public Bundle extras;
    public int priority;
    public boolean showWhen = true;
    public boolean allowSystemActions = true;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // when is set at construction, so a notification built later still shows the time the
        // builder was made.
        notification.when = System.currentTimeMillis();
        // STREAM_DEFAULT leaves the choice of sound stream to the system.
        notification.audioStreamType = Notification.STREAM_DEFAULT;
    }

    /** Texts longer than 5120 characters are cut, as the system would cut them. */
    public static CharSequence limitLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            // Null, and any text of at most 5120 characters, comes back as the same object.
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }
}
