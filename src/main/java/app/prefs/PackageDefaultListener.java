/*
 * Asks the system to make a chosen activity the default app when a list preference of candidate
 * apps changes. The new value is an index into the ResolveInfo list given at construction. That
 * entry's package and activity name form the ComponentName passed to
 * DefaultAppManager.chooseDefaultApp. System apps are refused with a toast, and the outcome of the
 * request is reported by toast and log.
 */
package app.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import app.defaultapp.DefaultAppManager;
import app.log2.Logger;
import app.prefs.listener.ValueChangeListener;
import kotlin.Pair;

import java.util.List;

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
    public final boolean onPreferenceChange(Object newValue) {
        try {
            List<ResolveInfo> list = apps;
            // Values that are not Integers are ignored, but the method still returns true.
            if (newValue instanceof Integer) {
                // The index must lie within the list's bounds, or get throws an
                // IndexOutOfBoundsException that is rethrown below.
                ComponentName componentName = new ComponentName(list.get(((Number) newValue).intValue()).activityInfo.packageName, list.get(((Number) newValue).intValue()).activityInfo.name);
                // System apps are skipped.
                if ((packageManager.getPackageInfo(list.get(((Number) newValue).intValue()).activityInfo.packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    Toast.makeText(context, "已跳过系统应用。", Toast.LENGTH_SHORT).show();
                } else {
                    Pair<Integer, String> defaultApp = DefaultAppManager.chooseDefaultApp(componentName, true);
                    Logger.debug("defaultApp::" + defaultApp);
                    // A first element of 0 in the returned pair is treated as a successful
                    // request. Any other value is logged as an error and reported as a failure.
                    if (((Number) defaultApp.getFirst()).intValue() == 0) {
                        Toast.makeText(context, "已向系统发出请求。", Toast.LENGTH_SHORT).show();
                    } else {
                        Logger.error("defaultApp::" + defaultApp.getFirst());
                        Toast.makeText(context, "向系统发出请求失败!", Toast.LENGTH_SHORT).show();
                    }
                    Logger.debug("launcherMode::: " + newValue);
                }
            }
            return true;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
