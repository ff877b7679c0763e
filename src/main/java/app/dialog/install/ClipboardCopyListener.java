package app.dialog.install;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;

import helpers.ErrorFormatter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * kind picks the field to copy: 0 the app name, 1 the path, 2 the package name, anything else
 * version name plus code.
 */
public final class ClipboardCopyListener implements View.OnClickListener {
    public final InstallActivity activity;

    public final Ref.ObjectRef info;

    public final int kind;

    public ClipboardCopyListener(InstallActivity installActivity, Ref.ObjectRef apkHolder, int i) {
        this.kind = i;
        this.activity = installActivity;
        this.info = apkHolder;
    }

    @Override
    public final void onClick(View view) {
       switch (this.kind) {
            case 0:
                Context context = this.activity;
                Intrinsics.checkNotNullParameter(context, "$context");
                Ref.ObjectRef apkHolder = this.info;
                Intrinsics.checkNotNullParameter(apkHolder, "$da");
                // The toast shows only when the copy reports success.
                if (ErrorFormatter.copyToClipboard(context, ((ApksInfo2) apkHolder.element).getAppAN())) {
                    Toast.makeText(context, context.getString(
                            R.string.toast_copied_to_clipboard,
                            ((ApksInfo2) apkHolder.element).getAppAN()), 0).show();
                }
                break;
            case 1:
                Context context2 = this.activity;
                Intrinsics.checkNotNullParameter(context2, "$context");
                Ref.ObjectRef apkHolder2 = this.info;
                Intrinsics.checkNotNullParameter(apkHolder2, "$da");
                if (ErrorFormatter.copyToClipboard(context2, ((ApksInfo2) apkHolder2.element).getAppPathLink())) {
                    Toast.makeText(context2, context2.getString(
                            R.string.toast_copied_to_clipboard,
                            ((ApksInfo2) apkHolder2.element).getAppPathLink()), 0).show();
                }
                break;
            case 2:
                Context context3 = this.activity;
                Intrinsics.checkNotNullParameter(context3, "$context");
                Ref.ObjectRef apkHolder3 = this.info;
                Intrinsics.checkNotNullParameter(apkHolder3, "$da");
                if (ErrorFormatter.copyToClipboard(context3, ((ApksInfo2) apkHolder3.element).getAppPN())) {
                    Toast.makeText(context3, context3.getString(
                            R.string.toast_copied_to_clipboard,
                            ((ApksInfo2) apkHolder3.element).getAppPN()), 0).show();
                }
                break;
            default:
                Context context4 = this.activity;
                Intrinsics.checkNotNullParameter(context4, "$context");
                Ref.ObjectRef apkHolder4 = this.info;
                Intrinsics.checkNotNullParameter(apkHolder4, "$da");
                // The clipboard gets "name(code)" but the toast shows "name|code", for example
                // "1.2(12)" versus "1.2|12".
                if (ErrorFormatter.copyToClipboard(context4, ((ApksInfo2) apkHolder4.element).getAppVN() + "(" + ((ApksInfo2) apkHolder4.element).getAppVC() + ")")) {
                    Toast.makeText(context4, context4.getString(
                            R.string.toast_copied_to_clipboard,
                            ((ApksInfo2) apkHolder4.element).getAppVN() + "|" + ((ApksInfo2) apkHolder4.element).getAppVC()), 0).show();
                }
                break;
       }
    }
}
