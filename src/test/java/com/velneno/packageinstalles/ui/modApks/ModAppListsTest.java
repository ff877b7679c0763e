/*
 * Checks ModApksActivity's app list, the per-app ModConfigActivity and
 * ApplicationManagementActivity on a device that has one extra installed app, com.example.sample.
 * open() starts the list with an Rconfig mode extra and waits until its adapter holds three
 * entries, and packages() maps those entries to package names. Mode 1 is used to check listing and
 * search. Mode 999 is used to check that tapping a row opens the configuration screen, whose
 * checkbox writes to ModConfig and to mod_config.json and whose remove action drops the app. The
 * last test stores flags for referrer through SollevikStore and expects it as the only allowed
 * app.
 */
package com.velneno.packageinstalles.ui.modApks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.ui.management.ApplicationManagementActivity;
import com.velneno.packageinstalles.ui.modApks.Config.ModConfig;
import com.velneno.packageinstalles.ui.modApks.Config.ModConfigActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.listing.item.AppEntry;
import app.sollevik.SollevikStore;
import device.Device;
import support.AppSearchListener;

/** The module's app lists, the per-app configuration and the allowed apps. */
@RunWith(RobolectricTestRunner.class)
public class ModAppListsTest {
    private Application application;

    @Before
    public void device() {
        application = RuntimeEnvironment.getApplication();
        Device.prepare(application);
        Device.installApp(application, "com.example.sample", "Sample App", ApplicationInfo.FLAG_HAS_CODE);
    }

    /**
     * Each item is cast to AppEntry, so a list holding anything else fails with ClassCastException
     * rather than being skipped.
     */
    private static List<String> packages(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(((AppEntry) item).packageName);
        }
        return names;
    }

    private ModApksActivity open(int mode) {
        Intent intent = new Intent(application, ModApksActivity.class).putExtra("Rconfig", mode);
        ModApksActivity activity = Robolectric.buildActivity(ModApksActivity.class, intent).setup().visible().get();
        // The condition is an exact count of three, so a change in how many entries the list shows
        // changes what this waits for.
        Device.waitFor(() -> activity.adapterHelper.items.size() == 3);
        return activity;
    }

    @Test
    public void theListShowsTheInstalledAppsAndTheSearchFiltersThem() {
        ModApksActivity activity = open(1);
        assertTrue(packages(activity.adapterHelper.items).contains("referrer"));
        assertTrue(packages(activity.adapterHelper.items).contains("com.example.sample"));
        ((AppSearchListener) ReflectionHelpers.getField(activity, "queryListener")).onQueryTextChange("sample a");
        assertEquals(List.of("com.example.sample"), packages(activity.adapterHelper.items));
    }

    @Test
    public void inTheConfigurationModeATapOpensTheAppsScreenWhoseChangesAreSaved() throws Exception {
        ModApksActivity activity = open(999);
        RecyclerView list = activity.findViewById(android.R.id.list);
        // Measuring and laying out the RecyclerView by hand binds its first rows. Without this,
        // findViewHolderForAdapterPosition(0) has no holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModConfigActivity.class.getName(), next.getComponent().getClassName());
        // Which app sits in the first row is not fixed by the test, so the package taken from the
        // started intent's packageName extra is used for every later check.
        String app = next.getStringExtra("packageName");

        // The configuration screen is built from the very intent the list started, so it gets the
        // same extras.
        ModConfigActivity config = Robolectric.buildActivity(ModConfigActivity.class, next).setup().get();
        ((CheckBox) config.findViewById(R.id.white_app)).setChecked(true);
        // Ticking the box is enough: the in-memory config and the saved file both change without
        // any further step.
        assertTrue(ModConfig.config.getAppLists().get(app).isWhiteApp());
        File saved = new File(application.getFilesDir(), "mod_config.json");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains(app));

        Shadows.shadowOf(config).clickMenuItem(0x7f0a7777); // the app bar's action: remove
        // Removal drops the app's key from the map, not just its flags.
        assertFalse(ModConfig.config.getAppLists().containsKey(app));
    }

    @Test
    public void theAllowedAppsShowATrustedCaller() {
        // Setting flag value 1 on referrer is what makes it appear as the only allowed app.
        SollevikStore.getInstance(application).setPackageFlags(1, "referrer");
        ApplicationManagementActivity activity = Robolectric.buildActivity(ApplicationManagementActivity.class).setup().get();
        Device.waitFor(() -> !activity.adapter.items.isEmpty());
        assertEquals(List.of("referrer"), packages(activity.adapter.items));
    }
}
