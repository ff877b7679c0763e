/*
 * Starts an uninstall when the uninstall dialog is confirmed. The checked state of the checkbox
 * held in the InstallNotifier becomes the keep-data choice. The work is handed to
 * UninstallCoroutine on the IO dispatcher, an optional "starting" toast is shown, and the activity
 * closes at once without waiting for the result.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import app.support.AppUtils;
import app.ui.InstallNotifier;

import com.velneno.packageinstalles.UninstallerActivity;

public final class UninstallConfirmListener implements DialogInterface.OnClickListener {

    public final UninstallerActivity activity;
    public final InstallNotifier binding;
    public final Context context;

    public UninstallConfirmListener(InstallNotifier installNotifier, UninstallerActivity uninstallerActivity, Context context) {
        this.binding = installNotifier;
        this.activity = uninstallerActivity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The binding's context field must hold a CheckBox. Its checked state is passed on as
        // keepData, which decides whether the coroutine adds pm's -k option.
        boolean isChecked = ((CheckBox) this.binding.context).isChecked();
        // The task runs on the global scope, so finish() below cannot cancel it when the
        // activity's scope ends.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new UninstallCoroutine(this.activity, isChecked, null));
        if (AppUtils.getShowNotification()) {
            Toast.makeText(this.context, "开始卸载...", Toast.LENGTH_LONG).show();
        }
        this.activity.finish();
    }
}
