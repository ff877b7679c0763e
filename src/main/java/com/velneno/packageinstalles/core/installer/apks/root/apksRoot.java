package com.velneno.packageinstalles.core.installer.apks.root;

import android.content.IIntentReceiver;
import android.content.IIntentSender;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.IPackageInstaller;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.installer.ApkInstaller;
import app.installer2.InstallRequest;
import app.installer2.InstallStatus;
import app.installer3.PackageInstallerCompat;

/**
 * The root installer: app_process runs this as root with the install request (base64 JSON) as its
 * argument. It installs the APK, or every APK of a bundle, in one session of the package service's
 * installer and prints the status framed by U+2205 for AppUtils.runAppProcess.
 */
public final class apksRoot {

    public static void main(String[] args) {
        InstallStatus status = new InstallStatus();
        try {
            // A missing argument throws here and is reported as a failed status, like any other
            // error.
            String json = new String(Base64.decode(args[0], Base64.NO_WRAP), StandardCharsets.UTF_8);
            status = install(new Gson().fromJson(json, InstallRequest.class));
        } catch (Throwable e) {
            // Fills the status created above, so a failure before install still prints state 1 and
            // the error text.
            status.state = 1;
            status.message = String.valueOf(e);
        }
        String reply = Base64.encodeToString(new Gson().toJson(status).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The reply is always one line of base64 between the markers, so the reader can pick it
        // out from other output.
        System.out.println("######\u2205" + reply + "\u2205######");
    }

    static InstallStatus install(InstallRequest request) throws Exception {
        // The package service binder is fetched directly from ServiceManager.
        IPackageManager packageManager = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        IPackageInstaller service = packageManager.getPackageInstaller();
        PackageInstaller installer = PackageInstallerCompat.createPackageInstaller(service,
                request.getInstallerSourcePackageName(), request.getUserId());
        int sessionId = installer.createSession(
                ApkInstaller.sessionParams(request.isApks(), request.getInstallerSourcePackageName(), request));
        // The session and the stream both close when commit returns or throws.
        try (PackageInstaller.Session session = installer.openSession(sessionId);
             InputStream input = open(request)) {
            ApkInstaller.writeApks(session, input, request.isApks());
            return commit(session);
        }
    }

    /** A path is read directly; a content URI through the device's content command. */
    private static InputStream open(InstallRequest request) throws IOException {
        String apkUri = request.getApkUri();
        if (!apkUri.startsWith("content://")) {
            return new FileInputStream(apkUri);
        }
        // --user reads the URI as the requesting user; the process's stdout carries the file's
        // bytes.
        Process process = new ProcessBuilder("content", "read", "--user", String.valueOf(request.getUserId()),
                "--uri", apkUri).start();
        return process.getInputStream();
    }

    /** Commits and waits for the answer, which the installer sends to a local intent sender. */
    private static InstallStatus commit(PackageInstaller.Session session) throws InterruptedException {
        LinkedBlockingQueue<Intent> results = new LinkedBlockingQueue<>();
        IIntentSender.Stub target = new IIntentSender.Stub() {
            @Override
            public void send(int code, Intent intent, String resolvedType, IBinder allowlistToken,
                    IIntentReceiver finishedReceiver, String requiredPermission, Bundle options) {
                // This runs on a binder thread; the queue hands the intent to the thread waiting
                // in commit.
                results.add(intent);
            }
        };
        session.commit(new IntentSender((IIntentSender) target));
        // poll returns null when ten minutes pass with no answer, and statusOf receives that null.
        return ApkInstaller.statusOf(results.poll(10, TimeUnit.MINUTES));
    }
}
