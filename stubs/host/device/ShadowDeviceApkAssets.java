package device;

import android.content.res.ApkAssets;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscApkAssets9;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the device's loading of an APK from a descriptor: the APK at the descriptor's path
 * is loaded, as on a device (Robolectric's own reads the descriptor as a bare resource table).
 * The test APKs are whole files, so a slice of one is the whole file.
 */
@Implements(value = ApkAssets.class, minSdk = Build.VERSION_CODES.R, isInAndroidSdk = false)
public class ShadowDeviceApkAssets extends ShadowArscApkAssets9 {

    @Implementation(minSdk = Build.VERSION_CODES.R)
    protected static long nativeLoadFdOffsets(int format, FileDescriptor fd, String friendlyName, long offset,
            long length, int flags, android.content.res.loader.AssetsProvider assets) throws IOException {
        return nativeLoadFd(format, fd, friendlyName, flags, assets);
    }

    @Implementation(minSdk = Build.VERSION_CODES.R)
    protected static long nativeLoadFd(int format, FileDescriptor fd, String friendlyName, int flags, android.content.res.loader.AssetsProvider assets)
            throws IOException {
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            // The file is reopened by path, so a file deleted or replaced since it was opened is
            // not what the device would read.
            String path = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString();
            return nativeLoad(format, path, flags, assets);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
