/*
 * A content provider that serves registered files read-only. Making an instance with a path adds
 * that file to a static map under a generated name and builds a content URI for it. openFile looks
 * a request up by the URI's last segment. Query, insert, delete and update do nothing, and getType
 * reports a zip for every URI.
 */
package com.velneno.packageinstalles.vision.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves, read-only, the files that the app has registered: a module to flash is registered by its
 * path and read back through its content URI.
 */
public final class ROProviderFD extends ContentProvider {
    public static final String AUTHORITY = "com.velneno.packageinstalles.providerFd";
    /**
     * Static and private, so every instance shares it. This class only adds entries, so they stay
     * for the life of the process.
     */
    private static final ConcurrentHashMap<String, File> FILES = new ConcurrentHashMap<>();

    /**
     * Null in the instance the system creates from the no-argument constructor.
     */
    public final Uri uri;

    public ROProviderFD() {
        this.uri = null;
    }

    /** Registers the file at path; uri is where it is served. */
    public ROProviderFD(String path) {
        File file = new File(path);
        // The name is the absolute path's hash in hex, then "_", then the file name. Two files
        // with the same name in different folders get different keys, while registering the same
        // path again replaces its entry.
        String name = Integer.toHexString(file.getAbsolutePath().hashCode()) + "_" + file.getName();
        FILES.put(name, file);
        this.uri = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(name).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A URI whose last segment was never registered gets FileNotFoundException.
        File file = FILES.get(uri.getLastPathSegment());
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The requested mode is ignored; the file is always opened read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "application/zip";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
