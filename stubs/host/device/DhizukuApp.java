package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.rosan.dhizuku.api.Dhizuku;

/**
 * Stand-in for the Dhizuku app (a device owner that lends its privileges): its server provider
 * hands out a binder to a client that asks, so the client stand-in counts as granted.
 */
public final class DhizukuApp extends ContentProvider {

    /** Installs the Dhizuku app on the stand-in device. */
    public static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = Dhizuku.PROVIDER_AUTHORITY;
        info.packageName = "com.rosan.dhizuku";
        info.name = DhizukuApp.class.getName();
        PackageInfo app = new PackageInfo();
        app.packageName = info.packageName;
        app.providers = new ProviderInfo[] {info};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        Robolectric.buildContentProvider(DhizukuApp.class).create(info);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if ("client".equals(method)) {
            // The binder has no interface attached, so calls on it get only Binder's default
            // handling, unlike the real Dhizuku binder, which serves requests.
            reply.putBinder("binder", new Binder());
        }
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
