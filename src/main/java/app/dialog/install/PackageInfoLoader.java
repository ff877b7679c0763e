package app.dialog.install;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.result.Resources2;
import result.Status;
import app.util2.AppHelper;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;

import java.io.File;

import failure.ErrorFormatter;
import continuation.Continuation;
import coroutine.CoroutineIntrinsics;
import scope.CoroutineScope;
import app.callbacks.Combiner;
import log.Logger;
import tasks.SuspendTask;

/**
 * Coroutine step that fills the view model's package info from the package already installed under
 * the given name.
 */
public final class PackageInfoLoader extends SuspendTask implements Combiner {

    public final String packageName;

    public final InstallViewModel delegate;

    public PackageInfoLoader(String packageName, InstallViewModel viewModel, Continuation continuation) {
        this.packageName = packageName;
        this.delegate = viewModel;
        super(continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each continuation gets a fresh loader holding the same package name and view model.
        return new PackageInfoLoader(this.packageName, this.delegate, continuation);
    }

    @Override
    public final Object combine(Object value, Object p2) {
        PackageInfoLoader loader = (PackageInfoLoader) create((CoroutineScope) value, (Continuation) p2);
        CoroutineIntrinsics unit = CoroutineIntrinsics.INSTANCE;
        loader.execute(unit);
        return unit;
    }

    // Fills the shared package info from the installed package and publishes it
    @Override
    public final Object execute(Object obj) {
        ErrorFormatter.throwOnFailure(obj);
        String pkg = this.packageName;
        InstallViewModel viewModel = this.delegate;


        try {
            PackageManager pm = AppHelper.getApplication().getPackageManager();
            // Throws NameNotFoundException when the package is not installed; that is caught
            // below.
            PackageInfo p = pm.getPackageInfo(pkg, 0);
            ApplicationInfo info = p.applicationInfo;
            ApksInfo2 apksInfo2 = viewModel.apksInfo;
            ApksInfo2 apksInfo = viewModel.apksInfo;
            Object realAppLable = info.loadLabel(pm);
            apksInfo2.setAppAN(realAppLable.toString());
            apksInfo.setAppPN(p.packageName);
            apksInfo.setAppVN(p.versionName);
            long versionCode;
            // getLongVersionCode needs API 28 or higher.
            versionCode = p.getLongVersionCode();
            apksInfo.setAppVC(versionCode);
            File appFile = new File(info.sourceDir);
            // The size is set only when the APK file can be read; otherwise the earlier value
            // stays.
            if (appFile.canRead()) {
                apksInfo.setAppSize(appFile.length());
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            Logger.warn("失败:PackageManager.NameNotFoundException");

        }
        androidx.lifecycle.OooOo0_2 liveData = viewModel.resultLiveData;
        Throwable noError = Resources2.NO_ERROR;
        // Always publishes SUCCESS, even after a lookup failure.
        liveData.OooO0o(new Resources2(Status.SUCCESS, viewModel.apksInfo, noError));
        return CoroutineIntrinsics.INSTANCE;
    }
}
