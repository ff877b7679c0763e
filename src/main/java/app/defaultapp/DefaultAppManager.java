package app.defaultapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.text.format.Formatter;

import java.util.List;

import app.sollevik.ServiceKinds;
import app.util2.AppHelper;
import kotlin.Pair;

/**
 * Sizes as the device shows them, the default installer of APK files and the default home app
 * (through Shizuku's package service), and deleting a file's provider entry.
 */
public final class DefaultAppManager {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /** A size as the device shows sizes, "-1" when it is unknown. */
    public String formatFileSize(long size) {
        // Any negative size, not only -1, becomes "-1"; zero is formatted as usual.
        return size < 0 ? "-1" : Formatter.formatFileSize(AppHelper.getApplication(), size);
    }

    /** Whether the component opens the VIEW intent by default, and which activity does now. */
    public static Pair<Boolean, ComponentName> checkDefaultApp(Intent viewIntent, ComponentName component, Context context) {
        // With nothing resolved, currentComponent is null and the first value is false.
        ResolveInfo current = context.getPackageManager().resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
        ComponentName currentComponent = current == null || current.activityInfo == null ? null
                : new ComponentName(current.activityInfo.packageName, current.activityInfo.name);
        return new Pair<>(component.equals(currentComponent), currentComponent);
    }

    /**
     * Makes the component the default among the apps that answer the same intent: the home intent
     * when home is true, else opening an APK file. The answer is 0 and "" when the system took the
     * request, else 1 and the reason.
     */
    public static Pair<Integer, String> chooseDefaultApp(ComponentName component, boolean home) {
        try {
            Intent intent = home ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    : new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://storage/emulated/0/0.apk"), APK_TYPE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            List<ResolveInfo> openers = AppHelper.getApplication().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Every activity that answers the intent is passed as the set the preference is chosen
            // from.
            ComponentName[] set = new ComponentName[openers.size()];
            for (int i = 0; i < set.length; i++) {
                set[i] = new ComponentName(openers.get(i).activityInfo.packageName, openers.get(i).activityInfo.name);
            }
            // The filter must match the intent above, or the preference never applies: home needs
            // the HOME category, APK files the content and file schemes with the APK type.
            IntentFilter filter = new IntentFilter(intent.getAction());
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (home) {
                filter.addCategory(Intent.CATEGORY_HOME);
            } else {
                filter.addDataScheme("content");
                filter.addDataScheme("file");
                filter.addDataType(APK_TYPE);
            }
            IPackageManager packageManager = (IPackageManager) ServiceKinds.packageManager.get();
            // The hashCode of a UserHandle is its user id, so the preference is set for this app's
            // user.
            packageManager.replacePreferredActivity(filter, home ? IntentFilter.MATCH_CATEGORY_EMPTY : IntentFilter.MATCH_CATEGORY_TYPE,
                    set, component, Process.myUserHandle().hashCode());
            return new Pair<>(0, "");
        } catch (Throwable e) {
            return new Pair<>(1, String.valueOf(e));
        }
    }

    /** Deletes the entry of a content URI for a user: through the privileged shell, or as this app. */
    public boolean deleteUri(String uri, Integer userId, boolean privileged) {
        if (privileged) {
            // Each ' becomes '\'' so the URI stays one quoted argument: a'b is sent as 'a'\''b'.
            // True only on exit code 0.
            return app.utils.AppUtils.runShellCommand("content delete --user " + userId + " --uri '"
                    + uri.replace("'", "'\\''") + "'").exitCode == 0;
        }
        // True only when at least one row was deleted.
        return AppHelper.getApplication().getContentResolver().delete(Uri.parse(uri), null, null) > 0;
    }
}
