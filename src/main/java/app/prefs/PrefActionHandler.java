package app.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.ROApplication;
import com.velneno.packageinstalles.ui.modApks.Config.JsonConfig;
import com.velneno.packageinstalles.ui.modApks.Config.ModConfig;

import app.defaultapp.DefaultAppManager;
import app.logging.Logger;

/**
 * One handler class serves several preferences; mode picks the behaviour, 0 and 1 and any other
 * value for change events, 2 and 3 and any other value for clicks.
 */
public final class PrefActionHandler implements OoooO0O.OooOO0o_2, OoooO0O.OooOOO0_2 {
    public final int mode;
    public final Context context;
    public final SettingsFragment owner;

    public PrefActionHandler(Context context, SettingsFragment settingsFragment, int mode) {
        this.mode = mode;
        this.context = context;
        this.owner = settingsFragment;
    }

    /**
     * Same as the other constructor with the first two arguments swapped; both store identical
     * state.
     */
    public PrefActionHandler(SettingsFragment settingsFragment, Context context, int mode) {
        this.mode = mode;
        this.owner = settingsFragment;
        this.context = context;
    }

    @Override
    public boolean OooO00o(Object newValue) {
        // Returning true lets the preference keep the new value; returning false rejects it.
        switch (this.mode) {
            case 0: {
                SettingsFragment fragment = this.owner;
                o000Oo0O.OooO0oO_2.OooO0Oo("this$0", fragment);
                Context ctx = this.context;
                o000Oo0O.OooO0oO_2.OooO0Oo("$context", ctx);
                o000Oo0O.OooO0oO_2.OooO0Oo("newValue", newValue);
                // Non-Boolean values are rejected in this mode and nothing is saved.
                boolean isBoolean = newValue instanceof Boolean;
                boolean handled = false;
                if (isBoolean) {
                    ModConfig modConfig = ModConfig.INSTANCE;
                    // Stores the module switch and saves the config while holding its lock.
                    synchronized (modConfig) {
                        JsonConfig jsonConfig = ModConfig.config;
                        o000Oo0O.OooO0oO_2.OooO0Oo("$this$edit", jsonConfig);
                        jsonConfig.setModuleEnable((Boolean) newValue);
                        modConfig.save();
                    }
                    // Only when this app is not the default handler does the switch get mirrored
                    // onto the preferred-activities toggle and the set entry get turned off.
                    if (!((Boolean) DefaultAppManager.checkDefaultApp(fragment.apkViewIntent, fragment.installActivityComponent, ctx).OooO00o).booleanValue()) {
                        TwoStatePreference twoStatePreference = fragment.preferredActivitiesPreference;
                        if (twoStatePreference != null) {
                            twoStatePreference.OooOoo(((Boolean) newValue).booleanValue());
                            Preference preference = fragment.preferredActivitiesSetPreference;
                            if (preference != null) {
                                preference.OooOoO0(false);
                            } else {
                                // A missing preference here is treated as a fatal error rather
                                // than skipped.
                                o000Oo0O.OooO0oO_2.OooO0o("PreferredActivitiesSet");
                                throw null;
                            }
                        } else {
                            o000Oo0O.OooO0oO_2.OooO0o("PreferredActivities");
                            throw null;
                        }
                    }
                    handled = true;
                }
                return handled;
            }
            case 1: {
                SettingsFragment fragment = this.owner;
                o000Oo0O.OooO0oO_2.OooO0Oo("this$0", fragment);
                Context ctx = this.context;
                o000Oo0O.OooO0oO_2.OooO0Oo("$context", ctx);
                o000Oo0O.OooO0oO_2.OooO0Oo("newValue", newValue);
                boolean isBoolean = newValue instanceof Boolean;
                if (isBoolean) {
                    // The focus-mode edit runs inside the config's update, so it is saved as one
                    // change.
                    ModConfig.INSTANCE.update(new FocusedPackageAdder(newValue, fragment, ctx));
                }
                return isBoolean;
            }
            default: {
                Context ctx = this.context;
                o000Oo0O.OooO0oO_2.OooO0Oo("$context", ctx);
                SettingsFragment fragment = this.owner;
                o000Oo0O.OooO0oO_2.OooO0Oo("this$0", fragment);
                o000Oo0O.OooO0oO_2.OooO0Oo("newValue", newValue);
                if (!(newValue instanceof Boolean)) {
                    // Non-Boolean values are accepted without asking the system for anything.
                    return true;
                }
                o000O0o0.OooO0O0_2 chooseDefaultApp = DefaultAppManager.chooseDefaultApp(new ComponentName("com.velneno.packageinstalles", InstallActivity.class.getCanonicalName()), false);
                Logger.debug("defaultApp::" + chooseDefaultApp);
                // A first value of 0 means the request was sent; any other value shows the second
                // value as the reason.
                if (((Number) chooseDefaultApp.OooO00o).intValue() == 0) {
                    Toast.makeText(ctx, "已向系统发出请求。", 0).show();
                } else {
                    Toast.makeText(ctx, "向系统发出请求失败!\n" + chooseDefaultApp.OooO0O0, 0).show();
                }
                boolean booleanValue = ((Boolean) DefaultAppManager.checkDefaultApp(fragment.apkViewIntent, fragment.installActivityComponent, ctx).OooO00o).booleanValue();
                // In the mod build the module switch can stand in for real default-app status.
                if (!booleanValue && ROApplication.isMod) {
                    booleanValue = ModConfig.config.getModuleEnable();
                }
                Preference preference = fragment.preferredActivitiesSetPreference;
                if (preference != null) {
                    preference.OooOoO0(booleanValue);
                    // The change is kept only if the resulting state matches what the user picked,
                    // so a refused request leaves the switch as it was.
                    return Boolean.valueOf(booleanValue).equals(newValue);
                }
                o000Oo0O.OooO0oO_2.OooO0o("PreferredActivitiesSet");
                throw null;
            }
        }
    }

