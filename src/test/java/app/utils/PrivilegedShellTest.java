/*
 * Checks the privileged shell paths on the simulated device: Shizuku's binder after
 * Device.startShizuku, AppUtils.runShellCommand with and without Shizuku, and RootShell against
 * the su path held in the settings. device() only prepares the device, so Shizuku is down unless a
 * test starts it.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.shell.RootResult;
import app.shell.RootShell;
import app.shell.ShellResult;
import device.Device;
import rikka.shizuku.Shizuku;

@RunWith(RobolectricTestRunner.class)
public class PrivilegedShellTest {
    private Application application;

    @Before
    public void device() {
        application = RuntimeEnvironment.getApplication();
        Device.prepare(application);
    }

    @Test
    public void theProviderHandsTheServersBinderToShizuku() {
        // The binder is absent until startShizuku runs, after which Shizuku reports the uid 2000
        // passed in.
        assertFalse(Shizuku.pingBinder());
        Device.startShizuku(application, 2000, true);
        assertTrue(Shizuku.pingBinder());
        assertEquals(2000, Shizuku.getUid());
    }

    @Test
    public void aCommandRunsThroughShizukuWithItsExitCodeAndOutput() {
        Device.startShizuku(application, 2000, true);
        // The exit code, stdout and stderr come back separately, each without its trailing
        // newline.
        ShellResult result = AppUtils.runShellCommand("echo shizuku; echo oops >&2; exit 3");
        assertEquals(3, result.exitCode);
        assertEquals("shizuku", result.out);
        assertEquals("oops", result.err);
    }

    @Test
    public void withoutShizukuACommandRunsAsRoot() {
        // Without Shizuku, the same call runs the command as root and gets back Success.
        ShellResult result = AppUtils.runShellCommand("pm uninstall --user 0 referrer");
        assertEquals(0, result.exitCode);
        assertEquals("Success", result.out);
    }

    @Test
    public void theRootShellRunsTheSuCommandOfTheSettings() {
        RootResult result = RootShell.execute("echo $0");
        assertEquals(0, result.exitCode);
        assertTrue(RootShell.isRootAvailable());
        // commit() writes the value before the next line reads it; pointing customize_su_s at a
        // missing binary must make root unavailable.
        app.support.AppUtils.prefs.edit().putString("customize_su_s", "/nonexistent/su").commit();
        assertFalse(RootShell.isRootAvailable());
    }
}
