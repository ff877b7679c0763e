/*
 * Handles events from the settings screen, with kind choosing which action an instance performs.
 * Value changes switch the locale or the theme and then recreate the activity. Clicks open another
 * app's hidden-apps screen, the system's running-services page, or the battery-optimization
 * request. Requests sent through owner.activityLauncher come back to onActivityResult, which reads
 * the battery-optimization state and re-enables the switch that the battery click disabled.
 */
package app.prefs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.preference.Preference
import app.log2.Logger
import app.prefs.listener.ClickListener
import app.prefs.listener.ValueChangeListener
import appearance.LocaleHolder
import appearance.ThemeDelegate
import common.AppearanceSettings
import app.widget.SwitchChangeListener
import com.velneno.packageinstalles.ui.settings.SettingsActivity
import java.util.Locale

class SettingsActionHandler(
    @JvmField val owner: SettingsFragment,
    @JvmField val kind: Int
) : ValueChangeListener,
    ClickListener,
    SwitchChangeListener,
    ActivityResultCallback<ActivityResult> {

    /**
     * Kind 0 expects a language tag or "SYSTEM", and kind 1 expects a theme mode as an Int. A
     * value of the wrong type does nothing but is still accepted, because true is always returned.
     * Any other kind only recreates the activity.
     */
    override fun onPreferenceChange(newValue: Any): Boolean {
        when (kind) {
            0 -> {
                if (newValue is String) {
                    // For example, "fr-FR" becomes Locale.forLanguageTag("fr-FR"), while "SYSTEM"
                    // selects LocaleHolder.SYSTEM_LOCALE.
                    val newLocale = if ("SYSTEM" == newValue) {
                        LocaleHolder.SYSTEM_LOCALE
                    } else {
                        Locale.forLanguageTag(newValue)
                    }
                    LocaleHolder.defaultLocale = newLocale
                    // 更换语言后使用Activity.recreate()
                    owner.activity?.recreate()
                }
            }

            1 -> {
                if (newValue is Int) {
                    // Recreating only when the mode differs avoids restarting the activity when
                    // the current mode is picked again.
                    if (AppearanceSettings.getThemeMode() != newValue) {
                        ThemeDelegate.setDefaultMode(newValue)
                        owner.activity?.recreate()
                    }
                }
            }

            else -> {
                owner.activity?.recreate()
            }
        }
        return true
    }

    /**
     * The app bar is drawn raised while the switch is off and flat while it is on. If there is no
     * activity or no app bar holder, nothing changes.
     */
    override fun onSwitchChanged(state: Boolean) {
        (owner.activity as SettingsActivity?)?.appBarHolder?.let { it.appBar.setRaised(!state) }
    }

    override fun onActivityResult(result: ActivityResult) {
        // Shows the returned result code in a short toast before the switch is updated.
        Toast.makeText(owner.context, "回传:${result.resultCode}", Toast.LENGTH_SHORT).show()
        // The answer to the battery request is known now: the switch shows it, and takes taps again.
        val powerManager = owner.requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        owner.ignoreBatteryOptimization.isEnabled = true
        owner.ignoreBatteryOptimization.isChecked = powerManager.isIgnoringBatteryOptimizations(owner.requireContext().packageName)
    }

    override fun onPreferenceClick(preference: Preference) {
        when (kind) {
            // Kind 3 sends an intent restricted to one package, passing this app's package name as
            // both the name and the label. If no app handles it, launch throws, and the message is
            // logged and shown in a toast.
            3 -> {
                try {
                    val intent = Intent()
                    intent.setPackage("com.miui.powerkeeper")
                    intent.setAction("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY")
                    intent.putExtra("package_name", owner.requireContext().packageName)
                    intent.putExtra("package_label", owner.requireContext().packageName)
                    owner.activityLauncher.launch(intent)
                } catch (e: Exception) {
                    Logger.info(e.message)
                    Toast.makeText(owner.requireContext(), e.message, Toast.LENGTH_LONG).show()
                }
            }

            6 -> {
                try {
                    // 打开系统设置中“正在运行的服务”页面
                    val intent = Intent()
                    intent.setAction("android.intent.action.MAIN")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The activity is addressed by an explicit component, and the extras tell
                    // SubSettings which fragment to show and which title to use.
                    intent.setComponent(
                        ComponentName(
                            "com.android.settings",
                            "com.android.settings.SubSettings"
                        )
                    )
                    intent.putExtra(":settings:source_metrics", 39)
                    intent.putExtra(":settings:show_fragment_title", "\u6b63\u5728\u8fd0\u884c\u7684\u670d\u52a1")
                    intent.putExtra(":android:show_fragment_title", -1)
                    intent.putExtra(
                        ":settings:show_fragment",
                        "com.android.settings.applications.RunningServices"
                    )
                    intent.putExtra(":show_fragment_title_resid", -1)
                    // This is started directly rather than through activityLauncher, so no result
                    // comes back to onActivityResult.
                    owner.startActivity(intent, null)
                } catch (e: Exception) {
                    Logger.info(e.message)
                    Toast.makeText(owner.requireContext(), e.message, Toast.LENGTH_LONG).show()
                }
            }

            else -> {
                // Any other kind asks the system to exempt this app from battery optimization,
                // naming the app in a package: URI.
                try {
                    val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                    intent.setData(Uri.parse("package:" + owner.requireContext().packageName))
                    owner.activityLauncher.launch(intent)
                } catch (e: Exception) {
                    Logger.info(e.message)
                    Toast.makeText(owner.requireContext(), e.message, Toast.LENGTH_LONG).show()
                }
                // launch returns immediately, so this check sees the state before the user has
                // answered the request; onActivityResult shows the answer.
                val powerManager = owner.requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
                if (!powerManager.isIgnoringBatteryOptimizations(owner.requireContext().packageName)
                ) {
                    // Disabling the switch blocks repeated taps until onActivityResult enables it
                    // again. If the app is already exempt, the switch stays enabled.
                    owner.ignoreBatteryOptimization.isEnabled = false
                }
            }
        }
    }
}
