/*
 * Static helpers shared across the app: installation-mode checks read from the static prefs, APK
 * label loading through a Resources built by reflection, EdgeEffect calls that fall back below API
 * 31, a tracing-status check, Bundle dumping, and small Kotlin interop shims for lazy values,
 * coroutine context elements and primitive classes. Every mode check goes through
 * getInstallationMode, so prefs must be assigned before any of them, getCustomSuCommand or
 * getShowNotification is called. getAppLabel depends on loadResourcesFromApk to open the package's
 * source APK, and isTraceEnabled keeps the Trace members it looks up in static fields.
 */
package app.support;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

import com.velneno.packageinstalles.ROApplication;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import rikka.shizuku.Shizuku;

import com.velneno.packageinstalles.ui.modApks.Config.ModConfig;

public abstract class AppUtils {
    /**
     * Must be assigned before any preference getter here runs; every getter reads it without a
     * null check.
     */
    public static SharedPreferences prefs;
    /**
     * Handle to Trace.isTagEnabled(long), filled by the reflective lookup in isTraceEnabled; null
     * means that lookup has not happened yet.
     */
    public static Method isTagEnabledMethod;
    /**
     * Value of Trace.TRACE_TAG_APP, read together with isTagEnabledMethod and passed to it on each
     * call.
     */
    public static long traceTagApp;

    public AppUtils() {
        new ConcurrentHashMap<>();
    }

    public AppUtils(int i) {
    }

    /**
     * Asks the platform package installer to uninstall the package, giving it the IntentSender of
     * a PendingIntent that targets the caller context's own class to receive the result.
     */
    public static void uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent(context, context.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        context.getPackageManager().getPackageInstaller().uninstall(packageName, pendingIntent.getIntentSender());
    }
    
    /**
     * Builds a Resource in the ERROR state that carries both the failure and the data passed
     * alongside it; error must be non-null.
     */
    public static app.viewmodel.Resource errorResult(Throwable error, Object data) {
        Intrinsics.checkNotNullParameter(error, "error");
        return new app.viewmodel.Resource(app.viewmodel.ResourceStatus.ERROR, data, error);
    }
    
    /**
     * Same lookup as a coroutine Element's get: returns the element itself when its key equals
     * expectedKey, otherwise null.
     */
    public static CoroutineContext.Element checkedKey(CoroutineContext.Element key, CoroutineContext.Key expectedKey) {
        Intrinsics.checkNotNullParameter(expectedKey, "key");
        return Intrinsics.areEqual(key.getKey(), expectedKey) ? key : null;
    }
    
    /**
     * Returns an empty string rather than null when the preference is absent.
     */
    public static String getCustomSuCommand() {
        return prefs.getString("customize_su_s", "");
    }
    
    /**
     * Normalizes the saved mode: absent, empty or "DEFAULT" all map to "shizuku", so an unset
     * preference reads as shizuku mode; any other string, such as "system", is returned unchanged.
     */
    public static String getInstallationMode() {
        String mode= prefs.getString("installation_mode", null);
        if (TextUtils.isEmpty(mode)||"DEFAULT".equals(mode)){
            return "shizuku";}
        else {
            return mode;
        }
    
    }
    
