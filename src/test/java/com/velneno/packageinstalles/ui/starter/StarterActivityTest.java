/*
 * Starts StarterActivity twice, once with the su setting as prepared and once pointed at
 * /bin/false, and compares the text1 line with the root-granted or root-denied message. shown()
 * waits until the text view holds any text at all before reading it, so the check sees the
 * finished result and not an empty view.
 */
package com.velneno.packageinstalles.ui.starter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.support.AppUtils;
import device.Device;

/** The starter screen shows what its root check found. */
@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {

    @Before
    public void device() {
        Device.prepare(RuntimeEnvironment.getApplication());
    }

    private static String shown() {
        StarterActivity activity = Robolectric.buildActivity(StarterActivity.class).setup().get();
        TextView text = activity.findViewById(android.R.id.text1);
        Device.waitFor(() -> text.length() > 0);
        return text.getText().toString();
    }

    @Test
    public void withRootTheStarterSaysSo() {
        assertEquals("- 已获取Root权限", shown());
    }

    @Test
    public void withoutRootTheStarterSaysSo() {
        // /bin/false always exits with failure, so the root check sees su refused.
        AppUtils.prefs.edit().putString("customize_su_s", "/bin/false").commit();
        assertEquals("! 无法获取Root权限", shown());
    }
}
