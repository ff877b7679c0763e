package com.rosan.dhizuku.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Stand-in (see Dhizuku): the answer to a permission request, a PackageManager result code. */
public abstract class DhizukuRequestPermissionListener extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract void onRequestPermission(int grantResult);
}
