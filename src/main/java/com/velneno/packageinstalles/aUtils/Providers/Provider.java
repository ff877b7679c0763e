/*
 * FileProvider subclass that also serves the app's own installed package file. call returns an
 * empty bundle whatever method is named. openFile checks the encoded URI path: the exact path
 * /apk_file opens the file at the package code path, any other path uses the normal FileProvider
 * lookup, and a URI with no path returns null.
 */
package com.velneno.packageinstalles.aUtils.Providers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import androidx.core.content.FileProvider;

import kotlin.jvm.internal.Intrinsics;

public class Provider extends FileProvider {

    @Override // androidx.core.content.FileProvider
    public Bundle call(String method, String arg, Bundle bundle) {
        Intrinsics.checkNotNullParameter(method, "method");
        return Bundle.EMPTY;
    }

    @Override // androidx.core.content.FileProvider
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor descriptor;
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mode, "mode");
        String encodedPath = uri.getEncodedPath();
        if (encodedPath == null) {
            return null;
        }
        // The match is exact and case-sensitive, so /apk_file/ or /apk_file/x falls through to
        // FileProvider.
        if (Intrinsics.areEqual(encodedPath, "/apk_file")) {
            Context context = getContext();
            Intrinsics.checkNotNull(context);
            // The requested mode is not applied here; this descriptor is always read-only.
            descriptor = ParcelFileDescriptor.open(new File(context.getPackageCodePath()), ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            descriptor = super.openFile(uri, mode);
        }
        return descriptor;
    }
}
