/*
 * Refreshes the summary of one customisation preference on the owning SettingsFragment once its
 * edit dialog closes, reading the value that the dialog saved to AppUtils.prefs. Mode 0 handles
 * the custom source setting and any other mode handles the custom su command, and both log a debug
 * line first. The fragment must already have assigned the matching Preference field, otherwise
 * Kotlin's uninitialized-property exception is thrown.
 */
package app.prefs;

import android.content.DialogInterface;

import androidx.preference.Preference;

import app.log2.Logger;
import app.support.AppUtils;
import kotlin.jvm.internal.Intrinsics;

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
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Logger.debug("关闭监听器");
                Preference preference = fragment.customizeSourcePreference;
                if (preference != null) {
                    // Falls back to the same default package name that CustomizeTextSaver stores
                    // for empty input, so the summary shows that default when nothing else was
                    // saved.
                    preference.setSummary(AppUtils.prefs.getString("customize_source_s", "com.velneno.packageinstalles"));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("customizeSource");
                    // This throw is never reached, because the previous call always throws.
                    throw null;
                }
            }
            default: {
                SettingsFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Logger.debug("关闭监听器");
                // An empty su command leaves the summary unchanged instead of showing blank text.
                if (!Intrinsics.areEqual(AppUtils.getCustomSuCommand(), "")) {
                    Preference preference = fragment.customizeSuPreference;
                    if (preference != null) {
                        preference.setSummary(AppUtils.getCustomSuCommand());
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("customizeSu");
                        throw null;
                    }
                } else {
                    return;
                }
            }
        }
    }
}
