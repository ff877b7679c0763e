package device;

import android.os.ParcelFileDescriptor;
import android.system.Os;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Stand-in for the device's descriptor duplication: a duplicate reads the same file as the
 * original, as on a device (Robolectric's own copies the bytes into a loose file).
 */
@Implements(value = ParcelFileDescriptor.class, isInAndroidSdk = false)
public class ShadowDeviceParcelFileDescriptor extends ShadowParcelFileDescriptor {

    @Implementation
    protected static ParcelFileDescriptor dup(FileDescriptor original) throws IOException {
        try {
            Field fd = FileDescriptor.class.getDeclaredField("fd");
            fd.setAccessible(true);
            String path = Os.readlink("/proc/self/fd/" + fd.getInt(original));
            // Always read-only and with its own offset, unlike a device dup, which shares both.
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (ReflectiveOperationException | android.system.ErrnoException e) {
            throw new IOException(e);
        }
    }
}
