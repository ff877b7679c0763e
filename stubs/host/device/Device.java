package device;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import moe.shizuku.api.BinderContainer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Stand-in for the device around the app, as Robolectric leaves it out: external storage, the
 * app's uid, storage access that its user has given, the app ("referrer", Robolectric's name for
 * an activity's caller) that sends the intents, and su, which is the root stand-in
 * stubs/host/bin/su (the preference customize_su_s names it, as a user would).
 */
public final class Device {
    /** The device's list of installed packages, one name a line, which pm reads and edits. */
    public static final File PACKAGES = new File("target/device-packages.txt").getAbsoluteFile();

    public static void prepare(Application application) {
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(application.getPackageManager()).setPackagesForUid(Process.myUid(), application.getPackageName());
        Shadows.shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        application.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), application.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PackageInfo caller = new PackageInfo();
        caller.packageName = "referrer";
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = "referrer";
        caller.applicationInfo.nonLocalizedLabel = "Files";
        caller.applicationInfo.flags = ApplicationInfo.FLAG_HAS_CODE;
        caller.applicationInfo.sourceDir = new File("target/test-apks/sample.apk").getAbsolutePath();
        caller.applicationInfo.publicSourceDir = caller.applicationInfo.sourceDir;
        caller.versionName = "1.0";
        Shadows.shadowOf(application.getPackageManager()).installPackage(caller);
        // the device's own launcher, a system app that answers the home intent
        installApp(application, "com.android.launcher3", "Launcher", ApplicationInfo.FLAG_SYSTEM);
        addHomeActivity(application, new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"));
        // The app's "settings" store, opened as ROApplication opens it once per process: each test is a new process.
        app.support.AppUtils.prefs = application.createDeviceProtectedStorageContext().getSharedPreferences("settings", 0);
        app.support.AppUtils.prefs.edit()
                .putString("customize_su_s", new File("stubs/host/bin/su").getAbsolutePath()).commit();
        PackageService.register();
        // the installed packages as the device's pm sees them (stubs/host/bin/pm)
        StringBuilder installed = new StringBuilder();
        for (PackageInfo info : application.getPackageManager().getInstalledPackages(0)) {
            installed.append(info.packageName).append('\n');
        }
        try {
            java.nio.file.Files.write(PACKAGES.toPath(), installed.toString().getBytes());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // A device where the Shizuku server has not started (the library keeps its binder in statics).
        org.robolectric.util.ReflectionHelpers.setStaticField(rikka.shizuku.Shizuku.class, "binder", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(rikka.shizuku.Shizuku.class, "service", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(rikka.shizuku.Shizuku.class, "binderReady", false);
        // and no Dhizuku app (the client keeps its server binder in a static)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.rosan.dhizuku.api.Dhizuku.class, "server", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(rikka.shizuku.Shizuku.class, "permissionGranted", false);
    }

    /** Runs the device's main looper, while the app's background work goes on, until done (5 s at most). */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** Installs an app of that name and label on the device (flags: ApplicationInfo's). */
    public static void installApp(Application application, String packageName, String label, int flags) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        app.applicationInfo.flags = flags;
        Shadows.shadowOf(application.getPackageManager()).installPackage(app);
    }

    /** Makes the activity answer the home intent, as a launcher's manifest says. */
    public static void addHomeActivity(Application application, ComponentName activity) {
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(application.getPackageManager()).addActivityIfNotPresent(activity);
        Shadows.shadowOf(application.getPackageManager()).addIntentFilterForActivity(activity, home);
    }

    /**
     * Starts the Shizuku server stand-in, which hands its binder to the app through the app's
     * provider (ROProvider) as the real server does.
     */
    public static ShizukuServer startShizuku(Application application, int uid, boolean granted) {
        ShizukuServer server = new ShizukuServer(uid, granted, true);
        Bundle extras = new Bundle();
        extras.putParcelable("moe.shizuku.privileged.api.intent.extra.BINDER", new BinderContainer(server));
        application.getContentResolver().call(Uri.parse("content://" + application.getPackageName() + ".shizuku"),
                "sendBinder", null, extras);
        return server;
    }
}
