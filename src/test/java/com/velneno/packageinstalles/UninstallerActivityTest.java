/*
 * Drives UninstallerActivity with delete intents and checks which uninstall route it takes.
 * device() turns show_notification on before each test. open waits until the dialog can be
 * confirmed or the activity has finished. After confirmation, each test waits for the outcome
 * toast and then checks the commands in the stub log or the platform PackageInstaller's shadow.
 */
package com.velneno.packageinstalles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.support.AppUtils;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class UninstallerActivityTest {

    @Before
    public void device() {
        Device.prepare(RuntimeEnvironment.getApplication());
        AppUtils.prefs.edit().putBoolean("show_notification", true).commit();
    }

    /**
     * The dialog is filled in the background, so the helper waits until the activity finishes or
     * the positive button is visible (visibility 0). A refused intent finishes at once, which ends
     * the wait immediately.
     */
    private static UninstallerActivity open(String action, String data) {
        Intent intent = new Intent(action, Uri.parse(data));
        UninstallerActivity activity = Robolectric.buildActivity(UninstallerActivity.class, intent).setup().get();
        Device.waitFor(() -> activity.isFinishing() || (activity.dialog != null
                && activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == 0));
        return activity;
    }

    @Test
    public void confirmingUninstallsThroughThePrivilegedShell() throws Exception {
        // referrer is installed on the prepared device, so the dialog shows its package and
        // version 1.0 with code 0.
        UninstallerActivity activity = open(Intent.ACTION_DELETE, "package:referrer");
        AlertDialog dialog = activity.dialog;
        assertEquals("包名: referrer", ((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("版本: 1.0 (0)", ((TextView) dialog.findViewById(android.R.id.text2)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The uninstall runs in the background: the test waits for the success toast, then the log
        // must hold the pm command without -k.
        Device.waitFor(() -> "已成功卸载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已成功卸载", ShadowToast.getTextOfLatestToast());
        assertTrue(Files.readAllLines(Paths.get("target/stub-commands.log")).contains("pm uninstall --user 0 referrer"));
    }

    @Test
    public void keepingTheDataUninstallsWithMinusKThroughShizuku() throws Exception {
        // Shizuku is started, so the command goes through it; checking the box adds -k before the
        // package name.
        Device.startShizuku(RuntimeEnvironment.getApplication(), 2000, true);
        AlertDialog dialog = open(Intent.ACTION_DELETE, "package:referrer").dialog;
        ((CheckBox) dialog.findViewById(R.id.confirm_checkbox)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> "已成功卸载".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Files.readAllLines(Paths.get("target/stub-commands.log")).contains("pm uninstall --user 0 -k referrer"));
    }

    @Test
    public void aPackageTheDeviceLacksFailsAndFallsBackToThePlatformsUninstall() throws Exception {
        // com.example.absent isn't installed, so the shell uninstall fails with a failure toast.
        // The activity then asks the platform PackageInstaller, which the shadow records as a
        // status receiver for that package.
        UninstallerActivity activity = open(Intent.ACTION_DELETE, "package:com.example.absent");
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> "卸载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("卸载失败", ShadowToast.getTextOfLatestToast());
        ShadowPackageInstaller platform = Shadows.shadowOf(activity.getPackageManager().getPackageInstaller());
        Device.waitFor(() -> platform.getLastUninstalledStatusReceiver("com.example.absent") != null);
        assertNotNull(platform.getLastUninstalledStatusReceiver("com.example.absent"));
    }

    @Test
    public void aWrongSchemeOrActionIsRefused() {
        // A non-package scheme and a non-DELETE action are both refused with the same toast, and
        // the activity finishes.
        assertTrue(open(Intent.ACTION_DELETE, "file:///sdcard/x").isFinishing());
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        assertTrue(open(Intent.ACTION_VIEW, "package:referrer").isFinishing());
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
    }
}
