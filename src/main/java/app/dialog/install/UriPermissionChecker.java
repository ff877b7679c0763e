/*
 * A no-argument function that gathers and logs diagnostics about an incoming package uri: Shizuku
 * availability, whether this process can read the uri, the provider's flags, the calling app and
 * the providing app. For a file uri, the path is taken directly. For a content uri, it reads the
 * activity's referrer, stores the uri, its path, authority and first segment in static fields on
 * AppUtils, and resolves a file through AppUtils.getFileFromUri. It returns Unit unless the lookup
 * of the caller package throws.
 */
package app.dialog.install;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.velneno.packageinstalles.InstallActivity;

import java.io.File;
import java.lang.reflect.Field;

import app.defaultapp.DefaultAppManager;
import app.utils.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import app.log2.Logger;
import rikka.shizuku.Shizuku;

public final class UriPermissionChecker extends Lambda implements Function0 {

    public final ProviderInfo providerInfo;
    public final InstallActivity context;
    public final Uri uri;
    public final String callerPackage;
    public final InstallActivity activity;
    public final DefaultAppManager callback;

    public UriPermissionChecker(ProviderInfo providerInfo, InstallActivity context, Uri uri, String callerPackage, InstallActivity activity, DefaultAppManager callback) {
        super(0);
        this.providerInfo = providerInfo;
        this.context = context;
        this.uri = uri;
        this.callerPackage = callerPackage;
        this.activity = activity;
        this.callback = callback;
    }

    // Logs the uri permissions, the calling and source apps and the resolved file path
    @Override
    public final Object invoke() {
        String filePath = null;
        if (Shizuku.pingBinder()) {
            Logger.debug("ShizukuUID:" + Shizuku.getUid());
        }
        Boolean forceUriPermissionsAPI;
        // forceUriPermissions exists on ProviderInfo from API 29; below that level false is
        // logged, and a null providerInfo logs null.
        if (Build.VERSION.SDK_INT >= 29) {
            forceUriPermissionsAPI = providerInfo == null ? null : Boolean.valueOf(providerInfo.forceUriPermissions);
        } else {
            forceUriPermissionsAPI = Boolean.FALSE;
        }
        // Read access is checked for this app's own pid and uid, so the log shows whether the
        // incoming grant reached this process.
        int uriPermission = context.checkUriPermission(uri, Process.myPid(), Process.myUid(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        boolean canReadUri = uriPermission == PackageManager.PERMISSION_GRANTED;
        Boolean exported = providerInfo == null ? null : Boolean.valueOf(providerInfo.exported);
        Boolean grantUriPermissions = providerInfo == null ? null : Boolean.valueOf(providerInfo.grantUriPermissions);
        Logger.debug("UriPermissions:" + canReadUri + " exported=" + exported + " grant=" + grantUriPermissions + "  " + forceUriPermissionsAPI);
        if (callerPackage != null) {
            // 调用者信息
            ApplicationInfo callerInfo;
            try {
                callerInfo = context.getPackageManager().getApplicationInfo(callerPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown caller package is rethrown unchecked through sneakyThrow, which ends
                // invoke before anything else is logged.
                throw sneakyThrow(e);
            }
            Logger.debug("调用应用: " + callerPackage + " , " + callerInfo.loadLabel(activity.getPackageManager()));
        }
        String sourcePackage = null;
        String sourceLabel = null;
        if (providerInfo != null) {
            sourcePackage = providerInfo.packageName;
        }
        if (providerInfo != null) {
            if (providerInfo.applicationInfo != null)
                sourceLabel = providerInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }

        Logger.debug("来源应用: " + sourcePackage + " , " + sourceLabel);

        // getClass throws if callback is null; nothing else about the callback is read.
        callback.getClass();

        Intrinsics.checkNotNullParameter(uri, "uri");
        if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        } else if ("content".equals(uri.getScheme())) {
            // The uri is stored before any parsing, so currentUri is set even when the steps below
            // throw.
            AppUtils.currentUri = uri;
            String referrer = null;
            try {
                // Read the referrer kept by the activity
                Class<?> aClass = Class.forName("android.app.Activity");
                // mReferrer is a private field of Activity and is reached by reflection; if that
                // fails, referrer stays null.
                Field field = aClass.getDeclaredField("mReferrer");
                field.setAccessible(true);
                referrer = (String) field.get(context);

            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                e.printStackTrace();
                Logger.warn(e.toString());
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo sourceApplicationInfo = null;
            try {
                // A null or unknown referrer throws here and the exception is swallowed, leaving
                // sourceApplicationInfo null.
                sourceApplicationInfo = pm.getApplicationInfo(referrer, 0);
            } catch (Exception e) {
            }

            if (sourceApplicationInfo != null) {
                String sourceApkPath = sourceApplicationInfo.sourceDir;

                pm.getPackageArchiveInfo(sourceApkPath, PackageManager.GET_ACTIVITIES);
            }

            // Results are kept in static fields on AppUtils; a uri with no path segments
            // throws here, which clears currentName.
            try {
                AppUtils.currentPath = AppUtils.currentUri.getPath();
                AppUtils.currentName = AppUtils.currentUri.getAuthority();
                Environment.getExternalStorageDirectory().getPath();
                AppUtils.currentLabel = AppUtils.currentUri.getPathSegments().get(0);
                AppUtils.currentUri.getLastPathSegment();
                // Throws when the path is shorter than the first segment plus one, which again
                // clears currentName.
                AppUtils.currentPath.substring(AppUtils.currentLabel.length() + 1);

            } catch (Exception ex) {
                AppUtils.currentName = null;
            }
            // Both a null authority and an exception in the block above lead to this warning with
            // the uri.
            if (AppUtils.currentName == null) {
                Logger.warn("authority=null:" + AppUtils.currentUri);
            }

            File file = null;
            try {
                // Any exception from the lookup leaves file null, and then a fixed text is logged
                // as the path.
                file = AppUtils.getFileFromUri(uri, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.warn("getFileFromUri:" + file);

            if (file != null) {
                filePath = file.getPath();
            } else {

                filePath = "无法解析";
            }

        }

        Logger.debug("位置路径: " + filePath + " Uri:" + uri);
        return Unit.INSTANCE;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of generic erasure the cast does nothing at runtime, so the original exception
        // is thrown as it is; the RuntimeException return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
