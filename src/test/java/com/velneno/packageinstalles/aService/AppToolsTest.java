/*
 * Covers three unrelated entry points. cmdSting.dumpApkInfo prints one framed record for an APK,
 * which is captured from System.out and split into fields and an icon. The file provider must
 * serve the bytes of the app's own APK. cccService must post an ongoing foreground notification
 * once created.
 */
package com.velneno.packageinstalles.aService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.velneno.packageinstalles.cccService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import device.Device;

/** The APK dump command, the file provider and the keep-alive service. */
@RunWith(RobolectricTestRunner.class)
public class AppToolsTest {
    private Application application;

    @Before
    public void device() {
        application = RuntimeEnvironment.getApplication();
        Device.prepare(application);
    }

    @Test
    public void theDumpCommandPrintsTheFramedRecordOfAnApk() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped to capture the record and restored in finally, so later tests
        // print normally.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            cmdSting.dumpApkInfo(new String[]{new File("target/test-apks/lib32.apk").getAbsolutePath()});
        } finally {
            System.setOut(out);
        }
        String record = printed.toString("UTF-8").trim();
        // The record is framed by ###### and split by ∅: label, package, version name, version
        // code, minimum SDK, target SDK, then the icon.
        assertTrue(record, record.startsWith("######∅Sample App∅com.example.sample∅1.2.3∅7∅21∅30∅"));
        assertTrue(record.endsWith("∅######"));
        // the icon, a round shape, keeps its clear corners
        byte[] icon = android.util.Base64.decode(record.substring(record.indexOf("∅30∅") + 4, record.lastIndexOf("∅######")), 0);
        assertEquals(0, android.graphics.Color.alpha(android.graphics.BitmapFactory.decodeByteArray(icon, 0, icon.length).getPixel(0, 0)));
    }

    @Test
    public void theFileProviderServesTheAppsOwnApk() throws Exception {
        // Robolectric's package code path may not exist, so the sample APK is copied there first.
        File apk = new File(application.getPackageCodePath());
        if (!apk.exists()) {
            Files.copy(new File("target/test-apks/sample.apk").toPath(), apk.toPath());
        }
        ParcelFileDescriptor descriptor = application.getContentResolver()
                .openFileDescriptor(Uri.parse("content://com.velneno.packageinstalles.fileprovider/apk_file"), "rw");
        try (FileInputStream in = new FileInputStream(descriptor.getFileDescriptor())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void theKeepAliveServiceShowsItsOngoingNotification() {
        // create() runs onCreate, which must already have started the service in the foreground
        // with this notification.
        cccService service = Robolectric.buildService(cccService.class).create().get();
        Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals("Test", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
