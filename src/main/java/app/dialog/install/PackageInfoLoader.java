/*
 * A coroutine body that looks up an installed package by name and copies its label, package name,
 * version name and long version code into the view model's shared ApksInfo2. It also copies the
 * APK size when the APK file is readable. invoke creates a fresh copy bound to the given
 * continuation and runs invokeSuspend once with Unit. A lookup that finds no package is logged,
 * and the run still ends by posting a SUCCESS result that carries the ApksInfo2 unchanged.
 */
package app.dialog.install;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.result.LoadResult;
import app.result.Status;
import app.util2.AppHelper;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;

import java.io.File;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.log2.Logger;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class PackageInfoLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String packageName;

    public final InstallViewModel viewModel;

    public PackageInfoLoader(String packageName, InstallViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.packageName = packageName;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PackageInfoLoader(this.packageName, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object value, Object p2) {
        // A new instance is made for each call so that each run has its own continuation; the
        // value invokeSuspend returns is discarded and Unit is returned.
        PackageInfoLoader loader = (PackageInfoLoader) create((CoroutineScope) value, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }

    // Fills the shared package info from the installed package and publishes it
    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure result; the Unit passed in by invoke goes
        // through.
        ResultKt.throwOnFailure(obj);
        try {
            PackageManager pm = AppHelper.getApplication().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            ApplicationInfo info = packageInfo.applicationInfo;
            ApksInfo2 apksInfo = viewModel.apksInfo;
            apksInfo.setAppAN(info.loadLabel(pm).toString());
            apksInfo.setAppPN(packageInfo.packageName);
            apksInfo.setAppVN(packageInfo.versionName);
            apksInfo.setAppVC(packageInfo.getLongVersionCode());
            File appFile = new File(info.sourceDir);
            // If the source file cannot be read, the stored size stays as it was.
            if (appFile.canRead()) {
                apksInfo.setAppSize(appFile.length());
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            Logger.warn("失败:PackageManager.NameNotFoundException");

        }
        // postValue is used so this can run off the main thread; the value posted is the same
        // ApksInfo2 object filled above.
        viewModel.resultLiveData.postValue(new LoadResult(Status.SUCCESS, viewModel.apksInfo, LoadResult.NO_ERROR));

        return Unit.INSTANCE;
    }
}
