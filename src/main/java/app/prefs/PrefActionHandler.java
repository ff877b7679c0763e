/*
 * Handles preference changes and clicks for SettingsFragment, with the mode given at construction
 * choosing the action. For changes, mode 0 stores the module switch in ModConfig, mode 1 edits
 * focused mode through FocusedPackageAdder, and other modes ask DefaultAppManager to make
 * InstallActivity the default handler and then sync the related preferences. For clicks, modes 2
 * and 3 open text dialogs for the su command and the source, wired to CustomizeTextSaver and
 * CustomizeDismissListener, and other modes confirm a cache trim that TrimCachesClickListener
 * runs. The two constructors differ only in parameter order.
 */
package app.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.ROApplication;
import com.velneno.packageinstalles.ui.modApks.Config.JsonConfig;
import com.velneno.packageinstalles.ui.modApks.Config.ModConfig;

import app.defaultapp.DefaultAppManager;
import app.log2.Logger;
import app.prefs.listener.ClickListener;
import app.prefs.listener.ValueChangeListener;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PrefActionHandler implements ValueChangeListener, ClickListener {
    /**
     * Both callbacks share this numbering: 0 and 1 are change modes, 2 and 3 are click modes, and
     * any other value takes the default branch of whichever callback runs.
     */
    public final int mode;
    public final Context context;
    public final SettingsFragment owner;

    public PrefActionHandler(Context context, SettingsFragment settingsFragment, int mode) {
        this.mode = mode;
        this.context = context;
        this.owner = settingsFragment;
    }

    public PrefActionHandler(SettingsFragment settingsFragment, Context context, int mode) {
        this.mode = mode;
        this.owner = settingsFragment;
        this.context = context;
    }

    @Override
    public boolean onPreferenceChange(Object newValue) {
        switch (this.mode) {
            case 0: {
                SettingsFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context ctx = this.context;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                // A non-Boolean value is rejected: nothing is stored and false is returned.
                boolean isBoolean = newValue instanceof Boolean;
                boolean handled = false;
                if (isBoolean) {
                    ModConfig modConfig = ModConfig.INSTANCE;
                    // Stores the module switch and saves the config while holding its lock.
                    synchronized (modConfig) {
                        JsonConfig jsonConfig = ModConfig.config;
                        Intrinsics.checkNotNullParameter(jsonConfig, "$this$edit");
                        jsonConfig.setModuleEnable((Boolean) newValue);
                        modConfig.save();
                    }
                    // checkDefaultApp returns a Pair whose first element is a Boolean, and the
                    // preferred-activities preferences are touched only when it is false.
                    if (!((Boolean) DefaultAppManager.checkDefaultApp(fragment.apkViewIntent, fragment.installActivityComponent, ctx).getFirst()).booleanValue()) {
                        TwoStatePreference twoStatePreference = fragment.preferredActivitiesPreference;
                        if (twoStatePreference != null) {
                            // The preferred-activities switch is set to mirror the module switch,
                            // and its settings entry is disabled.
                            twoStatePreference.setChecked(((Boolean) newValue).booleanValue());
                            Preference preference = fragment.preferredActivitiesSetPreference;
                            if (preference != null) {
                                preference.setEnabled(false);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("PreferredActivitiesSet");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("PreferredActivities");
                            throw null;
                        }
                    }
                    // The change is accepted whether or not the default-app block ran.
                    handled = true;
                }
                return handled;
            }
            case 1: {
                SettingsFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context ctx = this.context;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                boolean isBoolean = newValue instanceof Boolean;
                if (isBoolean) {
                    // The edit is passed as a FocusedPackageAdder, whose invoke expects the
                    // JsonConfig to change.
                    ModConfig.INSTANCE.update(new FocusedPackageAdder(newValue, fragment, ctx));
                }
                // Returns true for any Boolean, so the switch accepts the change even when no
                // package was found.
                return isBoolean;
            }
            default: {
                Context ctx = this.context;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                SettingsFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                if (!(newValue instanceof Boolean)) {
                    // A non-Boolean value is accepted here without any action, whereas modes 0 and
                    // 1 return false for it.
                    return true;
                }
                Pair<Integer, String> chooseDefaultApp = DefaultAppManager.chooseDefaultApp(new ComponentName("com.velneno.packageinstalles", InstallActivity.class.getCanonicalName()), false);
                Logger.debug("defaultApp::" + chooseDefaultApp);
                // A first element of 0 counts as success; any other code shows the failure toast
                // with the Pair's second element as its detail.
                if (((Number) chooseDefaultApp.getFirst()).intValue() == 0) {
                    Toast.makeText(ctx, "已向系统发出请求。", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, "向系统发出请求失败!\n" + chooseDefaultApp.getSecond(), Toast.LENGTH_SHORT).show();
                }
                // The default state is checked again rather than relying on the request's result
                // code.
                boolean isDefault = ((Boolean) DefaultAppManager.checkDefaultApp(fragment.apkViewIntent, fragment.installActivityComponent, ctx).getFirst()).booleanValue();
                // On a build where ROApplication.isMod is set, an enabled module also counts as
                // being the default.
                if (!isDefault && ROApplication.isMod) {
                    isDefault = ModConfig.config.getModuleEnable();
                }
                Preference preference = fragment.preferredActivitiesSetPreference;
                if (preference != null) {
                    preference.setEnabled(isDefault);
                    // Accepts the new value only when it matches the resulting state. Example:
                    // turning the switch on while checkDefaultApp still reports false and no
                    // module is enabled returns false, so the switch stays off.
                    return Boolean.valueOf(isDefault).equals(newValue);
                }
                Intrinsics.throwUninitializedPropertyAccessException("PreferredActivitiesSet");
                throw null;
            }
        }
    }

    @Override
    public void onPreferenceClick(Preference preference) {
        switch (this.mode) {
            case 2: {
                Context ctx = this.context;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                SettingsFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // setCancelable(false) means only the buttons close the dialog, and every close
                // runs the dismiss listener, which refreshes the summary.
                EditText editText = new EditText(ctx);
                editText.setHint("默认 su");
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(editText);
                builder.setCancelable(false);
                builder.setOnDismissListener(new CustomizeDismissListener(fragment, 1));
                // The button's click listener runs before the dismiss listener, so the summary
                // refresh reads the newly saved text; cancel also dismisses and refreshes from the
                // unchanged stored value.
                builder.setPositiveButton(android.R.string.ok, new CustomizeTextSaver(editText, 1));
                builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
                builder.create().show();
                return;
            }
            case 3: {
                Context ctx = this.context;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                SettingsFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                EditText editText = new EditText(ctx);
                editText.setHint("默认跟随来源应用");
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(editText);
                builder.setCancelable(false);
                // Mode 0 on both helpers targets the custom source setting, while case 2 uses mode
                // 1 for the su command.
                builder.setOnDismissListener(new CustomizeDismissListener(fragment, 0));
                builder.setPositiveButton(android.R.string.ok, new CustomizeTextSaver(editText, 0));
                builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
                builder.create().show();
                return;
            }
            default: {
                SettingsFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context ctx = this.context;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                // The dialog uses the fragment's own context, while the handler's context goes to
                // the trim listener for its toasts.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setMessage("?");
                builder.setPositiveButton(android.R.string.ok, new TrimCachesClickListener(ctx, fragment));
                // A null listener lets cancel simply close the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                return;
            }
        }
    }
}
