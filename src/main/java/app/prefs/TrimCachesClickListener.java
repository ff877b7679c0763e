/*
 * Confirm-button handler that starts cache trimming. It logs, shows a start toast, then launches
 * TrimCachesWorker on the IO dispatcher within the SettingsFragment's lifecycle scope. The shell
 * work therefore runs off the main thread and is cancelled along with the fragment's lifecycle.
 */
package app.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class TrimCachesClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final SettingsFragment owner;

    public TrimCachesClickListener(Context context, SettingsFragment settingsFragment) {
        this.context = context;
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "$context");
        SettingsFragment settingsFragment = this.owner;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        try {
            Log.i("SolleVik", "trim-caches");
            Toast.makeText(context, "开始清理", Toast.LENGTH_LONG).show();
            // launch returns at once; the worker is built with a null continuation, and launch
            // calls its create to obtain the instance that actually runs.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(settingsFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, new TrimCachesWorker(settingsFragment, context, null));
        } catch (Throwable ignored) {
            // Any failure while starting the cleanup is ignored.
        }
    }
}
