package com.rosan.dhizuku.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the Dhizuku client library, which no registry here serves. Dhizuku is a
 * device-owner app that lends its privileges to other apps; it is not rebuilt. This client finds
 * the Dhizuku app the way the real one does (its server provider) and, as no such app is on this
 * device, reports it absent and the permission not granted.
 */
public final class Dhizuku {
    public static final String PROVIDER_AUTHORITY = "com.rosan.dhizuku.server.provider";

    private static IBinder server;

    /** Asks the Dhizuku app's provider for its server binder; true when it answered. */
    public static boolean init(Context context) {
        if (context.getPackageManager().resolveContentProvider(PROVIDER_AUTHORITY, 0) == null) {
            return false;
        }
        Bundle reply = context.getContentResolver().call(Uri.parse("content://" + PROVIDER_AUTHORITY), "client", null, null);
        server = reply == null ? null : reply.getBinder("binder");
        return server != null;
    }

    public static boolean isPermissionGranted() {
        return server != null && server.isBinderAlive();
    }

    /** Without the Dhizuku app the request is refused at once. */
    public static void requestPermission(DhizukuRequestPermissionListener listener) {
        listener.onRequestPermission(PackageManager.PERMISSION_DENIED);
    }

    /** A binder that calls through Dhizuku's privileges; only a granted client may ask. */
    public static IBinder binderWrapper(IBinder binder) {
        if (!isPermissionGranted()) {
            throw new IllegalStateException("Dhizuku permission not granted");
        }
        // The binder comes back unwrapped, while the real library routes its calls through
        // Dhizuku's server.
        return binder;
    }
}
