/*
 * Runs the app's install, notification, clean-up and default-app code under Robolectric against
 * the sample packages in target/test-apks. Before each test, device() prepares the simulated
 * device and starts Shizuku with uid 2000, so every test here, not only the install tests, sees a
 * running Shizuku binder. Shizuku installs go through installThroughShizuku, which builds an
 * InstallRequest from a file name and hands it to ApkInstaller; the Dhizuku test builds its own
 * request for DhizukuInstaller. Outcomes are read from the InstallStatus fields state, detail and
 * message, and from the package manager afterwards.
 */
package app.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;
import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;
import com.velneno.packageinstalles.install.InstallApksIntentService;
import com.velneno.packageinstalles.vision.provider.ROProviderFD;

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
import java.nio.file.StandardCopyOption;
import java.util.List;

import app.defaultapp.DefaultAppManager;
import app.installer2.InstallRequest;
import app.installer2.InstallStatus;
import app.ui.InstallNotifier;
import app.sollevik.DeleteUrisTask;
import com.rosan.dhizuku.api.Dhizuku;
import device.Device;
import device.DhizukuApp;
import sollevik.dhizuku.DhizukuInstaller;

@RunWith(RobolectricTestRunner.class)
public class InstallBackendsTest {
    /**
     * Set in device() before every test and shared by the helper and the assertions.
     */
    private Application application;

    @Before
    public void device() {
        application = RuntimeEnvironment.getApplication();
        Device.prepare(application);
        Device.startShizuku(application, 2000, true);
    }

    /**
     * Installs the named file from target/test-apks, where bundle marks a .apks bundle rather than
     * a single APK. The request and the install call carry the same URI string, bundle flag and
     * source package name, and the status is returned as the installer reports it.
     */
    private InstallStatus installThroughShizuku(String file, boolean bundle) throws Exception {
        Uri uri = Uri.fromFile(new File("target/test-apks/" + file).getAbsoluteFile());
        InstallRequest request = new InstallRequest();
        request.setApkUri(uri.toString());
        request.setApks(bundle);
        // The split name "-1" is passed through unchanged, and the Dhizuku test uses the same
        // value.
        request.setSplitName("-1");
        request.setInstallerSourcePackageName("com.android.vending");
        return new ApkInstaller(application, new UriInfo(uri), 1).install(uri.toString(), bundle, "com.android.vending", request);
    }

    @Test
    public void shizukuInstallsAnApkAndABundleWithItsSplit() throws Exception {
        // The APK is installed first and the bundle over it; the bundle flag comes from the
        // extension, so "sample.apk" gives false and "sample.apks" gives true.
        for (String file : new String[]{"sample.apk", "sample.apks"}) {
            InstallStatus status = installThroughShizuku(file, file.endsWith(".apks"));
            // These tests expect state 0 for a success and 1 for a failure (see
            // aBrokenFileFailsWithTheDevicesMessage); the file name is the assertion message, so a
            // failure names the input that broke.
            assertEquals(file, 0, status.state);
            assertEquals("com.example.sample", status.detail);
            assertEquals("1.2.3", application.getPackageManager().getPackageInfo("com.example.sample", 0).versionName);
        }
        // Checked once after the loop: the bundle, installed last, must leave the split
        // config.xxhdpi on the package.
        assertArrayEquals(new String[]{"config.xxhdpi"}, application.getPackageManager().getPackageInfo("com.example.sample", 0).splitNames);
    }

    @Test
    public void dhizukuInstallsAnApkWhenItsAppIsThere() throws Exception {
        // The Dhizuku app is put on the device first, and the test requires Dhizuku.init to
        // succeed before any install is tried.
        DhizukuApp.install();
        assertTrue(Dhizuku.init(application));
        Uri uri = Uri.fromFile(new File("target/test-apks/sample.apk").getAbsoluteFile());
        InstallRequest request = new InstallRequest();
        request.setApkUri(uri.toString());
        request.setSplitName("-1");
        // The bundle flag is false for the single APK, and ApkInstaller plays no part in this
        // path.
        InstallStatus status = new DhizukuInstaller(new UriInfo(uri)).install(uri.toString(), false, "com.android.vending", request);
        assertEquals(0, status.state);
        assertEquals("1.2.3", application.getPackageManager().getPackageInfo("com.example.sample", 0).versionName);
    }

