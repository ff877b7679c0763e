package app.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.prefs.listener.ValueChangeListener;
import app.support.AppUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 hides or shows a launcher entry; any other mode enables or disables a component directly.
 */
public final class ComponentToggleListener implements ValueChangeListener {
    public final int mode;
    public final Context context;
    public final ComponentName launchMainUi1;

    public ComponentToggleListener(Context context, ComponentName componentName, int mode) {
        this.mode = mode;
        this.context = context;
        this.launchMainUi1 = componentName;
    }

    @Override
    public final boolean onPreferenceChange(Object newValue) {
        switch (this.mode) {
            case 0: {
                Context ctx = this.context;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                ComponentName componentName = this.launchMainUi1;
                Intrinsics.checkNotNullParameter(componentName, "$launchMainUi1");
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                // A true value hides the entry by disabling the component.
                int state = !((Boolean) newValue).booleanValue() ? 1 : 2;
                // State 1 is enabled and 2 is disabled; flag 1 keeps the app from being killed on
                // change.
                ctx.getPackageManager().setComponentEnabledSetting(componentName, state, 1);
                PackageManager packageManager = ctx.getPackageManager();
                // Default (0) or enabled (1) both count as visible, so the result is true only
                // when disabled.
                boolean enabled = packageManager.getComponentEnabledSetting(componentName) == 0
                        || packageManager.getComponentEnabledSetting(componentName) == 1;
                return Boolean.valueOf(!enabled).equals(newValue);
            }
            default: {
                Context ctx = this.context;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                ComponentName componentName = this.launchMainUi1;
                Intrinsics.checkNotNullParameter(componentName, "$componentName");
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                PackageManager packageManager = ctx.getPackageManager();
                boolean booleanValue = ((Boolean) newValue).booleanValue();
                int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
                int state = booleanValue ? 1 : 2;
                // Writing only on a real change avoids a needless package manager update.
                if (state != componentEnabledSetting) {
                    packageManager.setComponentEnabledSetting(componentName, state, 1);
                }
                // The switch keeps its value only if the component ended up in the requested
                // state.
                return Boolean.valueOf(AppUtils.isComponentEnabled(ctx.getPackageManager(), componentName)).equals(newValue);
            }
        }
    }
}
