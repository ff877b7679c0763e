package device;

import android.content.IIntentSender;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.ApkAssets;
import android.content.res.XmlResourceParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's installation of a committed session: the APKs written into the
 * session are parsed as the package manager parses them, a split APK (whose manifest names its
 * split) adding its split name to the base APK's package; a session whose base APK parses is
 * installed (the package then shows in the package manager, with its splits, and in the device's
 * list of installed packages) and answers success
 * with the package name, any other fails with the device's message.
 */
@Implements(value = PackageInstaller.Session.class, isInAndroidSdk = false)
public class ShadowDeviceSession extends ShadowPackageInstaller.ShadowSession {
    private File folder;
    private final List<File> written = new ArrayList<>();

    @Implementation
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
        if (folder == null) {
            folder = Files.createTempDirectory("install-session").toFile();
        }
        // Offset and length are ignored, so every open rewrites the file from its start, where the
        // device writes at the offset.
        File file = new File(folder, name);
        written.add(file);
        ReflectionHelpers.setField(ShadowPackageInstaller.ShadowSession.class, this, "outputStreamOpen", false);
        return new FileOutputStream(file);
    }

    @Implementation
    protected void commit(IntentSender statusReceiver) {
        int sessionId = ReflectionHelpers.getField(this, "sessionId");
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo base = null;
        List<String> splits = new ArrayList<>();
        List<String> splitFiles = new ArrayList<>();
        for (File apk : written) {
            PackageInfo parsed = packageManager.getPackageArchiveInfo(apk.getPath(), 0);
            String split = parsed == null ? splitName(apk) : null;
            if (parsed == null && split == null) {
                base = null;
                break;
            }
            // A split is taken whatever package its manifest names, where the device rejects a
            // split whose package differs from the base.
            if (split != null) {
                splits.add(split);
                splitFiles.add(apk.getPath());
            } else if (base == null || parsed.splitNames == null) {
                base = parsed;
            }
        }
        Intent result = new Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId);
        if (base == null) {
            result.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID)
                    .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_PARSE_FAILED_NOT_APK: Failed to parse the APK");
        } else {
            base.splitNames = splits.toArray(new String[0]);
            base.applicationInfo.splitNames = base.splitNames;
            base.applicationInfo.splitSourceDirs = splitFiles.toArray(new String[0]);
            // The first file written becomes the source directory even when it is a split.
            base.applicationInfo.sourceDir = written.get(0).getPath();
            base.applicationInfo.publicSourceDir = base.applicationInfo.sourceDir;
            base.applicationInfo.flags |= android.content.pm.ApplicationInfo.FLAG_INSTALLED;
            Shadows.shadowOf(packageManager).installPackage(base);
            try {
                if (!Files.readAllLines(Device.PACKAGES.toPath()).contains(base.packageName)) {
                    Files.write(Device.PACKAGES.toPath(), (base.packageName + "\n").getBytes(), java.nio.file.StandardOpenOption.APPEND);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            result.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                    .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, base.packageName);
        }
        try {
            IIntentSender target = statusReceiver.getTarget();
            if (target instanceof IIntentSender.Stub) {
                // A sender made in this process (the root installer's) answers directly.
                target.send(0, result, null, null, null, null, null);
            } else {
                statusReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0, result, null, null);
            }
        } catch (IntentSender.SendIntentException | android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The split that the APK's manifest names, or null for a base APK or a file that is no APK. */
    private static String splitName(File apk) {
        try (XmlResourceParser manifest = ApkAssets.loadFromPath(apk.getPath()).openXml("AndroidManifest.xml")) {
            while (manifest.next() != XmlPullParser.START_TAG) {
                continue;
            }
            return manifest.getAttributeValue(null, "split");
        } catch (IOException | XmlPullParserException e) {
            return null;
        }
    }
}
