/*
 * Config edit callback that runs against a JsonConfig. It sets the focused-mode switch from a
 * boolean and adds the package of the activity that the fragment's homeIntent resolves to into the
 * focused-mode package list. PrefActionHandler hands it to ModConfig.update.
 */
package app.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.velneno.packageinstalles.ui.modApks.Config.JsonConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FocusedPackageAdder extends Lambda implements Function1 {
    /**
     * The new preference value; invoke casts it to Boolean, so only Boolean values may be passed
     * in.
     */
    public final Object value;
    public final SettingsFragment fragment;
    public final Context context;

    public FocusedPackageAdder(Object value, SettingsFragment settingsFragment, Context context) {
        super(1);
        this.value = value;
        this.fragment = settingsFragment;
        this.context = context;
    }

    @Override
    public final Object invoke(Object config) {
        JsonConfig jsonConfig = (JsonConfig) config;
        Intrinsics.checkNotNullParameter(jsonConfig, "$this$edit");
        jsonConfig.getFocusedMode().setEnable(((Boolean) this.value).booleanValue());
        Intent intent = this.fragment.homeIntent;
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context ctx = this.context;
        Intrinsics.checkNotNullParameter(ctx, "context");
        // Flags 0 resolves a single best match; a null result means nothing handles the intent, so
        // componentName stays null.
        ResolveInfo resolveActivity = ctx.getPackageManager().resolveActivity(intent, 0);
        ComponentName componentName = null;
        ActivityInfo activityInfo = resolveActivity == null ? null : resolveActivity.activityInfo;
        // The system resolver ("android") means no real handler was chosen.
        if (activityInfo != null && !"android".equals(resolveActivity.activityInfo.packageName)) {
            componentName = new ComponentName(resolveActivity.activityInfo.packageName, resolveActivity.activityInfo.name);
        }
        String packageName = componentName == null ? null : componentName.getPackageName();
        // A package is added for both true and false values, and a null or empty name adds
        // nothing.
        if (packageName != null && packageName.length() > 0) {
            jsonConfig.getFocusedMode().getPackageList().add(packageName);
        }
        // Unit is returned to satisfy Function1; all effects are the edits made to the passed-in
        // config.
        return Unit.INSTANCE;
    }
}
