/*
 * Drives SettingsActivity's preference fragment and checks what each entry writes: AppUtils.prefs,
 * the install settings AppUtils returns, mod_config.json in the files directory, component enabled
 * states, Shizuku-side package state, and the toasts shown. open() builds a screen, records its
 * controller and returns the fragment found in list_container. closeScreens tears down every
 * recorded screen after each test. Dialog entries are answered through answer(), which finds the
 * first EditText in the latest dialog depth first, presses the positive button and idles. Some
 * tests first register a system package installer for APK views, or start Shizuku as uid 2000, to
 * reach the branches that depend on them.
 */
package com.velneno.packageinstalles.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.support.AppUtils;
import appearance.LocaleHolder;
import device.Device;
import device.PackageService;
import rikka.preference.simplemenu.SimpleMenuPopupWindow;

/** The settings screen writes the store that the install code reads, and runs its actions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application application;
    /**
     * Holds every controller open() builds, so closeScreens can end each one. A test that opens
     * two screens leaves two entries here.
     */
    private final List<ActivityController<SettingsActivity>> screens = new ArrayList<>();

    @Before
    public void device() {
        application = RuntimeEnvironment.getApplication();
        Device.prepare(application);
    }

    /**
     * The screens that a test opened end with it: AppCompat keeps live screens in a static list and
     * recreates them all when the night mode changes, later tests' too.
     */
    @After
    public void closeScreens() {
        // Pending main-looper work runs first, so nothing the test posted fires after its screens
        // are destroyed.
        idle();
        for (ActivityController<SettingsActivity> screen : screens) {
            // Each controller goes through pause, stop and destroy in that order, the lifecycle
            // order a resumed activity has to follow.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Each call builds a new screen, so a test that calls open() twice gets two independent
     * fragments.
     */
    private PreferenceFragmentCompat open() {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        screens.add(screen);
        SettingsActivity activity = screen.get();
        // The fragment is looked up by the list_container id, so the cast works only if the
        // settings fragment is the one held there.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.list_container);
    }

    private static void idle() {
        // The looper is idled twenty times over, a fixed bound rather than a check that nothing is
        // left to run.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Confirms the open dialog, after typing the text into its field. */
    private static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the dialog's decor view is searched, so the text lands in the dialog's own field
        // and never in one on the screen behind it.
        field(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static EditText field(View view) {
        // The loop runs only for a ViewGroup. Children are searched before the view itself, depth
        // first, so the first EditText in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // A leaf that is not an EditText yields null, which sends the search on to the next
        // sibling.
        return view instanceof EditText ? (EditText) view : null;
    }

    /** The device's own package installer, which opens APK files too. */
    private void installOtherInstaller() throws Exception {
        Device.installApp(application, "com.android.packageinstaller", "Package installer", ApplicationInfo.FLAG_SYSTEM);
        ComponentName other = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataScheme("content");
        // This filter matches ACTION_VIEW of content URIs with the APK MIME type, so the device
        // gets a second handler for opening APK files.
        apk.addDataType("application/vnd.android.package-archive");
        // The activity has to exist in the shadow package manager before a filter can be attached
        // to it.
        Shadows.shadowOf(application.getPackageManager()).addActivityIfNotPresent(other);
        Shadows.shadowOf(application.getPackageManager()).addIntentFilterForActivity(other, apk);
    }

    private JSONObject moduleConfig() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(application.getFilesDir(), "mod_config.json").toPath())));
    }

    @Test
    public void theScreensChoicesReachTheInstallSettings() {
        PreferenceFragmentCompat fragment = open();
        ListPreference mode = fragment.findPreference("installation_mode");
        // callChangeListener runs the fragment's listener without storing anything, and setValue
        // then stores the value. A list pick in the preference's own dialog does both of these.
        mode.callChangeListener("root");
        mode.setValue("root");
        fragment.findPreference("install_module").performClick();
        assertEquals("root", AppUtils.getInstallationMode());
        // One click is expected to turn install_module on, with false as the value read when the
        // key is missing.
        assertTrue(AppUtils.prefs.getBoolean("install_module", false));
    }

    @Test
    public void languageAndNightModeChangeWhatTheScreensUse() {
        // LocaleHolder.defaultLocale is static, so it is saved here and restored in finally to
        // keep it from leaking into later tests.
        Locale before = LocaleHolder.defaultLocale;
        try {
            PreferenceFragmentCompat fragment = open();
            ((ListPreference) fragment.findPreference("language")).callChangeListener("zh-CN");
            // The new locale is checked on a second screen opened after the change, not on the one
            // that made the choice.
            assertEquals("zh", open().getResources().getConfiguration().getLocales().get(0).getLanguage());
            // the night-mode menu hands on its choice as a number
            IntegerSimpleMenuPreference night = fragment.findPreference("night_mode");
            ((SimpleMenuPopupWindow) ReflectionHelpers.getField(night, "mPopupWindow")).getOnItemClickListener().onClick(2);
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            // The choice is also stored as an int under night_mode, not only applied to
            // AppCompatDelegate.
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppUtils.prefs.getInt("night_mode", 0));
        } finally {
            LocaleHolder.defaultLocale = before;
            // AppCompatDelegate's default night mode is process-wide, so it is set back whatever
            // the test's outcome.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void theCustomSourceAndSuDialogsStoreTheTextAndShowIt() {
        PreferenceFragmentCompat fragment = open();
        fragment.findPreference("customize_source_s").performClick();
        answer("com.example.store");
        assertEquals("com.example.store", AppUtils.prefs.getString("customize_source_s", null));
        // The stored text also becomes the entry's summary.
        assertEquals("com.example.store", fragment.findPreference("customize_source_s").getSummary());
        // an empty source goes back to this app's own package
        fragment.findPreference("customize_source_s").performClick();
        answer("");
        assertEquals("com.velneno.packageinstalles", fragment.findPreference("customize_source_s").getSummary());

        fragment.findPreference("customize_su_s").performClick();
        answer("/system/xbin/su");
        // getCustomSuCommand reads the value the su dialog just wrote.
        assertEquals("/system/xbin/su", AppUtils.getCustomSuCommand());
        assertEquals("/system/xbin/su", fragment.findPreference("customize_su_s").getSummary());
    }

    @Test
    public void theDefaultInstallerSwitchKeepsOnlyWhatTheSystemTook() throws Exception {
        installOtherInstaller();
        PreferenceFragmentCompat fragment = open();
        // In these cases, preferred_activities_set is enabled exactly when this switch is on.
        TwoStatePreference defaultInstaller = fragment.findPreference("preferred_activities");

        // no privileged back end: the request fails and the switch stays off
        defaultInstaller.performClick();
        assertFalse(defaultInstaller.isChecked());
        // A failed request still shows a toast, while the switch and its dependent entry stay off.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("向系统发出请求失败!"));
        assertFalse(fragment.findPreference("preferred_activities_set").isEnabled());

        // Shizuku running as uid 2000 with the permission granted gives the request a back end, so
        // the same click now succeeds.
        Device.startShizuku(application, 2000, true);
        defaultInstaller.performClick();
        assertEquals("已向系统发出请求。", ShadowToast.getTextOfLatestToast());
        assertTrue(defaultInstaller.isChecked());
        assertTrue(fragment.findPreference("preferred_activities_set").isEnabled());
    }

    @Test
    public void theModuleAndFocusSwitchesSaveTheModuleConfig() throws Exception {
        installOtherInstaller();
        PreferenceFragmentCompat fragment = open();
        fragment.findPreference("module_enable").performClick();
        // The first click turns the module off, so moduleEnable reads false. The second click
        // turns it back on.
        assertFalse(moduleConfig().getBoolean("moduleEnable"));
        fragment.findPreference("module_enable").performClick();
        assertTrue(moduleConfig().getBoolean("moduleEnable"));
        // this app is not the default installer, so the default switch follows the module's
        assertTrue(((TwoStatePreference) fragment.findPreference("preferred_activities")).isChecked());
        // The dependent entry stays disabled even though the default switch now shows on.
        assertFalse(fragment.findPreference("preferred_activities_set").isEnabled());

        fragment.findPreference("focused_mode").performClick();
        JSONObject focused = moduleConfig().getJSONObject("focusedMode");
        assertTrue(focused.getBoolean("enable"));
        // Turning focused mode on stores a package list whose first entry is
        // com.android.launcher3.
        assertEquals("com.android.launcher3", focused.getJSONArray("packageList").getString(0));
    }

    @Test
    public void eachModuleOptionSavesItsOwnFlag() throws Exception {
        PreferenceFragmentCompat fragment = open();
        // keys and flags pair up by index: each preference key is checked against the JSON field
        // in mod_config.json at the same position.
        String[] keys = {"disable_flag_secure", "app_downgrade", "pretend_screen_rest", "takeover_unload", "system_installs", "detail_log"};
        String[] flags = {"disableFlagSecure", "isAppDowngrade", "pretendScreenRest", "takeoverUnload", "isSystemInstalls", "detailLog"};
        for (int i = 0; i < keys.length; i++) {
            TwoStatePreference option = fragment.findPreference(keys[i]);
            option.performClick();
            // The key is the failure message, so a failing option is named. The JSON flag must
            // equal the switch's state after one click, whatever that state is.
            assertEquals(keys[i], option.isChecked(), moduleConfig().getBoolean(flags[i]));
        }
    }

    @Test
    public void theHomeAppListSkipsASystemAppAndAsksForAnother() {
        // Flags 0 make this home app a non-system one, unlike the system package the menu's other
        // entry leads to.
        Device.installApp(application, "com.example.home", "Home", 0);
        Device.addHomeActivity(application, new ComponentName("com.example.home", "com.example.home.Home"));
        Device.startShizuku(application, 2000, true);
        IntegerSimpleMenuPreference launcherMode = open().findPreference("launcher_mode");
        SimpleMenuPopupWindow menu = ReflectionHelpers.getField(launcherMode, "mPopupWindow");
        // Entry order is read from the menu itself. If entry 0 is Launcher, home is 1 and 1 - home
        // is 0; otherwise home is 0 and the other entry is 1.
        int home = "Launcher".contentEquals(launcherMode.getEntries()[0]) ? 1 : 0;
        // Picking the other entry lands on a system app, which is skipped with a toast.
        menu.getOnItemClickListener().onClick(1 - home);
        assertEquals("已跳过系统应用。", ShadowToast.getTextOfLatestToast());

        menu.getOnItemClickListener().onClick(home);
        assertEquals("已向系统发出请求。", ShadowToast.getTextOfLatestToast());
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The request's effect is checked through resolution: the home intent now resolves to
        // com.example.home.
        assertEquals("com.example.home", application.getPackageManager().resolveActivity(homeIntent, 0).activityInfo.packageName);

        // the chosen entry survives a state save, through the app's own saved state
        Bundle saved = new Bundle();
        launcherMode.saveHierarchyState(saved);
        // Writing the bundle through a Parcel and reading it back makes the saved state go through
        // real parceling, so state that cannot be parceled fails here.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The test's class loader is passed so the preference's saved-state class can be rebuilt
        // from the parcel.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        IntegerSimpleMenuPreference reopened = open().findPreference("launcher_mode");
        reopened.restoreHierarchyState(restored);
        // The restored value is the chosen menu index as a string, the same number the item click
        // received.
        assertEquals(String.valueOf(home), reopened.getValue());
    }

    @Test
    public void trimmingTheCachesRunsTheDeviceCommand() throws Exception {
        open().findPreference("trim_caches").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> "已清理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已清理", ShadowToast.getTextOfLatestToast());
        // The logged command must match exactly, including the 1024G argument.
        assertTrue(Files.readAllLines(Paths.get("target/stub-commands.log")).contains("cmd package trim-caches 1024G"));
    }

    @Test
    public void theComponentSwitchesHideTheIconAndTurnOffTheUninstaller() {
        PreferenceFragmentCompat fragment = open();
        PackageManager packageManager = application.getPackageManager();
        ComponentName icon = new ComponentName(application, "com.velneno.packageinstalles.vision.LaunchMainUi");
        fragment.findPreference("hide_icon").performClick();
        // One click on hide_icon disables the LaunchMainUi component and leaves the switch
        // checked.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(icon));
        assertTrue(((TwoStatePreference) fragment.findPreference("hide_icon")).isChecked());

        TwoStatePreference uninstaller = fragment.findPreference("uninstaller_activity");
        uninstaller.performClick();
        // One click turns this switch off, so it starts on, and the same click disables
        // UninstallerActivity.
        assertFalse(uninstaller.isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(
                new ComponentName(application, "com.velneno.packageinstalles.UninstallerActivity")));
    }

    @Test
    public void blockingTheUninstallGoesThroughShizuku() {
        PreferenceFragmentCompat fragment = open();
        TwoStatePreference block = fragment.findPreference("block_uninstall");
        block.performClick();
        // Without Shizuku the click is refused: the switch stays off and a toast is shown instead.
        assertFalse(block.isChecked());
        assertEquals("不支持 root 模式", ShadowToast.getTextOfLatestToast());

        Device.startShizuku(application, 2000, true);
        block.performClick();
        assertTrue(block.isChecked());
        // With Shizuku running and the permission granted, the app's own package ends up in
        // PackageService.blockedUninstall.
        assertTrue(PackageService.blockedUninstall.contains(application.getPackageName()));
    }
}
