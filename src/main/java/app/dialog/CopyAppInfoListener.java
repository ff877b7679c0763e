package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;

import helpers.ErrorFormatter;

import kotlin.jvm.internal.Ref;

/**
 * Click handler that copies one field of the APK held in holder to the clipboard. type selects the
 * field: 0 copies getAppAN, 1 copies getAppPN, and any other value copies the version.
 */
public final class CopyAppInfoListener implements View.OnClickListener {

    public final Context context;
    public final Ref.ObjectRef holder;
    public final int type;

    public CopyAppInfoListener(Context context, Ref.ObjectRef apkHolder, int i) {
        this.type = i;
        this.context = context;
        this.holder = apkHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                Ref.ObjectRef apkHolder = holder;
                // The toast only appears when copyToClipboard reports success. A failed copy
                // returns silently.
                if (ErrorFormatter.copyToClipboard(context, ((ApksInfo2) apkHolder.element).getAppAN())) {
                    Object[] objArr = {((ApksInfo2) apkHolder.element).getAppAN()};
                    String string = context.getString(R.string.toast_copied_to_clipboard, objArr);
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, string, 0).show();
                    return;
                }
                return;
            case 1:
                Ref.ObjectRef apkHolder2 = holder;
                if (ErrorFormatter.copyToClipboard(context, ((ApksInfo2) apkHolder2.element).getAppPN())) {
                    Object[] objArr2 = {((ApksInfo2) apkHolder2.element).getAppPN()};
                    String string2 = context.getString(R.string.toast_copied_to_clipboard, objArr2);
                    Toast.makeText(context, string2, 0).show();
                    return;
                }
                return;
            default:
                // Any type other than 0 or 1 lands here.
                Ref.ObjectRef apkHolder3 = holder;
                String vn = ((ApksInfo2) apkHolder3.element).getAppVN();
                StringBuilder sb = new StringBuilder();
                sb.append(vn);
                sb.append("(");
                sb.append(((ApksInfo2) apkHolder3.element).getAppVC());
                sb.append(")");
                // The clipboard gets "name(code)", for example "1.2(12)". The toast shows "1.2|12"
                // instead, so the two texts differ on purpose.
                if (ErrorFormatter.copyToClipboard(context, sb.toString())) {
                    Object[] objArr3 = {((ApksInfo2) apkHolder3.element).getAppVN() + "|" + ((ApksInfo2) apkHolder3.element).getAppVC()};
                    String string3 = context.getString(R.string.toast_copied_to_clipboard, objArr3);
                    Toast.makeText(context, string3, 0).show();
                    return;
                }
                return;
        }
    }
}
