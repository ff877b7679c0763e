/*
 * Applies Android 10 notification settings: an action is marked non-contextual, system-generated
 * contextual actions are allowed or refused as asked, and bubble metadata is cleared. Each call
 * exists only from API 29, so callers must check the level first.
 */
package platform;

import android.app.Notification;

/** What Android 10 adds to a notification and its buttons. */
public final class Api29Helper {
    public static void applyActionDefaults(Notification.Action.Builder builder) {
        builder.setContextual(false);
    }

    public static void setAllowSystemActions(Notification.Builder builder, boolean allow) {
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static void applyBuilderDefaults(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }
}
