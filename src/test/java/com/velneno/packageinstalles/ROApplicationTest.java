/*
 * Checks what ROApplication sets up when the process starts: AppHelper's application and APK path,
 * the IntBox default, the initialised flag and crash callback in app.utils.AppUtils, and the
 * default uncaught-exception handler. It also checks that the settings readers use the
 * device-protected "settings" file, and that a line logged through Logger reaches the log file.
 */
package com.velneno.packageinstalles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.log2.LogExecutors;
import app.log2.LogFile;
import app.log2.Logger;
import app.settings.IntBox;
import app.support.AppUtils;
import app.util2.AppHelper;
import exceptions.UncaughtHandler;

@RunWith(RobolectricTestRunner.class)
public class ROApplicationTest {

    @Test
    public void applicationStartsAndArmsTheCrashGuard() {
        Context application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof ROApplication);
        assertSame(application, AppHelper.getApplication());
        assertEquals(application.getPackageResourcePath(), AppHelper.getAppApkPath());
        assertEquals(0, IntBox.DEFAULT.value);
        assertTrue(app.utils.AppUtils.initialized);
        assertTrue(app.utils.AppUtils.crashCallback != null);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtHandler);
    }

    @Test
    public void settingsReadersUseTheDeviceProtectedSettingsFile() {
        Context application = RuntimeEnvironment.getApplication();
        // The holder is static and made once per process: start this test's application afresh.
        AppUtils.prefs = null;
        ((ROApplication) application).onCreate();
        // With nothing stored, the installation mode defaults to "shizuku".
        assertEquals("shizuku", AppUtils.getInstallationMode());
        // Values committed to "settings" in device-protected storage are returned by the readers
        // right after, so that is the file they read.
        application.createDeviceProtectedStorageContext().getSharedPreferences("settings", 0).edit()
                .putString("installation_mode", "root").putBoolean("show_notification", true).commit();
        assertEquals("root", AppUtils.getInstallationMode());
        assertTrue(AppUtils.getShowNotification());
    }

    @Test
    public void aLoggedLineReachesTheLogFile() throws Exception {
        Logger.info("hello from the test");
        // Waits up to 5 seconds on an empty task submitted after the log call, relying on it
        // finishing only after the earlier write.
        LogExecutors.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        // logName serves as the directory that holds SolleVik.log.
        File log = new File(LogFile.getInstance().logName, "SolleVik.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("hello from the test"));
    }
}
