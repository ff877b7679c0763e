package libcore.io;

import android.os.Process;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Stand-in for the device's process: on the JVM the native getuid and readlink answer nothing.
 * Here an app runs under its own uid, which is what Process.myUid() reports, and the links of its
 * process's descriptors (/proc/PID/task/TID/fd/N, with Robolectric's ids) are this JVM's.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowAppProcessLinux extends ShadowLinux {

    @Implementation
    protected int getuid() {
        return Process.myUid();
    }

    @Implementation
    protected String readlink(String path) throws ErrnoException {
        String real = path.replaceFirst("^/proc/\\d+/task/\\d+/fd/", "/proc/self/fd/");
        try {
            return Files.readSymbolicLink(Paths.get(real)).toString();
        } catch (IOException e) {
            // Any failure reports ENOENT, where the device gives the real errno.
            throw new ErrnoException("readlink", OsConstants.ENOENT);
        }
    }
}
