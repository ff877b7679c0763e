package app.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

/**
 * Positive-button handler that starts cache trimming in the fragment's lifecycle scope.
 */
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
        o000Oo0O.OooO0oO_2.OooO0Oo("$context", context);
        SettingsFragment settingsFragment = this.owner;
        o000Oo0O.OooO0oO_2.OooO0Oo("this$0", settingsFragment);
        try {
            Log.i("SolleVik", "trim-caches");
            Toast.makeText(context, "开始清理", 1).show();
            // Tying the job to the fragment's lifecycle cancels it if the fragment is destroyed.
            o000OooO.OooOo_2.OooO0oO(androidx.lifecycle.OooO_2.OooO0OO(settingsFragment), o000OooO.OooOooO.OooO0O0, new TrimCachesWorker(settingsFragment, context, null), 2);
        } catch (Throwable ignored) {
            // Any failure while starting the cleanup is ignored.
        }
    }
}
