package app.support;

import viewcompat.ViewOffsets;
import viewcompat.ViewTagRegistry;

import edge.OverScrollCallback;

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

import settings.EmptySettingValue;

import app.callbacks.Combiner;

import actions.ActionRef;

import lazyinit.CoroutineIntrinsics;

import fontres.FontFamilyRef;

import fontprovider.FontStyle;

/**
 * Static helpers for preferences, reflection, animation and font selection, plus abstract typeface
 * hooks for subclasses.
 */
public abstract class AppUtils implements OverScrollCallback {
    public static SharedPreferences prefs;
    public static Method isTagEnabledMethod;
    public static long traceTagApp;

    public AppUtils() {
        new ConcurrentHashMap<>();
    }

    public AppUtils(int i) {
    }

    public static void uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent(context, context.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        context.getPackageManager().getPackageInstaller().uninstall(packageName, pendingIntent.getIntentSender());
    }
    
    public static app.util2.AppHelper createStrategy(int type) {
        switch (type) {
            case 0:
                return new shape.StrategyA(0);
            case 1:
                return new shape.StrategyB();
            default:
                return new shape.StrategyA(0);
        }
    }
    
    public static app.viewmodel.Resource errorResult(Throwable error, Object data) {
        runtime.ArgChecks.checkNotNull("error", error);
        return new app.viewmodel.Resource(app.viewmodel.ErrorLevel.ERROR, data, error);
    }
    
    public static settings.SettingKey checkedKey(settings.SettingKey key, settings.SettingOwner expectedKey) {
        runtime.ArgChecks.checkNotNull("key", expectedKey);
        return runtime.ArgChecks.areEqual(key.getKey(), expectedKey) ? key : null;
    }
    
    /**
     * Defaults to an empty string when the preference is unset, so callers never get null.
     */
    public static String getCustomSuCommand() {
        return prefs.getString("customize_su_s", "");
    }
    
    /**
     * An unset, empty or "DEFAULT" value maps to "shizuku"; any other stored string is returned
     * unchanged.
     */
    public static String getInstallationMode() {
        String installation_mode= prefs.getString("installation_mode", null);
        if (TextUtils.isEmpty(installation_mode)||"DEFAULT".equals(installation_mode)){
            return "shizuku";}
        else {
            return installation_mode;
        }
    
    }
    
