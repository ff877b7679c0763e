/*
 * Builds and posts one progress notification on a fixed channel and ID. The NotificationManager is
 * fetched lazily from the context passed to either method and kept in an untyped field, so both
 * methods work whichever constructor ran. buildProgressNotification only creates the Notification.
 * updateNotification posts it, or removes it when end is true; because both paths use ID, a newer
 * notification replaces the one shown.
 */
package app.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import factory.NotifierFactory
import com.velneno.packageinstalles.R
import com.velneno.packageinstalles.ui.settings.SettingsActivity

class ProgressNotifier {
    var notificationManager : Any ? = null

    /**
     * With no arguments the field starts as a HashMap, not null. The methods below replace
     * anything that is not a NotificationManager with the one from the given context.
     */
    constructor() {
        notificationManager = HashMap<Any,Any>()
    }

    /**
     * This constructor leaves the field null, and the first method call fills it.
     */
    constructor(i: Int)


    fun buildProgressNotification(context: Context, message: String, indeterminate: Boolean): Notification {
        if (notificationManager !is NotificationManager)
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel is registered on every build, and the system keeps an existing channel with
        // the same CHANNEL_ID. The builder must use that same ID to post on it.
        val notificationChannel = NotificationChannel(CHANNEL_ID, "安装进度", NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.enableLights(false)
        notificationChannel.setShowBadge(false)
        (notificationManager as NotificationManager?)!!.createNotificationChannel(notificationChannel)

        val intent = Intent(context, SettingsActivity::class.java)
        // Tapping the notification opens SettingsActivity in a new task and clears any existing
        // task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = Notification.Builder(context, CHANNEL_ID)
            .setContentTitle(message)
            .setSmallIcon(R.drawable.ic_adb_24dp)
            .setContentIntent(pendingIntent)
            .setProgress(0, 0, true)

        // This overrides the progress set by the builder chain above. setProgress(0, 0, false)
        // removes the bar, so only the indeterminate case shows one.
        if (indeterminate) {
            builder.setProgress(0, 0, true)
        } else {
            builder.setProgress(0, 0, false)
        }
        return builder.build()
    }


    fun updateNotification(notification: Notification, end: Boolean, context: Context) {
        if (notificationManager !is NotificationManager)
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // When end is true, the notification posted under ID is cancelled and the notification
        // argument goes unused. Otherwise notify replaces whatever is shown under that ID.
        if (end) {
            (notificationManager as NotificationManager?)!!.cancel(ID)
        } else {
            (notificationManager as NotificationManager?)!!.notify(ID, notification)
        }
    }

    companion object{
        private const val CHANNEL_ID = "install_progress_channel"
        /**
         * notify and cancel share this ID, so at most one progress notification from this class is
         * visible at a time.
         */
        private const val ID = 777
        @JvmField
        val factory = NotifierFactory()
        @Volatile
        var volatileInstance: ProgressNotifier? = null
        var instance: ProgressNotifier? = null
        @JvmField
        var lastUpdate: Long = 0
    }

}
