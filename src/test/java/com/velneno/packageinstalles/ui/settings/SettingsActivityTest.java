package com.velneno.packageinstalles.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.support.AppUtils;
import appearance.LocaleHolder;
import device.Device;

/** The settings screen writes the store that the install code reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void device() {
        Device.prepare(RuntimeEnvironment.getApplication());
    }

    private static PreferenceFragmentCompat open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.list_container);
    }

    @Test
    public void theScreensChoicesReachTheInstallSettings() {
        PreferenceFragmentCompat fragment = open();
        ListPreference mode = fragment.findPreference("installation_mode");
        mode.callChangeListener("root");
        mode.setValue("root");
        fragment.findPreference("install_module").performClick();
        assertEquals("root", AppUtils.getInstallationMode());
        assertTrue(AppUtils.prefs.getBoolean("install_module", false));
    }

    @Test
    public void languageAndNightModeChangeWhatTheScreensUse() {
        Locale before = LocaleHolder.defaultLocale;
        try {
            PreferenceFragmentCompat fragment = open();
            ((ListPreference) fragment.findPreference("language")).callChangeListener("zh-CN");
            assertEquals("zh", open().getResources().getConfiguration().getLocales().get(0).getLanguage());
            IntegerSimpleMenuPreference night = fragment.findPreference("night_mode");
            assertTrue(night.canChangeTo(AppCompatDelegate.MODE_NIGHT_YES));
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        } finally {
            LocaleHolder.defaultLocale = before;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
