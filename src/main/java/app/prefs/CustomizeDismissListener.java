package app.prefs;

import android.content.DialogInterface;

import androidx.preference.Preference;

import app.logging.Logger;
import app.support.AppUtils;

/**
 * Refreshes a preference summary after a customize dialog closes; mode 0 is source, any other mode
 * is su.
 */
public final class CustomizeDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final SettingsFragment owner;

    public CustomizeDismissListener(SettingsFragment settingsFragment, int mode) {
        this.mode = mode;
        this.owner = settingsFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0: {
                SettingsFragment fragment = this.owner;
                o000Oo0O.OooO0oO_2.OooO0Oo("this$0", fragment);
                Logger.debug("关闭监听器");
                Preference preference = fragment.customizeSourcePreference;
                if (preference != null) {
                    // Falls back to this app's package when no source was saved.
                    preference.OooOo(AppUtils.prefs.getString("customize_source_s", "com.velneno.packageinstalles"));
                    return;
                } else {
                    o000Oo0O.OooO0oO_2.OooO0o("customizeSource");
                    throw null;
                }
            }
            default: {
                SettingsFragment fragment = this.owner;
                o000Oo0O.OooO0oO_2.OooO0Oo("this$0", fragment);
                Logger.debug("关闭监听器");
                // An empty su command leaves the existing summary untouched.
                if (!o000Oo0O.OooO0oO_2.OooO00o(AppUtils.getCustomSuCommand(), "")) {
                    Preference preference = fragment.customizeSuPreference;
                    if (preference != null) {
                        preference.OooOo(AppUtils.getCustomSuCommand());
                        return;
                    } else {
                        o000Oo0O.OooO0oO_2.OooO0o("customizeSu");
                        throw null;
                    }
                } else {
                    return;
                }
            }
        }
    }
}
