/*
 * Exercises the root install path from both ends. The first test calls apksRoot.main in-process
 * with a Base64, UTF-8 encoding of an InstallRequest's toString, and captures System.out. It then
 * decodes the InstallStatus JSON framed between two ∅ marks and checks the package manager for the
 * installed split. The other two tests call AppUtils.runAppProcess. With su set to a temporary
 * script that prints a log line and then a framed reply, the status is read back. With su left as
 * prepared, no frame arrives and status 1 is expected, with a message naming app_process.
 */
package com.velneno.packageinstalles.core.installer.apks.root;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.installer2.InstallRequest;
import app.installer2.InstallStatus;
import app.support.AppUtils;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class RootInstallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application application;

    @Before
    public void device() {
        application = RuntimeEnvironment.getApplication();
        Device.prepare(application);
    }

    /**
     * Each request carries an absolute APK path, resolved against the runner's working directory,
     * so the target/ files are found wherever the code under test reads them.
     */
    private static InstallRequest request(String path) {
        InstallRequest request = new InstallRequest();
        request.setApkUri(new File(path).getAbsolutePath());
        request.setSplitName("-1");
        request.setInstallerSourcePackageName("com.android.vending");
        return request;
    }

    @Test
    public void theRootInstallerInstallsABundleThroughThePackageServiceAndPrintsAFramedStatus() throws Exception {
        InstallRequest bundle = request("target/test-apks/sample.apks");
        bundle.setApks(true);
        String argument = Base64.encodeToString(bundle.toString()
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once. The original stream is put back
        // in finally even if main throws, so later tests still print to the real console.
        System.setOut(new PrintStream(printed, true));
        try {
            apksRoot.main(new String[]{argument});
        } finally {
            System.setOut(console);
        }
        // A reply framed as ######∅payload∅###### splits into three parts on ∅, and parts[1] is
        // the Base64 payload. Any log lines printed before the frame stay in parts[0].
        String[] parts = printed.toString().split("\u2205");
        InstallStatus status = new Gson().fromJson(new String(Base64.decode(parts[1], Base64.NO_WRAP), StandardCharsets.UTF_8),
                InstallStatus.class);
        assertEquals(0, status.state);
        assertEquals("com.example.sample", status.detail);
        // The bundle's split reaches the installed package, and config.xxhdpi is the only split
        // name expected.
        assertArrayEquals(new String[]{"config.xxhdpi"}, application.getPackageManager().getPackageInfo("com.example.sample", 0).splitNames);
    }

    @Test
    public void runAppProcessReadsTheFramedReply() throws Exception {
        InstallStatus sent = new InstallStatus();
        sent.state = 0;
        sent.detail = "com.example.sample";
        String reply = Base64.encodeToString(new Gson().toJson(sent).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        File su = folder.newFile("su");
        // The script reads its stdin to /dev/null with cat, so whatever runAppProcess writes to it
        // is consumed. It then prints an unframed log line before the framed reply, which checks
        // that runAppProcess picks the payload out of mixed output.
        Files.write(su.toPath(), ("#!/bin/sh\ncat > /dev/null\necho 'log line'\necho '######\u2205" + reply
                + "\u2205######'\n").getBytes(StandardCharsets.UTF_8));
        // Without the execute bit, the path could not be run as the su command.
        su.setExecutable(true);
        AppUtils.prefs.edit().putString("customize_su_s", su.getPath()).commit();
        InstallStatus status = app.utils.AppUtils.runAppProcess("/data/app/base.apk", apksRoot.class.getCanonicalName(),
                request("target/test-apks/sample.apk"));
        assertEquals(0, status.state);
        assertEquals("com.example.sample", status.detail);
    }

    @Test
    public void runAppProcessReportsAnUnframedReplyAsTheFailure() {
        // No su override is set here, so no framed reply comes back. The failure arrives as a
        // returned status with state 1, not as an exception.
        InstallStatus status = app.utils.AppUtils.runAppProcess("/data/app/base.apk", apksRoot.class.getCanonicalName(),
                request("target/test-apks/sample.apk"));
        assertEquals(1, status.state);
        assertTrue(status.message, status.message.contains("app_process"));
    }
}
