package app.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import app.defaultapp.DefaultAppManager;
import app.log2.Logger;
import app.prefs.listener.ValueChangeListener;
import kotlin.Pair;

import java.util.List;

/**
 * Makes the chosen entry of apps the default handler. The new value is an index into apps.
 */
public final class PackageDefaultListener implements ValueChangeListener {

    public final Context context;
    public final List apps;
    public final PackageManager packageManager;

    public PackageDefaultListener(List list, PackageManager packageManager, Context context) {
        this.apps = list;
        this.packageManager = packageManager;
        this.context = context;
    }

    @Override
    public final boolean onPreferenceChange(Object obj) {
        try {
            List<ResolveInfo> list = apps;
            Context context2 = context;
            // Non-Integer values are ignored but still accepted by returning true.
            if (obj instanceof Integer) {
                // An index outside apps throws IndexOutOfBoundsException, which propagates out of
                // the listener.
                ComponentName componentName = new ComponentName(list.get(((Number) obj).intValue()).activityInfo.packageName, list.get(((Number) obj).intValue()).activityInfo.name);
                // Flag bit 1 is ApplicationInfo.FLAG_SYSTEM, so system apps are skipped.
                if ((packageManager.getPackageInfo(list.get(((Number) obj).intValue()).activityInfo.packageName, 0).applicationInfo.flags & 1) != 0) {
                    Toast.makeText(context2, "已跳过系统应用。", 0).show();
                } else {
                    Pair<Integer, String> defaultApp = DefaultAppManager.chooseDefaultApp(componentName, true);
                    Logger.debug("defaultApp::" + defaultApp);
                    // A first value of 0 means the request succeeded. Anything else is logged as
                    // an error.
                    if (((Number) defaultApp.getFirst()).intValue() == 0) {
                        Toast.makeText(context2, "已向系统发出请求。", 0).show();
                    } else {
                        Logger.error("defaultApp::" + defaultApp.getFirst());
                        Toast.makeText(context2, "向系统发出请求失败!", 0).show();
                    }
                    Logger.debug("launcherMode::: " + obj);
                }
            }
            return true;
        } catch (Throwable throwable) {
            // NameNotFoundException from getPackageInfo propagates unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
