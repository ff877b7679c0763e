/*
 * Builds the settings screen from R.xml.settings and ties each preference key to a handler object.
 * Every handler is built with a kind number, together with this fragment or the context. Value
 * changes reach their handler through onChange and clicks through onClick; both helpers look the
 * preference up by key. The home-app menu is filled at creation from the activities that answer
 * the home intent. A scroll listener added in onViewCreated reports whether the list sits at its
 * top.
 */
package app.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.UninstallerActivity;
import com.velneno.packageinstalles.ui.settings.IntegerSimpleMenuPreference;

import java.util.List;

import app.defaultapp.DefaultAppManager;
import app.prefs.listener.ClickListener;
import app.prefs.listener.ValueChangeListener;
import app.service.root.ViewEventHandler;
import app.support.AppUtils;

/** The settings list; its values live in the "settings" file in device-protected storage. */
public class SettingsFragment extends PreferenceFragmentCompat {
    /** Opens another app's screen; its result comes back as a toast. */
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new SettingsActionHandler(this, 2));
    /**
     * Set in onCreatePreferences, checked when the power manager already exempts this app's
     * package from battery optimization.
     */
    public TwoStatePreference ignoreBatteryOptimization;
    /** What a file manager sends to open an APK, and the screen of this app that should take it. */
    public final Intent apkViewIntent = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT)
            .setDataAndType(Uri.parse("content://storage/emulated/0/0.apk"), "application/vnd.android.package-archive");
    /**
     * Used twice: to ask whether this activity is the default for apkViewIntent, and as the
     * component the install_activity switch toggles.
     */
    public final ComponentName installActivityComponent = new ComponentName("com.velneno.packageinstalles", InstallActivity.class.getName());
    public final Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    public TwoStatePreference preferredActivitiesPreference;
    public Preference preferredActivitiesSetPreference;
    public Preference customizeSourcePreference;
    public Preference customizeSuPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file name and device-protected storage must be set before
        // setPreferencesFromResource, because inflating the XML reads and stores values through
        // this manager.
        getPreferenceManager().setSharedPreferencesName("settings");
        getPreferenceManager().setStorageDeviceProtected();
        setPreferencesFromResource(R.xml.settings, rootKey);
        Context context = requireContext();
        onChange("language", new SettingsActionHandler(this, 0));
        onChange("night_mode", new SettingsActionHandler(this, 1));
        onClick("hidden_apps", new SettingsActionHandler(this, 3));
        onClick("running_services", new SettingsActionHandler(this, 6));
        onClick("ignore_battery_optimization", new SettingsActionHandler(this, 4));
        // Every key used here must exist in R.xml.settings, since findPreference returns null for
        // an unknown key and the call after it would throw.
        ignoreBatteryOptimization = findPreference("ignore_battery_optimization");
        PowerManager power = context.getSystemService(PowerManager.class);
        ignoreBatteryOptimization.setChecked(power.isIgnoringBatteryOptimizations(context.getPackageName()));

        customizeSourcePreference = findPreference("customize_source_s");
        // The summary shows the stored source, or the app's own package name when none is stored.
        customizeSourcePreference.setSummary(AppUtils.prefs.getString("customize_source_s", "com.velneno.packageinstalles"));
        customizeSuPreference = findPreference("customize_su_s");
        customizeSuPreference.setSummary(AppUtils.getCustomSuCommand());
        onClick("customize_su_s", new PrefActionHandler(context, this, 2));
        onClick("customize_source_s", new PrefActionHandler(context, this, 3));
        preferredActivitiesPreference = findPreference("preferred_activities");
        preferredActivitiesSetPreference = findPreference("preferred_activities_set");
        // The set item is enabled only when the first value of the pair from checkDefaultApp is
        // true.
        preferredActivitiesSetPreference.setEnabled(DefaultAppManager.checkDefaultApp(apkViewIntent, installActivityComponent, context).getFirst());
        onChange("preferred_activities", new PrefActionHandler(context, this, 4));
        onClick("trim_caches", new PrefActionHandler(context, this, 4));

        // the default home app, chosen from the apps that answer the home intent
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> homeApps = packageManager.queryIntentActivities(homeIntent, 0);
        IntegerSimpleMenuPreference launcherMode = findPreference("launcher_mode");
        // The three arrays run in parallel, so the stored value is an index into homeApps: with
        // two home apps the values are "0" and "1", and the labels are their names.
        CharSequence[] names = new CharSequence[homeApps.size()];
        CharSequence[] values = new CharSequence[homeApps.size()];
        launcherMode.intEntryValues = new int[homeApps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = homeApps.get(i).loadLabel(packageManager);
            values[i] = String.valueOf(i);
            launcherMode.intEntryValues[i] = i;
        }
        launcherMode.setEntries(names);
        launcherMode.setEntryValues(values);
        // The listener gets this same homeApps list, so a stored index maps back to the app at
        // that position in this query's order.
        onChange("launcher_mode", new PackageDefaultListener(homeApps, packageManager, context));

        onChange("hide_icon", new ComponentToggleListener(context, new ComponentName(context, "com.velneno.packageinstalles.vision.LaunchMainUi"), 0));
        onChange("install_activity", new ComponentToggleListener(context, installActivityComponent, 1));
        onChange("uninstaller_activity", new ComponentToggleListener(context, new ComponentName(context, UninstallerActivity.class), 1));
        // block_uninstall bypasses onChange, so ViewEventHandler gets the preference and the
        // value, and its own return decides whether the value is kept.
        findPreference("block_uninstall").setOnPreferenceChangeListener(new ViewEventHandler(0, context));

        onChange("module_enable", new PrefActionHandler(context, this, 0));
        onChange("focused_mode", new PrefActionHandler(context, this, 1));
        // Each option's index is its listener's kind: app_downgrade gets ConfigPrefListener(1) and
        // detail_log gets ConfigPrefListener(5), so reordering the array moves handlers.
        String[] moduleOptions = {"disable_flag_secure", "app_downgrade", "pretend_screen_rest", "takeover_unload", "system_installs", "detail_log"};
        for (int i = 0; i < moduleOptions.length; i++) {
            onChange(moduleOptions[i], new ConfigPrefListener(i));
        }
        onClick("donate", new ConfigPrefListener(0));
    }

    /**
     * Only the new value reaches the handler, and its boolean is returned, so false keeps the old
     * value.
     */
    private void onChange(String key, ValueChangeListener handler) {
        findPreference(key).setOnPreferenceChangeListener((preference, value) -> handler.onPreferenceChange(value));
    }

    /**
     * Returns true whatever the handler does, so every click counts as handled.
     */
    private void onClick(String key, ClickListener handler) {
        findPreference(key).setOnPreferenceClickListener(preference -> {
            handler.onPreferenceClick(preference);
            return true;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // canScrollVertically(-1) is false when nothing lies above, so the handler gets true
        // whenever the list is at its top; onScrolled runs on each scroll step.
        SettingsActionHandler handler = new SettingsActionHandler(this, 0);
        getListView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                handler.onSwitchChanged(!list.canScrollVertically(-1));
            }
        });
    }
}
