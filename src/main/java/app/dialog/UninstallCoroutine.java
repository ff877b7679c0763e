/*
 * Performs the actual uninstall for the package name and user id stored on the
 * UninstallerActivity, as a coroutine body launched by UninstallConfirmListener. When system
 * install mode is enabled it calls ApkInstaller.uninstallPackage; otherwise it builds a pm
 * uninstall shell command and runs it. Result toasts go through the activity's showToast. Success
 * is announced only when notifications are enabled, while failure is always announced.
 */
package app.dialog;

import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import app.installer.ApkInstaller;
import app.log2.Logger;
import app.support.AppUtils;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.text.StringFormats;
import app.shell.ShellResult;
import kotlin.Unit;

import com.velneno.packageinstalles.UninstallerActivity;

public final class UninstallCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final UninstallerActivity activity;
    public final boolean keepData;

    public UninstallCoroutine(UninstallerActivity uninstallerActivity, boolean keepData, Continuation continuation) {
        super(2, continuation);
        this.activity = uninstallerActivity;
        this.keepData = keepData;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create and invoke are the coroutine plumbing: each start builds a fresh instance bound
        // to the given continuation and then runs invokeSuspend once.
        return new UninstallCoroutine(this.activity, this.keepData, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UninstallCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The body makes no suspending calls, so it runs straight through and returns Unit on the
        // first call.
        ResultKt.throwOnFailure(obj);
        Unit result = Unit.INSTANCE;
        if (AppUtils.isSystemInstallEnabled()) {
            if (new ApkInstaller(this.activity, null, 0).uninstallPackage(this.activity.packageName, this.activity.userId, this.keepData)) {
                if (AppUtils.getShowNotification()) {
                    this.activity.showToast("已成功卸载");
                }
            } else {
                this.activity.showToast("卸载失败!");
            }
            return result;
        }
        Logger.info("Uninstaller## :: " + this.activity.packageName + " :: " + this.activity.userId);
        String userId = String.valueOf(this.activity.userId);
        StringBuilder sb = new StringBuilder("pm uninstall ");
        // keepData decides whether " -k" is passed to StringFormats together with the "--user "
        // prefix and the user id. The package name follows after a space.
        sb.append(this.keepData ? StringFormats.surround(userId, "--user ", " -k") : StringFormats.prepend(userId, "--user "));
        sb.append(" ");
        sb.append(this.activity.packageName);
        ShellResult shellResult = app.utils.AppUtils.runShellCommand(sb.toString());
        // Only exit code 0 counts as success. Any other code shows a failure toast and then falls
        // back to AppUtils.uninstallPackage for the same package.
        if (shellResult.exitCode == 0) {
            if (AppUtils.getShowNotification()) {
                this.activity.showToast("已成功卸载");
            }
        } else {
            this.activity.showToast("卸载失败");
            AppUtils.uninstallPackage(this.activity, this.activity.packageName);
        }
        return result;
    }
}
