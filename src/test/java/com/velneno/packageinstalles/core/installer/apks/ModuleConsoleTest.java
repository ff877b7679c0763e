/*
 * Drives InstallMagiskModuleA under Robolectric with a module zip path in its MOD_PATH extra, then
 * reads the console text in text1 and the app bar's action. flash() builds and sets up the
 * activity, waits for its interactive flag and drains the main looper, so the asserts see finished
 * output. One test expects the install lines, an enabled OK action, and a last logged command that
 * passes magisk a file in the cache directory. The other points the su setting at /bin/false and
 * expects the console to hold only the no-root line.
 */
package com.velneno.packageinstalles.core.installer.apks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import device.Device;

/** The module console flashes the zip that it is given through the root shell. */
@RunWith(RobolectricTestRunner.class)
public class ModuleConsoleTest {

    @Before
    public void device() {
        Device.prepare(RuntimeEnvironment.getApplication());
    }

    private static InstallMagiskModuleA flash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallMagiskModuleA.class)
                .putExtra("moe.manager.extra.MOD_PATH", new File("target/test-apks/module.zip").getAbsolutePath());
        InstallMagiskModuleA activity = Robolectric.buildActivity(InstallMagiskModuleA.class, intent).setup().get();
        // Reading output before interactive turns true could catch a console that is still being
        // written.
        Device.waitFor(() -> activity.interactive);
        // Idling runs whatever is still posted to the main looper, so text queued for the console
        // is on screen before output() reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String output(InstallMagiskModuleA activity) {
        return ((TextView) activity.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void theModuleIsCopiedAndFlashedThroughMagisk() throws Exception {
        InstallMagiskModuleA activity = flash();
        assertTrue(output(activity), output(activity).endsWith("- Installing Sample Module\n- Done"));
        assertTrue(activity.appBar.isActionEnabled());
        assertEquals("OK", activity.appBar.getActionText().toString());
        List<String> log = Files.readAllLines(Paths.get("target/stub-commands.log"));
        // Only the last line of the command log is checked, so any earlier commands in the same
        // log do not affect the test.
        String command = log.get(log.size() - 1);
        assertTrue(command, command.startsWith("magisk --install-module " + activity.getCacheDir()));
    }

    @Test
    public void withoutRootTheConsoleSaysSo() {
        // /bin/false always exits with failure, so the root check fails. commit() writes
        // synchronously, so the setting is in place before the activity starts.
        app.support.AppUtils.prefs.edit().putString("customize_su_s", "/bin/false").commit();
        InstallMagiskModuleA activity = flash();
        assertEquals("! 无法获取Root权限", output(activity));
        assertTrue(activity.appBar.isActionEnabled());
    }
}
