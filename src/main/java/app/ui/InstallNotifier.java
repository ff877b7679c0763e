/*
 * Posts a system notification reporting how one package install ended. It works from the package's
 * icon, the caller's title and result text, and whether the app may be launched.
 * `showInstallResult` loads the app icon and converts it to a bitmap, then builds PendingIntents
 * to `LaunchAppActivity` and the system app-details screen. It fills a `NotificationBuilder` and
 * maps known install failure codes to short messages. Finally it copies the builder's state into a
 * platform `Notification.Builder` and posts the result. Every field is typed `Object`, so what
 * each one holds depends on which constructor ran, and each read casts it back.
 */
package app.ui;

import support.BigTextStyle;
import support.PersonCheck;

import platform.Api29Helper;

import notification.Api31Helper;
import notification.NotificationAction;
import notification.NotificationBuilder;



import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.IconCompat;

import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;
import com.velneno.packageinstalles.ui.LaunchAppActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class InstallNotifier {
    /**
     * Set to "1" by `showInstallResult`; the same value picks the channel and the small icon.
     */
    public Object channelId;
    public Object channelName;
    /**
     * Holds a `Context` after the first constructor and a `CheckBox` after the second. Only the
     * first form works with `showInstallResult`, which casts it to `Context`.
     */
    public final Object context;
    public Object largeIcon;
    /**
     * Created lazily from the context on the first `showInstallResult` call and then reused for
     * later calls on the same instance.
     */
    public Object notificationManager;
    public Object message;
    public Object packageName;
    public Object title;

    /**
     * Starts the text fields as empty strings so the later `String` casts have a value to work on.
     */
    public InstallNotifier(Context context) {
        this.context = context;
        this.packageName = "";
        this.title = "";
        this.message = "";
    }

    // The same fields hold the views of a list row when built this way.
    public InstallNotifier(LinearLayout layout, CheckBox checkBox, ImageView imageView, ProgressBar progressBar,
            TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.context = checkBox;
        this.channelId = imageView;
        this.channelName = progressBar;
        this.packageName = textView1;
        this.title = textView2;
        this.message = textView3;
        this.notificationManager = textView4;
        this.largeIcon = textView5;
    }

    /**
     * `currentTimeMillis`, cast to int, serves both as the notification id and as the base for the
     * two PendingIntent request codes. For example, if it is N, the launch intent uses N+1 and the
     * details intent uses N+2, so the two never replace each other.
     */
    public void showInstallResult(ApksInfo2 apksInfo, String installTitle, String installResult, boolean enableRunApp, Intent intent) {
        this.channelId = "1";
        this.channelName = "完成安装";
        this.title = installTitle;
        this.message = installResult;
        apksInfo.getAppVN();
        this.packageName = apksInfo.getAppPN();
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        int currentTimeMillis = (int) System.currentTimeMillis();

        String iconPackage = apksInfo.getAppPN();
        Context context = (Context) this.context;
        PackageManager packageManager = context.getPackageManager();
        PackageItemInfo applicationInfo = null;
        // With flags 0 the lookup finds only installed packages, and it throws when the package is
        // absent; the empty catch leaves `applicationInfo` null so the fallback below runs.
        try {
            applicationInfo = packageManager.getApplicationInfo(iconPackage, 0);
        } catch (Exception e) {
        }
        Drawable appIcon;
        if (applicationInfo != null) {
            appIcon = applicationInfo.loadIcon(packageManager);
        } else {
            try {
                // `MATCH_UNINSTALLED_PACKAGES` also finds packages that were removed but kept
                // their data. If that lookup fails too, the platform's default activity icon is
                // used, so `appIcon` is never left unassigned.
                appIcon = packageManager.getApplicationInfo(iconPackage, PackageManager.MATCH_UNINSTALLED_PACKAGES).loadIcon(packageManager);
            } catch (Exception e) {
                appIcon = packageManager.getDefaultActivityIcon();
            }
        }
        Bitmap inputBitmap;
        // A `BitmapDrawable` already has a bitmap to use as the large icon; any other drawable
        // type leaves `inputBitmap` null and is drawn onto a new bitmap below.
        if (appIcon instanceof BitmapDrawable) {
            inputBitmap = ((BitmapDrawable) appIcon).getBitmap();
        } else {
            inputBitmap = null;
        }

        // Icons that are not bitmaps, such as vector or adaptive ones, are drawn at their
        // intrinsic size. ARGB_8888 is used unless the drawable reports it is opaque, in which case
        // RGB_565 is used.
        if (inputBitmap == null && appIcon != null) {
            Bitmap createBitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), appIcon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(createBitmap);
            appIcon.setBounds(0, 0, appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight());
            appIcon.draw(canvas);
            inputBitmap = createBitmap;
        }

        // The bitmap is kept on the instance so the builder step further down can read it back.
        this.largeIcon = inputBitmap;

        String launchPackage = apksInfo.getAppPN();
        PendingIntent launchIntent;
        try {
            if (enableRunApp) {
                context.getPackageManager().getLaunchIntentForPackage(launchPackage);
            }

            // The launch intent carries the caller's data URI, the notification id, the package
            // name and the `enableRunApp` flag to `LaunchAppActivity`. `FLAG_UPDATE_CURRENT`
            // replaces the extras of any existing matching PendingIntent. A null `intent` throws
            // here, the catch sets `launchIntent` to null, and the notification is still posted.
            launchIntent = PendingIntent.getActivity(context, currentTimeMillis + 1, new
                    Intent(context, LaunchAppActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).setData(intent.getData()).putExtra( "notificationId", currentTimeMillis).putExtra("android.intent.extra.PACKAGE_NAME", launchPackage).putExtra("enableRunApp", enableRunApp), PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
            launchIntent = null;
        }

        if (this.notificationManager == null) {
            this.notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Creating a channel whose id already exists leaves its importance and other user-set
        // behaviour as it was, so calling this on every notification is harmless.
        NotificationChannel channel = new NotificationChannel((String) this.channelId, (String) this.channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(false);
        channel.setShowBadge(true);
        ((NotificationManager) this.notificationManager).createNotificationChannel(channel);
        if (this.notificationManager == null) {
            this.notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Everything from here to the end fills `builder` first and then copies its fields into a
        // platform builder, so any field set after that copy has no effect.
        NotificationBuilder builder = new NotificationBuilder(context, (String) this.channelId);
        builder.title = NotificationBuilder.limitLength((String) this.title);
        builder.notification.when = System.currentTimeMillis();
        // `channelId` was set to "1" at the top of this method, so here the small icon is always
        // `ic_adb_24dp`.
        int smallIcon = "1".equals((String) this.channelId) ? R.drawable.ic_adb_24dp : R.drawable.ic_baseline_link_24;
        Notification notification = builder.notification;
        notification.icon = smallIcon;
        // `flags` keeps the value with auto-cancel set; the else branch clears that bit again, so
        // only the launchable (`enableRunApp`) case dismisses itself when tapped.
        int flags = notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // When launching is enabled, tapping the notification or its first action opens
        // `LaunchAppActivity`, and a second action opens the system app-details page. Otherwise
        // the single action uses the same launch intent, labelled as a reinstall.
        if (enableRunApp) {
            builder.contentIntent = launchIntent;
            builder.actions.add(new NotificationAction(0, "启动", launchIntent));
            String detailsPackage = (String) this.packageName;
            PendingIntent detailsIntent;
            try {
                // The details page is chosen by a "package" URI built from `packageName`, which
                // was set from `apksInfo` near the top.
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                settingsIntent.setData(Uri.fromParts("package", detailsPackage, null)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                detailsIntent = PendingIntent.getActivity(context, currentTimeMillis + 2, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Exception e) {
                e.printStackTrace();
                detailsIntent = null;
            }
            builder.actions.add(new NotificationAction(0, "应用信息", detailsIntent));
        } else {
            notification.flags = flags & ~Notification.FLAG_AUTO_CANCEL;
            builder.contentIntent = launchIntent;
            builder.actions.add(new NotificationAction(1, "重新安装", launchIntent));
        }
        // The style is new on every call, so it is always different from `builder.style` and
        // always gets bound.
        BigTextStyle bigTextStyle = new BigTextStyle(1, false);
        // This takes the raw result text before the code-to-message mapping below runs. The
        // expanded text therefore shows the original string, while the collapsed text set
        // afterwards shows the mapped message.
        bigTextStyle.text = NotificationBuilder.limitLength((String) this.message);
        if (builder.style != bigTextStyle) {
            builder.style = bigTextStyle;
            bigTextStyle.bindBuilder(builder);
        }
        // Results starting with `INSTALL_SUCCEEDED`, or with an unlisted code, keep their original
        // text; each listed failure prefix is replaced by a short user-facing message.
        if (!((String) this.message).startsWith("INSTALL_SUCCEEDED")) {
            if (((String) this.message).startsWith("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
                this.message = "失败,存储空间不足!";
            } else if (((String) this.message).startsWith("INSTALL_FAILED_VERSION_DOWNGRADE")) {
                this.message = "降级失败!";
            } else if (((String) this.message).startsWith("INSTALL_FAILED_USER_RESTRICTED")) {
                this.message = "系统限制USB安装!";
            } else if (((String) this.message).startsWith("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
                this.message = "失败,更新/签名不兼容!";
            } else if (((String) this.message).startsWith("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
                this.message = "失败,没有签名!";
            } else if (((String) this.message).startsWith("INSTALL_FAILED_TEST_ONLY")) {
                this.message = "失败,这是个调试包!";
            } else if (((String) this.message).startsWith("INSTALL_FAILED_OLDER_SDK")) {
                this.message = "不支持当前 Android 版本!";
            } else if (((String) this.message).startsWith("INSTALL_PARSE_FAILED_NOT_APK")) {
                this.message = "失败,不是安装包!";
            }
        }
        builder.text = NotificationBuilder.limitLength((String) this.message);
        Bitmap largeBitmap = (Bitmap) this.largeIcon;
        // With no icon bitmap, `builder.largeIcon` keeps whatever value the builder started with.
        if (largeBitmap != null) {
            builder.largeIcon = largeBitmap;
        }

        // Build the platform notification from the builder's state.
        Bundle extrasCopy = new Bundle();
        String builderChannelId;
        // The channel id is captured here so that, further down, a non-empty id can clear
        // per-notification sound, lights and vibration.
        Notification.Builder platformBuilder = new Notification.Builder(builder.context, builderChannelId = builder.channelId);
        Notification base = builder.notification;
        // The flag bits on the base notification become the builder's ongoing, alert-once and
        // auto-cancel booleans, so the auto-cancel choice made above arrives here.
        platformBuilder.setWhen(base.when).setSmallIcon(base.icon, base.iconLevel)
                .setContent(base.contentView).setTicker(base.tickerText, null)
                .setVibrate(base.vibrate)
                .setLights(base.ledARGB, base.ledOnMS, base.ledOffMS)
                .setOngoing((base.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((base.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((base.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(base.defaults)
                .setContentTitle(builder.title).setContentText(builder.text).setContentInfo(null).setContentIntent(builder.contentIntent)
                .setDeleteIntent(base.deleteIntent)
                .setFullScreenIntent(null, (base.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setLargeIcon(builder.largeIcon)
                .setNumber(0).setProgress(0, 0, false);
        platformBuilder.setSubText(null).setUsesChronometer(false).setPriority(builder.priority);
        // Each action's icon is created from `iconResId` on first use and cached in `iconCompat`;
        // with a resource id of 0 the action has no icon.
        for (NotificationAction action : (ArrayList<NotificationAction>) builder.actions) {
            if (action.iconCompat == null) {
                int iconRes = action.iconResId;
                if (iconRes != 0) {
                    action.iconCompat = IconCompat.createWithResource(null, "", iconRes);
                }
            }
            IconCompat compat = action.iconCompat;
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(compat != null
                    ? compat.toIcon(null) : null, action.title, action.actionIntent);
            Bundle sourceExtras = action.extras;
            Bundle actionExtras;
            if (sourceExtras != null) {
                actionExtras = new Bundle(sourceExtras);
            } else {
                actionExtras = new Bundle();
            }
            boolean allowReplies = action.allowGeneratedReplies;
            // The extras repeat the action settings under the compat library's key names alongside
            // the platform setters.
            actionExtras.putBoolean("android.support.allowGeneratedReplies", allowReplies);
            int sdkInt = Build.VERSION.SDK_INT;
            actionBuilder.setAllowGeneratedReplies(allowReplies);
            actionExtras.putInt("android.support.action.semanticAction", 0);
            actionBuilder.setSemanticAction(0);
            // These helpers are reached only on API 29 and 31 and up, because the calls inside
            // them exist only on those platform versions.
            if (sdkInt >= 29) {
                Api29Helper.applyActionDefaults(actionBuilder);
            }
            if (sdkInt >= 31) {
                Api31Helper.applyActionDefaults(actionBuilder);
            }
            actionExtras.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface);
            actionBuilder.addExtras(actionExtras);
            platformBuilder.addAction(actionBuilder.build());
        }
        Bundle builderExtras = builder.extras;
        if (builderExtras != null) {
            extrasCopy.putAll(builderExtras);
        }
        platformBuilder.setShowWhen(builder.showWhen);
        platformBuilder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
        platformBuilder.setCategory(null).setColor(0).setVisibility(0).setPublicVersion(null)
                .setSound(base.sound, base.audioAttributes);
        ArrayList people = builder.people;
        if (people != null && !people.isEmpty()) {
            for (String person : (ArrayList<String>) people) {
                platformBuilder.addPerson(person);
            }
        }
        ArrayList invisibleActions = builder.invisibleActions;
        // Invisible actions are not added as visible buttons. Each is stored as a bundle keyed by
        // its index ("0", "1", …) under "invisible_actions" inside the "android.car.EXTENSIONS"
        // bundle of the builder's extras.
        if (invisibleActions.size() > 0) {
            if (builder.extras == null) {
                builder.extras = new Bundle();
            }
            Bundle carExtensions = builder.extras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            // Two bundles get the same action list: one goes into `builder.extras`, which the
            // platform builder receives below, and the copy goes into `extrasCopy`.
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle actionsBundle = new Bundle();
            for (int index = 0; index < invisibleActions.size(); index++) {
                String key = Integer.toString(index);
                NotificationAction action = (NotificationAction) invisibleActions.get(index);
                Bundle actionBundle = new Bundle();
                if (action.iconCompat == null) {
                    int iconRes = action.iconResId;
                    if (iconRes != 0) {
                        action.iconCompat = IconCompat.createWithResource(null, "", iconRes);
                    }
                }
                IconCompat compat = action.iconCompat;
                int iconId;
                if (compat != null) {
                    // Only the icon's resource id is stored, so an icon that is not resource-based
                    // is saved as 0.
                    iconId = compat.getResId();
                } else {
                    iconId = 0;
                }
                actionBundle.putInt("icon", iconId);
                actionBundle.putCharSequence("title", action.title);
                actionBundle.putParcelable("actionIntent", action.actionIntent);
                Bundle sourceExtras = action.extras;
                Bundle actionExtras;
                if (sourceExtras != null) {
                    actionExtras = new Bundle(sourceExtras);
                } else {
                    actionExtras = new Bundle();
                }
                actionExtras.putBoolean("android.support.allowGeneratedReplies", action.allowGeneratedReplies);
                actionBundle.putBundle("extras", actionExtras);
                actionBundle.putParcelableArray("remoteInputs", null);
                actionBundle.putBoolean("showsUserInterface", action.showsUserInterface);
                actionBundle.putInt("semanticAction", 0);
                actionsBundle.putBundle(key, actionBundle);
            }
            carExtensions.putBundle("invisible_actions", actionsBundle);
            carExtensionsCopy.putBundle("invisible_actions", actionsBundle);
            if (builder.extras == null) {
                builder.extras = new Bundle();
            }
            builder.extras.putBundle("android.car.EXTENSIONS", carExtensions);
            extrasCopy.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        platformBuilder.setExtras(builder.extras).setRemoteInputHistory((CharSequence[]) null);
        platformBuilder.setBadgeIconType(0).setSettingsText(null).setShortcutId(null).setTimeoutAfter(0L)
                .setGroupAlertBehavior(0);
        // From API 26 on, the channel controls sound, lights and vibration, so these
        // per-notification settings are cleared whenever a channel id is present.
        if (!TextUtils.isEmpty(builderChannelId)) {
            platformBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        Iterator iterator = builder.persons.iterator();
        if (iterator.hasNext()) {
            PersonCheck.checkPerson(iterator.next());
            throw null;
        }
        // `setAllowSystemActions` exists only on API 29 and up, so it is called through the helper
        // only on those versions.
        if (sdkVersion >= 29) {
            Api29Helper.setAllowSystemActions(platformBuilder, builder.allowSystemActions);
            Api29Helper.applyBuilderDefaults(platformBuilder);
        }
        BigTextStyle activeStyle = builder.style;
        if (activeStyle != null) {
            // Building `Notification.BigTextStyle` with the platform builder attaches the style to
            // it, and `bigText` supplies the expanded text kept on the builder's style.
            new Notification.BigTextStyle(platformBuilder).setBigContentTitle(null).bigText((CharSequence) activeStyle.text);
        }
        Notification built = platformBuilder.build();
        if (activeStyle != null) {
            builder.style.getClass();
        }
        // The extra records the compat style class name in the built notification, so compat code
        // reading it back can identify it as big-text.
        if (activeStyle != null) {
            BaseBundle notificationExtras = built.extras;
            if (notificationExtras != null) {
                notificationExtras.putString("androidx.core.app.extra.COMPAT_TEMPLATE",
                        "androidx.core.app.NotificationCompat$BigTextStyle");
            }
        }
        ((NotificationManager) this.notificationManager).notify(currentTimeMillis, built);
    }
}
