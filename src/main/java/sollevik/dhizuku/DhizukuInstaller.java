/*
 * Installs an APK or a split set through the system package installer, with every call going
 * through Dhizuku's binder wrapper. It wraps the package service, then wraps the installer binder
 * that service returns, and builds a PackageInstaller for the request's user and the given
 * installer package. ApkInstaller then does the session work with the stored UriInfo. Any remote
 * failure reaches the caller as an exception.
 */
package sollevik.dhizuku;

import android.content.pm.IPackageInstaller;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInstaller;
import android.os.ServiceManager;

import com.rosan.dhizuku.api.Dhizuku;
import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;

import app.installer.ApkInstaller;
import app.installer2.InstallRequest;
import app.installer2.InstallStatus;
import app.installer3.PackageInstallerCompat;
import app.util2.AppHelper;

/** The session install through the system's package installer, with Dhizuku's privileges. */
public final class DhizukuInstaller {
    public final UriInfo uriInfo;

    public DhizukuInstaller(UriInfo uriInfo) {
        this.uriInfo = uriInfo;
    }

    public InstallStatus install(String apkUri, boolean isApks, String installerPackageName, InstallRequest request)
            throws Exception {
        IPackageManager packageManager = IPackageManager.Stub.asInterface(
                Dhizuku.binderWrapper(ServiceManager.getService("package")));
        // The returned installer binder is wrapped as well; otherwise calls on it would skip the
        // wrapper around the package manager.
        IPackageInstaller packageInstaller = IPackageInstaller.Stub.asInterface(
                Dhizuku.binderWrapper(packageManager.getPackageInstaller().asBinder()));
        PackageInstaller installer = PackageInstallerCompat.createPackageInstaller(packageInstaller,
                installerPackageName, request.getUserId());
        return new ApkInstaller(AppHelper.getApplication(), uriInfo, 1).installWith(installer, apkUri, isApks,
                installerPackageName, request);
    }
}
