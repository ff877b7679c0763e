/*
 * Installs a single APK or every APK inside a bundle through one package-installer session, and
 * uninstalls packages. A call to install picks the installer by mode, creates a session from the
 * request, streams the file from the URI into it, then commits it. Both commit and
 * uninstallPackage block the calling thread until the system's answer arrives. That answer comes
 * back as a broadcast to a receiver that runs on its own HandlerThread and is handed over through
 * a queue, so even the main thread can wait without blocking delivery. A missing answer after ten
 * minutes counts as failure.
 */
package app.installer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.VersionedPackage;
import android.os.Handler;
import android.os.HandlerThread;

import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.installer2.InstallRequest;
import app.installer2.InstallStatus;
import app.installer3.PackageInstallerCompat;

/**
 * Installs an APK or the APKs of a bundle in one package-installer session. Mode 0 uses the app's
 * own package installer (the in-system mode, whose rights the hook module gives), mode 1 the
 * system's package installer through Shizuku.
 */
public final class ApkInstaller {
    /**
     * Base action of the status broadcasts; a session id or package name is added to it, so each
     * wait hears only its own answer.
     */
    private static final String ACTION_STATUS = "com.velneno.packageinstalles.INSTALL_STATUS";
    /**
     * How long commit and uninstallPackage wait; after it, poll returns null.
     */
    private static final long RESULT_TIMEOUT_MINUTES = 10;
    /** PackageManager's hidden flag: keep the app's data and cache. */
    private static final int DELETE_KEEP_DATA = 0x00000001;

    public final Context context;
    public final UriInfo uriInfo;
    public final int mode;

    public ApkInstaller(Context context, UriInfo uriInfo, int mode) {
        this.context = context;
        this.uriInfo = uriInfo;
        this.mode = mode;
    }

    /**
     * Mode 1 wraps the system installer, created for the given installer name and user; every
     * other mode uses this app's own installer, and userId is then unused.
     */
    private PackageInstaller packageInstaller(String installerPackageName, int userId) throws Exception {
        if (mode == 1) {
            return PackageInstallerCompat.createPackageInstaller(PackageInstallerCompat.getPackageInstaller(),
                    installerPackageName, userId);
        }
        return context.getPackageManager().getPackageInstaller();
    }

    public InstallStatus install(String apkUri, boolean isApks, String installerPackageName, InstallRequest request)
            throws Exception {
        return installWith(packageInstaller(installerPackageName, request.getUserId()), apkUri, isApks,
                installerPackageName, request);
    }