    /**
     * Distance is only readable from API 31 on; older versions always report 0.
     */
    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return edge.EdgeEffectApi31.getDistance(edgeEffect);
        }
        return 0;
    }
    
    /**
     * Maps a primitive class to its boxed wrapper, for example int to Integer; non-primitive
     * classes come back unchanged.
     */
    public static final Class toWrapperClass(classes.KotlinClassRef kClass) {
        runtime.ArgChecks.checkNotNull("<this>", kClass);
        Class cls = ((runtime.ClassRef) kClass).getJavaClass();
        if (cls.isPrimitive()) {
            String name = cls.getName();
            // The switch on hashCode only narrows the candidates; the equals check inside each
            // case is the actual match.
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
     * Returns null when there is no applicationInfo, and the non-localized label when labelRes is
     * 0; otherwise the label is read from the APK's own resources.
     */
    public static CharSequence getAppLabel(PackageInfo pkgInfo, Locale locale) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        validation.ParamChecks.checkNotNull("locale", locale);
        ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
        if (applicationInfo == null) {
            return null;
        }
        int i = applicationInfo.labelRes;
        if (i == 0) {
            return applicationInfo.nonLocalizedLabel;
        }
        File file = new File(pkgInfo.applicationInfo.sourceDir);
        Resources loadResourcesFromApk;

        loadResourcesFromApk = loadResourcesFromApk(file);

        Configuration configuration = loadResourcesFromApk.getConfiguration();
        // The locale is set on the configuration object after the Resources was built, and no
        // updateConfiguration call follows.
        configuration.setLocale(locale);
        return loadResourcesFromApk.getString(i);
    }
    
    /**
     * Treats both the default state (0) and the enabled state (1) as enabled; disabled states
     * return false.
     */
    public static boolean isComponentEnabled(PackageManager packageManager, ComponentName componentName) {
        runtime.ArgChecks.checkNotNull("<this>", packageManager);
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        
        return componentEnabledSetting == 0 || componentEnabledSetting == 1;
    }
    
    /**
     * AssetManager has no public constructor or addAssetPath in the SDK, so both are reached
     * through reflection and can throw the declared exceptions.
     */
    public static Resources loadResourcesFromApk(File apkFile) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Resources systemResources = Resources.getSystem();
        AssetManager assetManager = (AssetManager) AssetManager.class.newInstance();
        String path = apkFile.getPath();
        Class[] clsArr = {String.class};
        Method oMethod = AssetManager.class.getDeclaredMethod("addAssetPath", clsArr);
        oMethod.setAccessible(true);
        oMethod.invoke(assetManager, path);
        
        // Display metrics and configuration are borrowed from the system Resources, not from the
        // calling app.
        Resources resources = new Resources(assetManager, systemResources.getDisplayMetrics(), systemResources.getConfiguration());
        
        return resources;
    }
    
    /**
     * Uses Trace.isEnabled when the platform provides it; otherwise falls back to calling the
     * hidden isTagEnabled with TRACE_TAG_APP through reflection.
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

        try {
            // The reflected field and method are looked up once and cached in the static fields.
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            return (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            // Exceptions thrown by isTagEnabled itself are rethrown as unchecked; lookup failures
            // are only logged, and the method returns false.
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
    
    public static lazyinit.LazyValue lazyOf(final app.callbacks.ValueProvider initializer) {
        runtime.ArgChecks.checkNotNull("initializer", initializer);
        return new lazyinit.LazyValue(initializer);
    }
    
    /**
     * True only when the mode is "system", the app is a mod build, and the current mod config
     * allows system installs.
     */
    public static boolean isSystemInstallEnabled() {
        if("system".equals(getInstallationMode())){
            if (com.velneno.packageinstalles.ROApplication.isMod){
                return  com.velneno.packageinstalles.ui.modApks.Config.ModConfig.current.isSystemInstalls();
            }
        }
        
        return false;
    }
    
    /**
     * Every bit of source must be present in the event's source, not just one of them.
     */
    public static boolean hasSource(MotionEvent event, int source) {
        return (event.getSource() & source) == source;
    }
    
    public static boolean isSystemMode() {
        return "system".equals(getInstallationMode())&& com.velneno.packageinstalles.ROApplication.isMod;
    }
    
    public static boolean isShizukuMode() {
        return  "shizuku".equals(getInstallationMode()) && binder.BinderRegistry.isBinderAlive();
    }
    
    /**
     * Returns the empty value when the key matches expectedKey, and the key itself otherwise.
     */
    public static settings.SettingValue resolveKey(settings.SettingKey key, settings.SettingOwner expectedKey) {
        runtime.ArgChecks.checkNotNull("key", expectedKey);
        return runtime.ArgChecks.areEqual(key.getKey(), expectedKey) ? EmptySettingValue.INSTANCE : key;
    }
    
    /**
     * Builds a debug string of a Bundle, recursing into nested Bundles and Intent extras; depth
     * only labels the nesting levels.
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
                // A null value is appended as ":null" and never gets a type prefix.
                if (value == null) {
                    builder.append(":null");
                } else if (value instanceof String || value instanceof Byte || value instanceof Long || value instanceof Integer || value instanceof Boolean) {
                    builder.append(value.toString());
                } else if (value instanceof Intent) {
                    builder.append("subIntent#");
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
                    // The array is wrapped in an Object[] so that deepToString also handles
                    // primitive arrays; substring then removes the outer brackets.
                    String arrayString = Arrays.deepToString(new Object[]{value});
                    // Example: int[]{1,2} appends "2:[1, 2]".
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
            // Removes the comma of the trailing ", " so the text closes as "x, y }"; with an empty
            // bundle this removes the opening brace instead.
            builder.deleteCharAt(builder.length() - 2);
            builder.append("}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
    
    /**
     * From API 31 the platform reports how much pull it actually consumed; older versions apply
     * the pull and report the full delta as consumed.
     */
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return edge.EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
        }
        edge.EdgeEffectLegacy.onPull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }
    
    public static settings.SettingValue resolveFor(settings.SettingKey key, settings.SettingValue context) {
        runtime.ArgChecks.checkNotNull("context", context);
        return app.util2.AppHelper.mergeCoroutineContext(key, context);
    }
    
    /**
     * Does nothing unless overscroll config exists and is enabled; refreshes the widget only when
     * the summed elevation of all ancestors has changed.
     */
    public static void updateOverscroll(View view, shape.OverScrollHost widget) {
        float offset;
        config.OverScrollConfig overScrollConfig = widget.state.config;
        if (overScrollConfig == null || !overScrollConfig.enabled) {
            return;
        }
        ViewParent parent = view.getParent();
        offset = 0.0f;
        // Sum the elevation of every ancestor view
        while (parent instanceof View) {
            View view2 = (View) parent;
            WeakHashMap weakHashMap = ViewTagRegistry.tags;
            offset += ViewOffsets.getElevation(view2);
            parent = parent.getParent();
        }
        shape.OverScrollState overScrollPhysics = widget.state;
        if (overScrollPhysics.parentOffset != offset) {
            overScrollPhysics.parentOffset = offset;
            widget.refresh();
        }
    }
    
    /**
     * The value starts as UNINITIALIZED so the first access knows it still has to run the
     * initializer.
     */
    public static final lazyinit.LazySession newSession(app.callbacks.ValueProvider initializer) {
        CoroutineIntrinsics safetyMode = CoroutineIntrinsics.UNINITIALIZED;
        lazyinit.LazySession lazy = new lazyinit.LazySession();
        lazy.initializer = initializer;
        lazy.value = safetyMode;
        return lazy;
    }
    
    public static Boolean getShowNotification() {
        return prefs.getBoolean("show_notification", false);
    }
    
    /**
     * On failure, finishKey is resumed with the error before the throwable is rethrown, so the
     * caller sees both.
     */
    public static void executeChecked(Combiner combiner, ActionRef launchSoloKey, ActionRef finishKey) {
        try {
            runner.SessionRunner.resume(app.util2.AppHelper.intercepted(app.util2.AppHelper.runSuspend(combiner, launchSoloKey, finishKey)), CoroutineIntrinsics.UNIT, null);
        } catch (Throwable th2) {
            finishKey.resumeWith(common.ErrorFormatter.failure(th2));
            throw th2;
        }
    }
    
    /**
     * Animates rv's bounds from the title rect outward to the full top by total area, while each
     * child view fades in and slides into place.
     */
    public static void animateReveal(reveal.AnimHost animHost, RecyclerView rv, int top, int total, int centerIndex, int currentWidth, Rect title, int nodeTotalHeight, int index, int view) {
        reveal.AnimTarget animTarget;
        ObjectAnimator ofInt;
        interp.DecelerateAnimator DecelerateAnimator;
        animTarget = new reveal.AnimTarget(animHost, rv);
        Rect[] rectArr = new Rect[2];
        rectArr[0] = title;
        // Each half-extent is the larger distance from the centre point to an edge, so the
        // expanding rect covers the whole area.
        int i10 = top - centerIndex;
        int i11 = total - currentWidth;
        int[] numArr = new int[4];
        numArr[0] = Math.max(centerIndex, i10);
        numArr[1] = Math.max(currentWidth, i11);
        numArr[2] = Math.max(centerIndex, i10);
        numArr[3] = Math.max(currentWidth, i11);
        Rect[] rect2Arr = new Rect[2];
        int i12 = numArr[0];
        int i13 = numArr[1];
        rect2Arr[0] = new Rect(centerIndex - i12, currentWidth - i13, centerIndex + i12, currentWidth + i13);
        rect2Arr[1] = new Rect(0, 0, top, total);
        rectArr[1] = rect2Arr[0];
        Rect rect3 = rect2Arr[1];
        // Duration scales as radius / 4096 seconds, clamped to 150–300 ms; for example a radius of
        // 2048 gives 500, clamped down to 300.
        long min = Math.min(Math.max((long) (((float) Math.max(numArr[2], numArr[3]) / 4096) * 1000.0f), 150), 300);
        ofInt = ObjectAnimator.ofObject(animTarget, reveal.AnimProperty.BOUNDS, new reveal.AnimEvaluator(rect3), rectArr);
        ofInt.setInterpolator(new DecelerateInterpolator());
        ofInt.setDuration(min);
        
        Property property = View.TRANSLATION_Z;
        FloatEvaluator floatEvaluator = new FloatEvaluator();
        DecelerateAnimator = new interp.DecelerateAnimator(1);
        Float[] fArr = new Float[2];
        // Elevation starts at minus index and rises to 0 during the reveal.
        fArr[0] = -(float) index;
        fArr[1] = 0.0f;
        Animator elevationAnimator = ObjectAnimator.ofObject(rv, property, floatEvaluator, fArr);
        elevationAnimator.setInterpolator(DecelerateAnimator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofInt, elevationAnimator);
        animatorSet.setDuration(ofInt.getDuration());
        animatorSet.start();
        if (rv instanceof ViewGroup) {
            //遍历每个view并给与动画
            for (int i16 = 0; i16 < rv.getChildCount(); i16++) {
                int i17 = view - i16;
                View view2 = rv.getChildAt(i16);
                // Children farther from the given index start later, 30 ms per step of distance.
                int abs = Math.abs(i17) * 30;
                int i18 = 200;
                
                // The given index starts in place; other children start offset by 20% of
                // nodeTotalHeight, above it for children below and below it for children above.
                int i19 = i17 == 0 ? 0 : (int) ((float) nodeTotalHeight * 0.2d) * (i17 < 0 ? -1 : 1);
                view2.setAlpha(0.0f);
                Animator ofFloat = ObjectAnimator.ofFloat(view2, "alpha", 0.0f, 1.0f);
                long j10 = (long) i18;
                ofFloat.setDuration(j10);
                ofFloat.setInterpolator(new AccelerateInterpolator());
                Animator ofFloat2 = ObjectAnimator.ofFloat(view2, "translationY", i19, 0.0f);
                ofFloat2.setDuration((long) 275);
                ofFloat2.setInterpolator(new DecelerateInterpolator());
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(ofFloat, ofFloat2);
                animatorSet2.setStartDelay((long) abs);
                animatorSet2.start();
            }
        }
    }
    
    public abstract Typeface createTypeface(Context c, FontFamilyRef fontFamily,
            Resources resources, int resId);
    
    public abstract Typeface createFromStyles(Context context, FontStyle[] styles, int style);
    
    /**
     * Copies the resource into a temp file and loads a Typeface from that file; the finally block
     * always deletes the temp file, and failures return null.
     */
    public Typeface createFromCache(Context context, Resources resources, int id, String path, int ttcIndex) {
        File file = common.ErrorFormatter.createTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (common.ErrorFormatter.copyToFile(file, resources, id)) {
                Typeface t = Typeface.createFromFile(file.getPath());
                return t;
            }
        } catch (RuntimeException e) {
                file.delete();
            return null;
        } finally {
            file.delete();
        }
        return null;
    }
    
    public abstract typefaces.TypefaceHelper createHelper();
    
    public abstract void onFontLoaded(Typeface typeface, boolean success);
    public abstract void onWeightChanged(int weight);
    
    /**
     * Scores each style as twice the weight distance plus 1 for an italic mismatch, and keeps the
     * first lowest score.
     */
    public FontStyle findBestMatch(int style, FontStyle[] fontStyles) {
        FontStyle ret = null;
        int matchMode = Integer.MAX_VALUE;
        
        // Bit 0 requests bold, bit 1 requests italic
        final int targetWeight = (style & 1) == 0 ? 400 : 700;
        final boolean targetItalic = (style & 2) != 0;
        app.util.ConsoleLogger utilsTmp = new app.util.ConsoleLogger();

        for (FontStyle font : fontStyles) {
            int weightDiff = Math.abs(utilsTmp.getOrder(font) - targetWeight);
            int italicDiff = (utilsTmp.isHidden(font) == targetItalic ? 0 : 1);
            // Example: for a bold target (700), weight 600 italic-matched scores 200; weight 700
            // with italic mismatched scores 1 and wins.
            int match = weightDiff * 2 + italicDiff;
            // An empty array returns null.
            if (ret == null || matchMode > match) {
                ret = font;
                matchMode = match;
            }
        }
        return ret;
    }

}
