/*
 * Checks MainActivity's status card, whose text1 and text2 are joined with " | ", as back ends
 * change. With a su path that does not exist, the card shows the line for no usable back end. Once
 * Shizuku runs as uid 2000 with the grant and the PackageViewModel is refreshed, it shows Shizuku
 * over ADB. Another test starts Shizuku without the grant, taps the card and polls until the
 * permission check returns 0. The last test selects the stop item and expects a dialog to be
 * showing.
 */
package com.velneno.packageinstalles.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import com.velneno.packageinstalles.R;

import app.support.AppUtils;
import device.Device;
import device.ShizukuServer;
import rikka.shizuku.Shizuku;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application application;

    @Before
    public void device() {
        application = RuntimeEnvironment.getApplication();
        Device.prepare(application);
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            // Each pass advances the paused main looper's clock by 20 ms and also sleeps 20 ms of
            // real time, so delayed posts and work on other threads both get to run. Twenty passes
            // give about 400 ms of each.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the idling early.
                return;
            }
        }
    }

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(android.R.id.text1)).getText() + " | "
                + ((TextView) activity.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void theCardShowsWhetherABackEndCanInstall() {
        // A su path that does not exist leaves no root back end, so only Shizuku can make the card
        // say it can install.
        AppUtils.prefs.edit().putString("customize_su_s", "/nonexistent/su").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("安装器 无法安装：未获得授权 | ", status(activity));
        Device.startShizuku(application, 2000, true);
        ((app.home.PackageViewModel) activity.viewModel.getValue()).refresh(true);
        idle();
        assertEquals("安装器 可以安装 | 类型 Shizuku:(ADB)", status(activity));
    }

    @Test
    public void tappingTheCardAsksShizukuForThePermission() {
        Device.startShizuku(application, 2000, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The icon is found from the root view, and the tap goes to its parent, taken as the card.
        View card = activity.findViewById(android.R.id.icon).getRootView().findViewById(android.R.id.icon);
        ((View) card.getParent()).performClick();
        // Allows up to 50 idle rounds for the grant to arrive, stopping as soon as
        // checkSelfPermission returns 0, the granted value.
        for (int i = 0; i < 50 && Shizuku.checkSelfPermission() != 0; i++) {
            idle();
        }
        assertEquals(0, Shizuku.checkSelfPermission());
        idle();
        assertTrue(status(activity), status(activity).startsWith("安装器 可以安装"));
    }

    @Test
    public void stopAsksBeforeItExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The item is passed straight to onOptionsItemSelected as a RoboMenuItem, without
        // inflating or opening the options menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_stop));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