    @Test
    public void aBrokenFileFailsWithTheDevicesMessage() throws Exception {
        // broken.apk takes the same Shizuku path, and the message must begin with the device's
        // parse error code.
        InstallStatus status = installThroughShizuku("broken.apk", false);
        assertEquals(1, status.state);
        assertTrue(status.message, status.message.startsWith("INSTALL_PARSE_FAILED_NOT_APK"));
    }

    @Test
    public void theResultNotificationLaunchesOrReinstalls() {
        ApksInfo2 info = new ApksInfo2();
        info.setAppPN("com.example.sample");
        Intent intent = new Intent().setData(Uri.parse("file:///sdcard/sample.apk"));
        // Two notifications with different titles are posted: a success (true) and a failure
        // (false), both carrying the same intent.
        new InstallNotifier(application).showInstallResult(info, "已安装 Sample", "耗时:1s", true, intent);
        new InstallNotifier(application).showInstallResult(info, "安装失败 Sample", "INSTALL_FAILED_VERSION_DOWNGRADE", false, intent);
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        boolean launch = false;
        boolean reinstall = false;
        // Notifications are told apart by title. The success one must offer the launch and
        // app-info actions in that order; any other is taken as the failure, which must offer
        // reinstall first and a downgrade text derived from INSTALL_FAILED_VERSION_DOWNGRADE.
        for (Notification notification : Shadows.shadowOf(manager).getAllNotifications()) {
            String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            if (title.equals("已安装 Sample")) {
                launch = notification.actions[0].title.equals("启动") && notification.actions[1].title.equals("应用信息");
            } else {
                reinstall = notification.actions[0].title.equals("重新安装")
                        && notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("降级失败!");
            }
        }
        // Both flags start false, so a missing notification fails here.
        assertTrue(launch);
        assertTrue(reinstall);
    }

    @Test
    public void afterAnInstallTheSourceFileAndItsEntryAreDeleted() throws Exception {
        // A temporary copy is deleted instead of the shared sample, which other tests still need.
        File copy = File.createTempFile("source", ".apk");
        Files.copy(new File("target/test-apks/sample.apk").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri uri = new ROProviderFD(copy.getPath()).uri;
        InstallApksIntentService service = Robolectric.buildService(InstallApksIntentService.class).get();
        service.uriInfos.add(new UriInfo(uri));
        // The checks follow invoke() directly, so the test relies on the deletion finishing inside
        // that call.
        new DeleteUrisTask(service, 0).invoke();
        assertFalse(copy.exists());
        // The delete is also issued as a shell command; the stub records its commands in this log,
        // and the latest line must name the provider URI.
        List<String> log = Files.readAllLines(Paths.get("target/stub-commands.log"));
        assertEquals("content delete --user 0 --uri " + uri, log.get(log.size() - 1));
    }

    @Test
    public void theDefaultInstallerCheckNamesTheCurrentOpener() {
        Intent view = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT)
                .setDataAndType(Uri.parse("content://storage/emulated/0/0.apk"), "application/vnd.android.package-archive");
        ComponentName ours = new ComponentName(application, InstallActivity.class);
        // The result pairs a flag with a component. With our own activity as the opener the flag
        // is true, with another installer's component it is false, and in both cases the second
        // element is our InstallActivity.
        assertEquals(new kotlin.Pair<>(true, ours), DefaultAppManager.checkDefaultApp(view, ours, application));
        ComponentName other = new ComponentName("com.android.packageinstaller", "InstallStart");
        assertEquals(new kotlin.Pair<>(false, ours), DefaultAppManager.checkDefaultApp(view, other, application));
    }
}
