package libcore.io;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Stand-in for the device's process identity: on the JVM the native getuid answers nothing, while
 * on a device an app runs under its own uid, which is what Process.myUid() reports here.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowAppProcessLinux extends ShadowLinux {

    @Implementation
    protected int getuid() {
        return Process.myUid();
    }
}
