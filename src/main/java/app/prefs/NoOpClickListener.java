/*
 * Dialog button listener that does nothing, so a cancel button only closes its dialog.
 */
package app.prefs;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface di, int i) {
    }
}
