/*
 * Coroutine body that runs the package manager's trim-caches shell command and reports the
 * outcome. On exit code 0 it logs success and launches TrimCachesCoroutine on the main dispatcher
 * to show a toast; otherwise it logs the command output as an error. TrimCachesClickListener
 * starts it on the IO dispatcher, which keeps the shell call off the UI thread.
 */
package app.prefs;

import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.log2.Logger;
import app.shell.ShellResult;
import app.utils.AppUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class TrimCachesWorker extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SettingsFragment owner;
    public final Context context;

    public TrimCachesWorker(SettingsFragment settingsFragment, Context context, Continuation continuation) {
        super(2, continuation);
        this.owner = settingsFragment;
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Creates the running instance for launch, carrying over the fragment and context.
        return new TrimCachesWorker(this.owner, this.context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        TrimCachesWorker trimCachesWorker = (TrimCachesWorker) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend never suspends, so the whole body, including the shell call, finishes
        // within this call.
        trimCachesWorker.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The result is read straight away, so the branch below depends on the command having
        // finished.
        ShellResult trimResult = AppUtils.runShellCommand("cmd package trim-caches 1024G");
        if (trimResult.exitCode == 0) {
            Logger.info("已成功清理");
            // The follow-up runs in the fragment's lifecycle scope, so the toast is skipped if
            // that scope has already been cancelled.
            LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(this.owner);
            BuildersKt.launch(lifecycleScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new TrimCachesCoroutine(this.context, null));
        } else {
            // On failure only the log records the problem; no toast is shown to the user.
            Logger.error("清理失败 ? " + trimResult.out);
        }
        return Unit.INSTANCE;
    }
}
