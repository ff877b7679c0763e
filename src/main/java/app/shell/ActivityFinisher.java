/*
 * Holds two unrelated pieces. A static helper gets the hidden ActivityManager.getService() by
 * reflection and calls finishActivity on the returned service for the given activity token. The
 * class also acts as a Gson ObjectConstructor that returns a new empty TreeSet on each call. Any
 * reflection failure, such as a method whose signature differs on some platform build, is rethrown
 * unchecked.
 */
package app.shell;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.Method;
import java.util.TreeSet;

import com.google.gson.internal.ObjectConstructor;

public final class ActivityFinisher implements ObjectConstructor<Object> {
    public static ActivityFinisher instance;

    public static void finishActivity(IBinder iBinder) {
        try {
            Method getService = ActivityManager.class.getDeclaredMethod("getService");
            Object activityManager = getService.invoke(null);
            Method finishActivity = activityManager.getClass().getDeclaredMethod("finishActivity",
                    IBinder.class, int.class, Intent.class, int.class);
            finishActivity.setAccessible(true);
            finishActivity.invoke(activityManager, iBinder, 0, null, 0);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public Object construct() {
        return new TreeSet();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
