package app.prefs;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.velneno.packageinstalles.R;

/** The settings list; its values live in the "settings" file in device-protected storage. */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("settings");
        getPreferenceManager().setStorageDeviceProtected();
        setPreferencesFromResource(R.xml.settings, rootKey);
    }
}
