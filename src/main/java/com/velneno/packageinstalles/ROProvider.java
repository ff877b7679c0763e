/*
 * Shizuku provider subclass that logs every incoming call and hands it to the parent provider only
 * when an extras bundle is supplied.
 */
package com.velneno.packageinstalles;

import android.os.Bundle;
import android.util.Log;

import rikka.shizuku.ShizukuProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ROProvider extends ShizukuProvider {

    @Override // binderprovider.BinderProvider
    public Bundle call(String method, String arg, Bundle bundle) {
        Intrinsics.checkNotNullParameter(method, "method");
        Log.i("ROServiceStarter", "ro.privileged.api.intent.extra.BINDER");
        // A null bundle returns null without reaching the parent handler.
        if (bundle == null) {
            return null;
        }
        return super.call(method, arg, bundle);
    }
}