    /**
     * Reports the current stretch distance on API 31 and later; older platforms have no such
     * value, so 0 is returned.
     */
    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return edgeEffect.getDistance();
        }
        return 0;
    }
    
    /**
     * Maps a primitive class to its boxed Java class, so a KClass whose Java class is int yields
     * Integer.class; non-primitive classes come back as their Java class unchanged.
     */
    public static final Class toWrapperClass(KClass kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Class cls = ((ClassBasedDeclarationContainer) kClass).getJClass();
        if (cls.isPrimitive()) {
            String name = cls.getName();
            // Each case constant is the String hash of the name compared inside it; the equals
            // check guards against hash collisions, and a miss falls out of the switch to return
            // cls.
            switch (name.hashCode()) {
                case -1325958191:
                    if (name.equals("double")) {
                        return Double.class;
                    }
                    break;
                case 104431:
                    if (name.equals("int")) {
                        return Integer.class;
                    }
                    break;
                case 3039496:
                    if (name.equals("byte")) {
                        return Byte.class;
                    }
                    break;
                case 3052374:
                    if (name.equals("char")) {
                        return Character.class;
                    }
                    break;
                case 3327612:
                    if (name.equals("long")) {
                        return Long.class;
                    }
                    break;
                case 3625364:
                    if (name.equals("void")) {
                        return Void.class;
                    }
                    break;
                case 64711720:
                    if (name.equals("boolean")) {
                        return Boolean.class;
                    }
                    break;
                case 97526364:
                    if (name.equals("float")) {
                        return Float.class;
                    }
                    break;
                case 109413500:
                    if (name.equals("short")) {
                        return Short.class;
                    }
                    break;
            }
        }
        return cls;
    }
    
    /**
     * Resolves the app's display label in the given locale: null when the package has no
     * ApplicationInfo, the raw nonLocalizedLabel when no label resource exists (labelRes is 0),
     * otherwise the string read from the package's source APK with the locale applied. Reflection
     * failures from loadResourcesFromApk propagate to the caller.
     */
    public static CharSequence getAppLabel(PackageInfo pkgInfo, Locale locale) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        Intrinsics.checkNotNullParameter(locale, "locale");
        ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
        if (applicationInfo == null) {
            return null;
        }
        int labelRes = applicationInfo.labelRes;
        if (labelRes == 0) {
            return applicationInfo.nonLocalizedLabel;
        }
        File file = new File(pkgInfo.applicationInfo.sourceDir);
        Resources apkResources;

        apkResources = loadResourcesFromApk(file);

        Configuration configuration = apkResources.getConfiguration();
        // The locale is set on the configuration after the Resources was built, and then applied.
        configuration.setLocale(locale);
        apkResources.updateConfiguration(configuration, apkResources.getDisplayMetrics());
        return apkResources.getString(labelRes);
    }
    
    /**
     * Treats both the default state and the enabled state as enabled; disabled states return
     * false.
     */
    public static boolean isComponentEnabled(PackageManager packageManager, ComponentName componentName) {
        Intrinsics.checkNotNullParameter(packageManager, "<this>");
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        
        return componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
    
    /**
     * Builds a standalone Resources over one APK: a fresh AssetManager is made through its no-arg
     * constructor, the hidden addAssetPath method attaches the file, and the system's display
     * metrics and configuration seed the new Resources. Callers may then change the configuration,
     * as getAppLabel does with the locale.
     */
    public static Resources loadResourcesFromApk(File apkFile) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Resources systemResources = Resources.getSystem();
        AssetManager assetManager = (AssetManager) AssetManager.class.newInstance();
        String path = apkFile.getPath();
        Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
        // addAssetPath is not public API, so access checks are lifted before invoking it; any
        // reflection failure surfaces as one of the declared exceptions.
        addAssetPath.setAccessible(true);
        addAssetPath.invoke(assetManager, path);
        
        Resources resources = new Resources(assetManager, systemResources.getDisplayMetrics(), systemResources.getConfiguration());
        
        return resources;
    }
    
    /**
     * Returns whether app-level tracing is on. The public Trace.isEnabled is tried first; when the
     * platform lacks it (it arrived in API 29) the linkage error is swallowed and the hidden
     * isTagEnabled is called with TRACE_TAG_APP instead.
     */
    public static boolean isTraceEnabled() {
        String exceptionMessage;
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError e) {
        } catch (NoClassDefFoundError e) {
        }

        // Reached only when Trace.isEnabled failed to link or the method handle is already set;
        // the field and method lookups run once and are kept in the static fields for later calls.
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            return (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            // An exception thrown inside isTagEnabled itself is unwrapped and rethrown, directly
            // if it is a RuntimeException and wrapped otherwise; only lookup or access failures
            // are logged and reported as disabled.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            exceptionMessage = "Unable to call isTagEnabled via reflection";
            Log.v("Trace", exceptionMessage, e);
        }
        return false;
    }
    
    /**
     * Uses Kotlin's default synchronized lazy mode, so initializer runs at most once even when
     * several threads read the value first at the same time.
     */
    public static Lazy lazyOf(final Function0 initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return LazyKt.lazy(initializer);
    }
    
    /**
     * True only when all three hold: the saved mode is "system", ROApplication.isMod is set, and
     * ModConfig reports system installs enabled.
     */
    public static boolean isSystemInstallEnabled() {
        if("system".equals(getInstallationMode())){
            if (com.velneno.packageinstalles.ROApplication.isMod){
                return  ModConfig.config.isSystemInstalls();
            }
        }
        
        return false;
    }
    
    /**
     * Requires every bit of source to be present in the event's source mask, not just any one, so
     * a composite source value matches only when all its bits are set.
     */
    public static boolean hasSource(MotionEvent event, int source) {
        return (event.getSource() & source) == source;
    }
    
    /**
     * Like isSystemInstallEnabled but without the ModConfig flag, so it can be true while system
     * installs are turned off.
     */
    public static boolean isSystemMode() {
        return "system".equals(getInstallationMode())&& com.velneno.packageinstalles.ROApplication.isMod;
    }
    
    /**
     * Also requires the Shizuku binder to answer a ping, so an unset mode, which maps to
     * "shizuku", still reads false while that binder cannot be reached.
     */
    public static boolean isShizukuMode() {
        return  "shizuku".equals(getInstallationMode()) && Shizuku.pingBinder();
    }
    
    /**
     * Same as an Element's minusKey: removing its own key leaves the empty context, and any other
     * key leaves the element unchanged.
     */
    public static CoroutineContext resolveKey(CoroutineContext.Element key, CoroutineContext.Key expectedKey) {
        Intrinsics.checkNotNullParameter(expectedKey, "key");
        return Intrinsics.areEqual(key.getKey(), expectedKey) ? EmptyCoroutineContext.INSTANCE : key;
    }
    
    /**
     * Renders a Bundle as "{ key:(type)value, ... }" for logging. Strings, bytes, longs, ints and
     * booleans print their value; nested Intents and Bundles recurse; arrays print their length
     * then their contents; other Serializable or Parcelable values print through toString; values
     * of any other type print only their type name. On an exception the stack trace is printed and
     * the text built so far is returned without its closing brace.
     */
    public static String bundleToString(Bundle bundle, int depth) {
        StringBuilder builder = new StringBuilder("{ ");
        try {
            Iterator iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = bundle.get(key);
                builder.append(key);
                if (value != null) {
                    String typeName = value.getClass().getName();
                    builder.append(":(");
                    builder.append(typeName);
                    builder.append(")");
                }
                if (value == null) {
                    builder.append(":null");
                } else if (value instanceof String || value instanceof Byte || value instanceof Long || value instanceof Integer || value instanceof Boolean) {
                    builder.append(value.toString());
                } else if (value instanceof Intent) {
                    builder.append("subIntent#");
                    // A nested Intent is tagged with depth + 1, whereas a nested Bundle below is
                    // tagged with the current depth, so the two kinds of label differ by one at
                    // the same level.
                    int nextDepth = depth + 1;
                    builder.append(nextDepth);
                    builder.append(":{ ");
                    Intent intent = (Intent) value;
                    builder.append(intent.toString());
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        builder.append(", extras=");
                        builder.append(bundleToString(extras, nextDepth));
                    }
                    builder.append(" }");
                } else if (value.getClass().isArray()) {
                    int length = Array.getLength(value);
                    // Wrapping the array in an Object[] lets deepToString render primitive arrays
                    // too; the outer brackets are then cut off, so an int[] holding 1 and 2
                    // becomes "2:[1, 2]".
                    String arrayString = Arrays.deepToString(new Object[]{value});
                    builder.append(length + ":" + arrayString.substring(1, arrayString.length() - 1));
                } else if (value instanceof ArrayList) {
                    builder.append(value.toString());
                } else if (value instanceof Bundle) {
                    builder.append("subBundle#");
                    builder.append(depth);
                    builder.append(bundleToString((Bundle) value, depth + 1));
                } else if (value instanceof Serializable) {
                    builder.append("Serializable#" + value.toString());
                } else if (value instanceof Parcelable) {
                    builder.append("Parcelable#" + value.toString());
                }
                builder.append(", ");
            }
            // Removes the comma of the trailing ", " so the text closes as "x, y }"; an empty
            // bundle has none.
            if (!bundle.isEmpty()) {
                builder.deleteCharAt(builder.length() - 2);
            }
            builder.append("}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
    
    /**
     * On API 31 and later returns how much of the pull the effect actually consumed; older
     * platforms only offer onPull, so the whole deltaDistance is reported as consumed.
     */
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return edgeEffect.onPullDistance(deltaDistance, displacement);
        }
        edgeEffect.onPull(deltaDistance, displacement);
        return deltaDistance;
    }
    
    /**
     * Same as an Element's plus: merges the element with context, and an element of context
     * replaces this element when both share a key.
     */
    public static CoroutineContext resolveFor(CoroutineContext.Element key, CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return key.plus(context);
    }
    
    
    /**
     * Lazy with no locking (LazyThreadSafetyMode.NONE): cheaper than lazyOf, but it must be used
     * from one thread only, since concurrent first access may run initializer more than once.
     */
    public static final Lazy newSession(Function0 initializer) {
        return LazyKt.lazy(LazyThreadSafetyMode.NONE, initializer);
    }
    
    /** The in-system (hook module) installer: only in the mod build. */
    public static boolean isLspMode() {
        return isSystemMode();
    }

    /**
     * Defaults to false when the preference was never stored; the primitive result is boxed into a
     * Boolean.
     */
    public static Boolean getShowNotification() {
        return prefs.getBoolean("show_notification", false);
    }

}