    @Override
    public void OooO0o0(Preference preference) {
        switch (this.mode) {
            case 2: {
                Context ctx = this.context;
                o000Oo0O.OooO0oO_2.OooO0Oo("$context", ctx);
                SettingsFragment fragment = this.owner;
                o000Oo0O.OooO0oO_2.OooO0Oo("this$0", fragment);
                EditText editText = new EditText(ctx);
                editText.setHint("默认 su");
                OooO0o.OooO_2 builder = new OooO0o.OooO_2(ctx);
                OooO0o.OooO0o0_2 alertParams = (OooO0o.OooO0o0_2) builder.OooO0O0;
                alertParams.OooOOo0 = editText;
                // The dialog cannot be cancelled by tapping outside; the dismiss listener
                // refreshes the summary after it closes.
                alertParams.OooOO0O = false;
                alertParams.OooOO0o = new CustomizeDismissListener(fragment, 1);
                // Mode 1 of the saver writes the su command; mode 1 of the dismiss listener shows
                // it.
                builder.OooO0Oo(new CustomizeTextSaver(editText, 1));
                builder.OooO0O0(new NoOpClickListener());
                builder.OooO00o().show();
                return;
            }
            case 3: {
                Context ctx = this.context;
                o000Oo0O.OooO0oO_2.OooO0Oo("$context", ctx);
                SettingsFragment fragment = this.owner;
                o000Oo0O.OooO0oO_2.OooO0Oo("this$0", fragment);
                EditText editText = new EditText(ctx);
                editText.setHint("默认跟随来源应用");
                OooO0o.OooO_2 builder = new OooO0o.OooO_2(ctx);
                OooO0o.OooO0o0_2 alertParams = (OooO0o.OooO0o0_2) builder.OooO0O0;
                alertParams.OooOOo0 = editText;
                alertParams.OooOO0O = false;
                alertParams.OooOO0o = new CustomizeDismissListener(fragment, 0);
                // Mode 0 of the saver and the dismiss listener both work on the source package
                // setting.
                builder.OooO0Oo(new CustomizeTextSaver(editText, 0));
                builder.OooO0O0(new NoOpClickListener());
                builder.OooO00o().show();
                return;
            }
            default: {
                SettingsFragment fragment = this.owner;
                o000Oo0O.OooO0oO_2.OooO0Oo("this$0", fragment);
                Context ctx = this.context;
                o000Oo0O.OooO0oO_2.OooO0Oo("$context", ctx);
                OooO0o.OooO_2 builder = new OooO0o.OooO_2(fragment.OooOoo0());
                ((OooO0o.OooO0o0_2) builder.OooO0O0).OooO0o = "?";
                // Cleanup starts only on the positive button; the negative button has no listener.
                builder.OooO0Oo(new TrimCachesClickListener(ctx, fragment));
                builder.OooO0O0(null);
                builder.OooO00o().show();
                return;
            }
        }
    }
}
