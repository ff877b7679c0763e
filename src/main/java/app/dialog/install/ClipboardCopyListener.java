package app.dialog.install;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;

import helpers.ErrorFormatter;
import o000Oo0O.OooO0oO_2;
import o000Oo0O.OooOO0o_2;

/**
 * kind picks the field to copy: 0 the app name, 1 the path, 2 the package name, anything else
 * version name plus code.
 */
public final class ClipboardCopyListener implements View.OnClickListener {
    public final InstallActivity activity;

    public final OooOO0o_2 info;

    public final int kind;

    public ClipboardCopyListener(InstallActivity installActivity, OooOO0o_2 apkHolder, int i) {
        this.kind = i;
        this.activity = installActivity;
        this.info = apkHolder;
    }

    @Override
    public final void onClick(View view) {
       switch (this.kind) {
            case 0:
                Context context = this.activity;
                OooO0oO_2.OooO0Oo("$context", context);
                OooOO0o_2 apkHolder = this.info;
                OooO0oO_2.OooO0Oo("$da", apkHolder);
                // The toast shows only when the copy reports success.
                if (ErrorFormatter.copyToClipboard(context, ((ApksInfo2) apkHolder.OooO00o).getAppAN())) {
                    Toast.makeText(context, context.getString(
                            R.string.toast_copied_to_clipboard,
                            ((ApksInfo2) apkHolder.OooO00o).getAppAN()), 0).show();
                }
                break;
            case 1:
                Context context2 = this.activity;
                OooO0oO_2.OooO0Oo("$context", context2);
                OooOO0o_2 apkHolder2 = this.info;
                OooO0oO_2.OooO0Oo("$da", apkHolder2);
                if (ErrorFormatter.copyToClipboard(context2, ((ApksInfo2) apkHolder2.OooO00o).getAppPathLink())) {
                    Toast.makeText(context2, context2.getString(
                            R.string.toast_copied_to_clipboard,
                            ((ApksInfo2) apkHolder2.OooO00o).getAppPathLink()), 0).show();
                }
                break;
            case 2:
                Context context3 = this.activity;
                OooO0oO_2.OooO0Oo("$context", context3);
                OooOO0o_2 apkHolder3 = this.info;
                OooO0oO_2.OooO0Oo("$da", apkHolder3);
                if (ErrorFormatter.copyToClipboard(context3, ((ApksInfo2) apkHolder3.OooO00o).getAppPN())) {
                    Toast.makeText(context3, context3.getString(
                            R.string.toast_copied_to_clipboard,
                            ((ApksInfo2) apkHolder3.OooO00o).getAppPN()), 0).show();
                }
                break;
            default:
                Context context4 = this.activity;
                OooO0oO_2.OooO0Oo("$context", context4);
                OooOO0o_2 apkHolder4 = this.info;
                OooO0oO_2.OooO0Oo("$da", apkHolder4);
                // The clipboard gets "name(code)" but the toast shows "name|code", for example
                // "1.2(12)" versus "1.2|12".
                if (ErrorFormatter.copyToClipboard(context4, ((ApksInfo2) apkHolder4.OooO00o).getAppVN() + "(" + ((ApksInfo2) apkHolder4.OooO00o).getAppVC() + ")")) {
                    Toast.makeText(context4, context4.getString(
                            R.string.toast_copied_to_clipboard,
                            ((ApksInfo2) apkHolder4.OooO00o).getAppVN() + "|" + ((ApksInfo2) apkHolder4.OooO00o).getAppVC()), 0).show();
                }
                break;
       }
    }
}
