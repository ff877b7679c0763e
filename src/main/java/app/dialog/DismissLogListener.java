/*
 * Writes a fixed debug log line each time a dialog it is attached to is dismissed, and does
 * nothing else.
 */
package app.dialog;

import android.content.DialogInterface;

import app.log2.Logger;

public final class DismissLogListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Logger.debug("关闭监听器");
    }
}
