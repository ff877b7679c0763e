/*
 * Copies one field of an ApksInfo2 to the clipboard when a view is clicked, and confirms the copy
 * with a short toast. The ApksInfo2 is read from the shared Ref.ObjectRef at click time, not at
 * construction, so whatever the holder contains when the user taps is what gets copied. The type
 * given to the constructor picks the field: 0 for getAppAN, 1 for getAppPN, and any other value
 * for the version name and code pair.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;

import helpers.Clipboard;

import kotlin.jvm.internal.Ref;

public final class CopyAppInfoListener implements View.OnClickListener {

    public final Context context;
    public final Ref.ObjectRef holder;
    public final int type;

    public CopyAppInfoListener(Context context, Ref.ObjectRef apkHolder, int type) {
        this.type = type;
        this.context = context;
        this.holder = apkHolder;
    }

    @Override
    public final void onClick(View view) {
        // The cast assumes the holder's element is an ApksInfo2; an element of another type fails
        // here with a ClassCastException.
        ApksInfo2 apksInfo = (ApksInfo2) holder.element;
        switch (this.type) {
            case 0:
                // The toast is shown only when copyToClipboard reports success, so a failed copy
                // gives the user no feedback.
                if (Clipboard.copyToClipboard(context, apksInfo.getAppAN())) {
                    Toast.makeText(context, context.getString(R.string.toast_copied_to_clipboard, apksInfo.getAppAN()),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                if (Clipboard.copyToClipboard(context, apksInfo.getAppPN())) {
                    Toast.makeText(context, context.getString(R.string.toast_copied_to_clipboard, apksInfo.getAppPN()),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                // Any type other than 0 or 1 lands here.
                // The clipboard gets "name(code)", for example "1.2(12)". The toast shows "1.2|12"
                // instead, so the two texts differ on purpose.
                if (Clipboard.copyToClipboard(context, apksInfo.getAppVN() + "(" + apksInfo.getAppVC() + ")")) {
                    Toast.makeText(context, context.getString(R.string.toast_copied_to_clipboard,
                            apksInfo.getAppVN() + "|" + apksInfo.getAppVC()), Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
