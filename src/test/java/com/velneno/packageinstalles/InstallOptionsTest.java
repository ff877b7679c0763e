/*
 * Feeds InstallActivity inputs other than a single APK and checks its options, reusing file, open
 * and text from InstallActivityTest. Some tests change shared state: the install_module setting,
 * the SollevikStore trust list and its singleton, and Build.SUPPORTED_ABIS, which is the only one
 * put back in a finally block. Each test starts from Device.prepare in device().
 */
package com.velneno.packageinstalles;

import static com.velneno.packageinstalles.InstallActivityTest.file;
import static com.velneno.packageinstalles.InstallActivityTest.open;
import static com.velneno.packageinstalles.InstallActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.sollevik.SollevikStore;
import com.velneno.packageinstalles.core.installer.apks.InstallMagiskModuleA;
import device.Device;

/** The install dialog's other inputs (bundle, several files, zip module) and its options. */
@RunWith(RobolectricTestRunner.class)
public class InstallOptionsTest {

    @Before
    public void device() {
        Device.prepare(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens module.zip with the zip MIME type, as the module tests need.
     */
    private static InstallActivity module() {
        return open(new Intent(Intent.ACTION_VIEW).setDataAndType(file("module.zip"), "application/zip"));
    }

    @Test
    public void aBundleShowsItsBaseApk() {
        // The bundle is opened with the generic octet-stream type, and its details must come from
        // the base APK inside it.
        InstallActivity activity = open(new Intent(Intent.ACTION_VIEW).setDataAndType(file("sample.apks"), "application/octet-stream"));
        assertEquals("包名: com.example.sample", text(activity, android.R.id.text1));
        assertEquals("SDK: 最低 21 目标 30", text(activity, R.id.text7).trim());
    }

    @Test
    public void severalFilesShowHowManyPackages() {
        // With two URIs in EXTRA_STREAM, text3 shows the package count in place of an installed
        // version.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/vnd.android.package-archive")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(file("sample.apk"), file("update.apk"))));
        assertEquals("已安装: 共计 2 个安装包", text(open(intent), R.id.text3));
    }

    @Test
    public void aZipModuleShowsItsPropertiesAndDetailsOnLongPress() {
        InstallActivity activity = module();
        assertEquals("Sample Module", text(activity, android.R.id.title));
        assertEquals("版本: v2.0 (20)", text(activity, android.R.id.text2));
        // The long press opens the details panel, and the author and description fields are read
        // after it.
        activity.findViewById(android.R.id.text1).performLongClick();
        assertEquals("Author: Tester", text(activity, R.id.modAuthor));
        assertEquals("modDescription: A module for the tests=yes", text(activity, R.id.modDescription));
    }

    @Test
    public void theTrustBoxAllowsTheCallerAndAModuleNeedsTheSwitch() {
        InstallActivity activity = module();
        ((CheckBox) activity.findViewById(R.id.confirm_checkbox)).setChecked(true);
        // Confirming with the trust box checked stores flags 1 for the caller referrer and shows a
        // toast. Because install_module is off, the module is then refused with a toast and the
        // activity finishes.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, SollevikStore.getInstance(activity).getPackageMap().get("referrer").flags);
        assertTrue(ShadowToast.showedToast("已允许"));
        assertEquals("! 需Root模式 需打开开关", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheSwitchAndRootAModuleGoesToTheConsole() {
        // commit() sets the switch before open() reads it. Root needs no setup here, because the
        // prepared device already runs commands as root (see PrivilegedShellTest).
        app.support.AppUtils.prefs.edit().putBoolean("install_module", true).commit();
        InstallActivity activity = module();
        activity.findViewById(R.id.btn_confirm).performClick();
        // The console activity receives the module's path in the MOD_PATH extra, equal to the file
        // URI's path.
        Intent console = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InstallMagiskModuleA.class.getName(), console.getComponent().getClassName());
        assertEquals(file("module.zip").getPath(), console.getStringExtra("moe.manager.extra.MOD_PATH"));
    }

    @Test
    public void theHandOffBoxOpensTheChooser() {
        InstallActivity activity = open("sample.apk");
        ((CheckBox) activity.findViewById(R.id.confirm_checkbox5)).setChecked(true);
        // With the hand-off box checked, confirming starts a chooser that wraps an intent whose
        // data is the APK's URI.
        activity.findViewById(R.id.btn_confirm).performClick();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file("sample.apk"), target.getData());
    }

    @Test
    public void anApkWithOnly32BitCodeIsTagged() {
        // SUPPORTED_ABIS is a static field. It is replaced by reflection and restored in finally,
        // so later tests see the original value.
        String[] abis = Build.SUPPORTED_ABIS;
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"armeabi-v7a", "armeabi"});
        try {
            InstallActivity activity = open("lib32.apk");
            activity.findViewById(android.R.id.text1).performLongClick();
            // With only 32-bit ABIs reported, lib32.apk's detail line must end with the 32-bit
            // tag, while sample.apk's must not contain it.
            assertTrue(text(activity, R.id.text4).endsWith("32位"));
            activity = open("sample.apk");
            activity.findViewById(android.R.id.text1).performLongClick();
            assertTrue(!text(activity, R.id.text4).contains("32位"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        }
    }

    @Test
    public void aLongPressOnAFileThatIsGoneStillShowsTheOptions() throws Exception {
        File copy = File.createTempFile("gone", ".apk");
        Files.copy(new File(file("sample.apk").getPath()).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        InstallActivity activity = open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(copy), "application/vnd.android.package-archive"));
        // The file is deleted after the dialog opened, so the long press can only work from what
        // was already loaded.
        copy.delete();
        // performLongClick returns true only when a listener handled the press.
        assertTrue(activity.findViewById(android.R.id.text1).performLongClick());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_checkbox5).getVisibility());
    }

    @Test
    public void aModuleWhosePropertiesCantBeReadStillOpens() throws Exception {
        File zip = File.createTempFile("damaged", ".zip");
        // Writes a one-entry zip with readable properties, which is damaged below.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("module.prop"));
            out.write("id=damaged\nname=Damaged\n".getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // the entry's deflated data, after its 30-byte header and name, begins with a block type that doesn't exist
        bytes[30 + "module.prop".length()] = 0x07;
        // Writes the damaged bytes back, so inflating the entry fails when the module is read.
        Files.write(zip.toPath(), bytes);
        InstallActivity activity = open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(zip), "application/zip"));
        // When the properties can't be read, the title falls back to the file name.
        assertEquals(zip.getName(), text(activity, android.R.id.title));
    }

    @Test
    public void aTrustListThatCantBeReadIsKeptAsItWas() throws Exception {
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Rpackages.json");
        // The JSON is cut off after the first entry, so it can't be parsed.
        String stored = "{\"version\":1,\"packages\":[{\"pack\":\"referrer\",\"flags\":1},";
        Files.write(list.toPath(), stored.getBytes(StandardCharsets.UTF_8));
        // The singleton is cleared before and after getInstance, so this load reads the damaged
        // file and later tests don't reuse this store.
        SollevikStore.instance = null;
        SollevikStore.getInstance(RuntimeEnvironment.getApplication());
        SollevikStore.instance = null;
        // The file must be byte for byte unchanged, so the failed read leaves the stored list as
        // it was.
        assertEquals(stored, new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
    }
}
