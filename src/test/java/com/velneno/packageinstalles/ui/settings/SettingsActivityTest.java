package com.velneno.packageinstalles.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.support.AppUtils;
import device.Device;

/** The settings screen writes the store that the install code reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void device() {
        Device.prepare(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theScreensChoicesReachTheInstallSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.list_container);
        ListPreference mode = fragment.findPreference("installation_mode");
        mode.callChangeListener("root");
        mode.setValue("root");
        fragment.findPreference("install_module").performClick();
        assertEquals("root", AppUtils.getInstallationMode());
        assertTrue(AppUtils.prefs.getBoolean("install_module", false));
    }
}