    /** The session install through a given package installer. */
    public InstallStatus installWith(PackageInstaller installer, String apkUri, boolean isApks, String installerPackageName,
            InstallRequest request) throws Exception {
        // Session parameters come from sessionParams; the session is closed by try-with-resources
        // after the commit.
        int sessionId = installer.createSession(sessionParams(isApks, installerPackageName, request));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream input = uriInfo.openInputStream()) {
                // A stream that cannot be opened stops the install before anything is written or
                // committed.
                if (input == null) {
                    throw new IOException("Cannot read " + apkUri);
                }
                writeApks(session, input, isApks);
            }
            return commit(session, sessionId);
        }
    }

    /** A full install, or a split-only update when the request names a split of a single APK. */
    public static PackageInstaller.SessionParams sessionParams(boolean isApks, String installerPackageName,
            InstallRequest request) {
        String splitName = request.getSplitName();
        // Example: splitName "config.en" with isApks false gives a split-only update; null, "-1",
        // or any bundle gives a full install.
        boolean splitOnly = splitName != null && !"-1".equals(splitName) && !isApks;
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(splitOnly
                ? PackageInstaller.SessionParams.MODE_INHERIT_EXISTING : PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        if (splitOnly) {
            // An inherit-existing session has to name the installed package it adds to.
            params.setAppPackageName(request.getAppPackageName());
        }
        params.setInstallerPackageName(installerPackageName);
        return params;
    }

    /** Writes the APK, or every APK of the bundle, into the session. */
    public static void writeApks(PackageInstaller.Session session, InputStream input, boolean isApks) throws IOException {
        if (!isApks) {
            write(session, "base.apk", input);
            return;
        }
        ZipInputStream zip = new ZipInputStream(input);
        // Counts the APK entries written, both to prefix their session names and to detect a
        // bundle with none.
        int count = 0;
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            // Only files ending in .apk, in any letter case, are written; folders and other
            // entries are skipped.
            if (!entry.isDirectory() && entry.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                // Example: the second APK, "splits/a.apk", becomes "1_splits_a.apk"; the prefix
                // keeps equal base names apart and the name holds no folder separator.
                write(session, (count++) + "_" + entry.getName().replace('/', '_'), zip);
            }
        }
        if (count == 0) {
            // Thrown before commit, so an empty bundle never reaches the installer.
            throw new IOException("No APK in the bundle");
        }
    }

    private static void write(PackageInstaller.Session session, String name, InputStream input) throws IOException {
        // Offset 0 and length -1 tell the session that the total size is unknown.
        try (OutputStream out = session.openWrite(name, 0, -1)) {
            byte[] buffer = new byte[65536];
            // On a ZipInputStream read returns -1 at the end of the current entry, so this copies
            // exactly one APK.
            for (int count; (count = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            // Forces the written bytes to storage before the stream closes.
            session.fsync(out);
        }
    }

    /** Commits and waits for the installer's answer, which it sends to a receiver of this app. */
    private InstallStatus commit(PackageInstaller.Session session, int sessionId) throws InterruptedException {
        // Carries the answer from the receiver's thread to the waiting caller.
        LinkedBlockingQueue<Intent> results = new LinkedBlockingQueue<>();
        HandlerThread thread = new HandlerThread("InstallStatus");
        thread.start();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ignored, Intent intent) {
                // Drops answers that belong to other sessions.
                if (intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1) == sessionId) {
                    results.add(intent);
                }
            }
        };
        String action = ACTION_STATUS + "." + sessionId;
        // The handler runs onReceive on the HandlerThread, not the main thread, so a main-thread
        // caller blocked in poll still gets the answer.
        context.registerReceiver(receiver, new IntentFilter(action), null, new Handler(thread.getLooper()));
        try {
            Intent statusIntent = new Intent(action).setPackage(context.getPackageName());
            // The session id as request code keeps one session's PendingIntent apart from
            // another's.
            PendingIntent sender = PendingIntent.getBroadcast(context, sessionId, statusIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            session.commit(sender.getIntentSender());
            return statusOf(results.poll(RESULT_TIMEOUT_MINUTES, TimeUnit.MINUTES));
        } finally {
            context.unregisterReceiver(receiver);
            thread.quitSafely();
        }
    }

    /** The installer's answer as an InstallStatus; none within the wait is a timeout. */
    public static InstallStatus statusOf(Intent result) {
        // Starts at state 1, so only a success answer sets state 0.
        InstallStatus status = new InstallStatus();
        if (result == null) {
            status.message = "安装超时";
            return status;
        }
        // A missing status extra counts as failure; any code other than success gives state 1 and
        // the installer's message.
        int code = result.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        status.state = code == PackageInstaller.STATUS_SUCCESS ? 0 : 1;
        status.message = code == PackageInstaller.STATUS_SUCCESS ? "INSTALL_SUCCEEDED"
                : result.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        status.detail = result.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        return status;
    }

    /** Uninstalls a package for a user through the same package installer; true when it is gone. */
    public boolean uninstallPackage(String packageName, int userId, boolean keepData) {
        PackageInstaller installer;
        try {
            // Uninstalls under this app's own package name as the installer name, for the given
            // user.
            installer = packageInstaller(context.getPackageName(), userId);
        } catch (Exception e) {
            app.log2.Logger.error("uninstall", e);
            return false;
        }
        LinkedBlockingQueue<Intent> results = new LinkedBlockingQueue<>();
        HandlerThread thread = new HandlerThread("UninstallStatus");
        thread.start();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ignored, Intent intent) {
                results.add(intent);
            }
        };
        String action = ACTION_STATUS + ".uninstall." + packageName;
        context.registerReceiver(receiver, new IntentFilter(action), null, new Handler(thread.getLooper()));
        try {
            Intent statusIntent = new Intent(action).setPackage(context.getPackageName());
            // The package name's hash is the request code, so each package has its own
            // PendingIntent.
            PendingIntent sender = PendingIntent.getBroadcast(context, packageName.hashCode(), statusIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // VERSION_CODE_HIGHEST targets whatever version is installed.
            installer.uninstall(new VersionedPackage(packageName, PackageManager.VERSION_CODE_HIGHEST),
                    keepData ? DELETE_KEEP_DATA : 0, sender.getIntentSender());
            Intent result;
            try {
                result = results.poll(RESULT_TIMEOUT_MINUTES, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                // An interrupted wait reports failure, but the finally block still runs.
                return false;
            }
            // No answer within the wait, or any status but success, gives false.
            return result != null && result.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                    == PackageInstaller.STATUS_SUCCESS;
        } finally {
            context.unregisterReceiver(receiver);
            thread.quitSafely();
        }
    }
}
