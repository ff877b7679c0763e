/*
 * Handles a dialog button click, with the kind passed at construction choosing the behaviour. Kind
 * 0 finishes an UninstallerActivity. Any other kind refreshes the main screen's PackageViewModel,
 * removes the task and ends the process.
 */
package app.dialog;

import android.content.DialogInterface;
import android.util.Log;

import base.BaseActivity;
import app.home.PackageViewModel;

import com.velneno.packageinstalles.UninstallerActivity;
import com.velneno.packageinstalles.vision.MainActivity;

public final class ExitDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final BaseActivity target;

    public ExitDialogListener(BaseActivity baseActivity, int kind) {
        this.kind = kind;
        this.target = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ((UninstallerActivity) this.target).finish();
                return;
            default:
                // The target must really be an activity of the type that each branch casts to, or
                // the cast throws.
                MainActivity mainActivity = (MainActivity) this.target;
                try {
                    Log.d("SolleVik", "action_stop");
                    ((PackageViewModel) mainActivity.viewModel.getValue()).refresh(true);
                    mainActivity.finishAndRemoveTask();
                    System.exit(0);
                    // System.exit normally never returns. If anything in this sequence throws, the
                    // catch below swallows it and the click simply ends.
                    throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
                } catch (Throwable unused) {
                    return;
                }
        }
    }
}
