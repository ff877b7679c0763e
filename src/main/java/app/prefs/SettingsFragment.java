package app.prefs;

import android.content.Intent;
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

import com.velneno.packageinstalles.R;

/** The settings list; its values live in the "settings" file in device-protected storage. */
public class SettingsFragment extends PreferenceFragmentCompat {
    /** Opens another app's screen; its result comes back as a toast. */
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new SettingsActionHandler(this, 2));
    public TwoStatePreference ignoreBatteryOptimization;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("settings");
        getPreferenceManager().setStorageDeviceProtected();
        setPreferencesFromResource(R.xml.settings, rootKey);
        onChange("language", 0);
        onChange("night_mode", 1);
        onClick("hidden_apps", 3);
        onClick("running_services", 6);
        onClick("ignore_battery_optimization", 4);
        ignoreBatteryOptimization = findPreference("ignore_battery_optimization");
        PowerManager power = requireContext().getSystemService(PowerManager.class);
        ignoreBatteryOptimization.setChecked(power.isIgnoringBatteryOptimizations(requireContext().getPackageName()));
    }

    private void onChange(String key, int kind) {
        SettingsActionHandler handler = new SettingsActionHandler(this, kind);
        findPreference(key).setOnPreferenceChangeListener((preference, value) -> handler.onPreferenceChange(value));
    }

    private void onClick(String key, int kind) {
        SettingsActionHandler handler = new SettingsActionHandler(this, kind);
        findPreference(key).setOnPreferenceClickListener(preference -> {
            handler.onPreferenceClick(preference);
            return true;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SettingsActionHandler handler = new SettingsActionHandler(this, 0);
        getListView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                handler.onSwitchChanged(!list.canScrollVertically(-1));
            }
        });
    }
}
