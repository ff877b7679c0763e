package com.velneno.packageinstalles.aUtils.Providers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import fileprovider.FileProviderBase;

import checks.NullChecks;

public class Provider extends FileProviderBase {

    @Override // fileprovider.FileProviderBase
    public Bundle call(String method, String arg, Bundle bundle) {
        NullChecks.checkParameterNotNull(method, "method");
        // Every method call gets the shared empty bundle; nothing is dispatched.
        return Bundle.EMPTY;
    }

    @Override // fileprovider.FileProviderBase
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor descriptor;
        NullChecks.checkParameterNotNull(uri, "uri");
        NullChecks.checkParameterNotNull(mode, "mode");
        String encodedPath = uri.getEncodedPath();
        // A uri without a path yields no descriptor rather than an exception.
        if (encodedPath == null) {
            return null;
        }
        // Only this exact path serves the app's own package file, always read-only whatever mode
        // was asked; other paths go to the base provider.
        if (NullChecks.areEqual(encodedPath, "/apk_file")) {
            Context context = getContext();
            NullChecks.checkNotNull(context);
            descriptor = ParcelFileDescriptor.open(new File(context.getPackageCodePath()), 268435456);
        } else {
            descriptor = super.openFile(uri, mode);
        }
        return descriptor;
    }
}
