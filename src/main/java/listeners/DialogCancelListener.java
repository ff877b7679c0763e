package listeners;

import android.content.DialogInterface;

import app.log2.Logger;

/** Notes that a dialog was cancelled. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        // Logging is the whole response. The dialog is already cancelled when this runs.
        Logger.debug("dialog cancelled");
    }
}
