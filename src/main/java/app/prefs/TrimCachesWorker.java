package app.prefs;

import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import app.logging.Logger;
import app.util2.ShellResult;
import app.utils.ShellUtils;

/**
 * Runs the trim off the main thread, then posts a confirmation back to the UI.
 */
public final class TrimCachesWorker extends o0OoO0o.OooO0o_2 implements app.callbacks.OooOOOo_2 {
    public final SettingsFragment owner;
    public final Context context;

    public TrimCachesWorker(SettingsFragment settingsFragment, Context context, o000O.OooO0Oo_2 continuation) {
        super(continuation);
        this.owner = settingsFragment;
        this.context = context;
    }

    @Override
    public final o000O.OooO0Oo_2 OooO(Object value, o000O.OooO0Oo_2 continuation) {
        return new TrimCachesWorker(this.owner, this.context, continuation);
    }

    @Override
    public final Object OooO0oO(Object scope, Object continuation) {
        TrimCachesWorker trimCachesWorker = (TrimCachesWorker) OooO((o000OooO.OooOo0_2) scope, (o000O.OooO0Oo_2) continuation);
        o000O0o0.OooO0oO_2 unit = o000O0o0.OooO0oO_2.OooO0OO;
        trimCachesWorker.OooOO0O(unit);
        return unit;
    }

    @Override
    public final Object OooOO0O(Object result) {
        OooO00o.OooO00o_2.Oooo0(result);
        // Asking for 1024G to be freed makes the system drop as much cache as it can.
        ShellResult execShellCommand = ShellUtils.execShellCommand("cmd package trim-caches 1024G");
        if (execShellCommand.exitCode == 0) {
            Logger.info("已成功清理");
            LifecycleCoroutineScopeImpl lifecycleScope = androidx.lifecycle.OooO_2.OooO0OO(this.owner);
            o000o00o.OooO0o0_2 defaultDispatcher = o000OooO.OooOooO.OooO00o;
            // The confirmation goes on the main dispatcher because a toast needs the UI thread.
            o000OooO.OooOo_2.OooO0oO(lifecycleScope, o000o00.OooOOO0_2.OooO00o, new TrimCachesCoroutine(this.context, null), 2);
        } else {
            // On failure no toast is shown; the shell output goes only to the log.
            Logger.error("清理失败 ? " + (String) execShellCommand.output);
        }
        return o000O0o0.OooO0oO_2.OooO0OO;
    }
}
