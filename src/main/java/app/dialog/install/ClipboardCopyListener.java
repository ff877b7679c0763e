/*
 * Click handler that copies one field of the current package info to the clipboard. When the copy
 * reports success, it shows a short toast built from a string resource that includes the copied
 * text. kind picks the field: 0 uses getAppAN, 1 uses getAppPathLink, 2 uses getAppPN, and any
 * other value uses version name plus code.
 */
package app.dialog.install;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;

import helpers.Clipboard;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ClipboardCopyListener implements View.OnClickListener {
    public final InstallActivity activity;

    /**
     * This shared reference cell is read when the click happens, not at construction, so whatever
     * element it holds at that moment is what gets copied.
     */
    public final Ref.ObjectRef apkHolder;

    public final int kind;

    public ClipboardCopyListener(InstallActivity installActivity, Ref.ObjectRef apkHolder, int kind) {
        this.kind = kind;
        this.activity = installActivity;
        this.apkHolder = apkHolder;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.activity;
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(apkHolder, "$da");
        // The cast expects an ApksInfo2 in the cell; a null element throws NullPointerException at
        // the first getter in any branch.
        ApksInfo2 apksInfo = (ApksInfo2) apkHolder.element;
        switch (this.kind) {
            case 0:
                if (Clipboard.copyToClipboard(context, apksInfo.getAppAN())) {
                    Toast.makeText(context, context.getString(
                            R.string.toast_copied_to_clipboard,
                            apksInfo.getAppAN()), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (Clipboard.copyToClipboard(context, apksInfo.getAppPathLink())) {
                    Toast.makeText(context, context.getString(
                            R.string.toast_copied_to_clipboard,
                            apksInfo.getAppPathLink()), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (Clipboard.copyToClipboard(context, apksInfo.getAppPN())) {
                    Toast.makeText(context, context.getString(
                            R.string.toast_copied_to_clipboard,
                            apksInfo.getAppPN()), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // The clipboard gets "VN(VC)" but the toast shows "VN|VC". For example, version
                // 1.2 with code 12 copies 1.2(12) and toasts 1.2|12.
                if (Clipboard.copyToClipboard(context, apksInfo.getAppVN() + "(" + apksInfo.getAppVC() + ")")) {
                    Toast.makeText(context, context.getString(
                            R.string.toast_copied_to_clipboard,
                            apksInfo.getAppVN() + "|" + apksInfo.getAppVC()), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
