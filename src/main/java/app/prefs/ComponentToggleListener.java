/*
 * Turns a boolean preference into the enabled state of one app component through the
 * PackageManager, then reports whether the component's new state matches the requested value. The
 * mode set at construction picks the behaviour: mode 0 treats true as disable, so the switch is
 * inverted, and any other mode treats true as enable. Both branches return false for a non-Boolean
 * value, and the returned boolean tells the preference whether to accept the change.
 */
package app.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.prefs.listener.ValueChangeListener;
import app.support.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ComponentToggleListener implements ValueChangeListener {
    /**
     * Selects the branch in onPreferenceChange: 0 for the inverted switch, any other value for the
     * direct one.
     */
    public final int mode;
    public final Context context;
    public final ComponentName componentName;

    public ComponentToggleListener(Context context, ComponentName componentName, int mode) {
        this.mode = mode;
        this.context = context;
        this.componentName = componentName;
    }

    @Override
    public final boolean onPreferenceChange(Object newValue) {
        switch (this.mode) {
            case 0: {
                Context ctx = this.context;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                Intrinsics.checkNotNullParameter(componentName, "$launchMainUi1");
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                // A true value hides the entry by disabling the component.
                int state = !((Boolean) newValue).booleanValue() ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                // The app is not killed on the change.
                ctx.getPackageManager().setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
                // The state is read back after the write, so the result reflects the setting the
                // system now reports rather than the value that was requested.
                PackageManager packageManager = ctx.getPackageManager();
                // Default or enabled both count as visible, so the result is true only when
                // disabled.
                boolean enabled = packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                        || packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                // Example: newValue true disables the component, the read-back gives DISABLED,
                // enabled is false, and true equals true, so the change is accepted.
                return Boolean.valueOf(!enabled).equals(newValue);
            }
            default: {
                Context ctx = this.context;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                Intrinsics.checkNotNullParameter(componentName, "$componentName");
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                PackageManager packageManager = ctx.getPackageManager();
                boolean enable = ((Boolean) newValue).booleanValue();
                // The current setting is read first so the write can be skipped when it already
                // matches; a DEFAULT state differs from ENABLED, so enabling a default component
                // still writes.
                int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
                int state = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                if (state != componentEnabledSetting) {
                    packageManager.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
                }
                // Accepts the change only when AppUtils.isComponentEnabled agrees with the
                // requested value after any write.
                return Boolean.valueOf(AppUtils.isComponentEnabled(ctx.getPackageManager(), componentName)).equals(newValue);
            }
        }
    }
}
