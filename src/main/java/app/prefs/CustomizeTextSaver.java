/*
 * Saves the text typed into a dialog's EditText to AppUtils.prefs when the positive button is
 * pressed, then logs the stored value. Mode 0 writes the custom source key and replaces empty
 * input with a default package name. Any other mode writes the su command key, including empty
 * text.
 */
package app.prefs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.log2.Logger;
import app.support.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CustomizeTextSaver implements DialogInterface.OnClickListener {
    public final int mode;
    public final EditText input;

    public CustomizeTextSaver(EditText editText, int mode) {
        this.mode = mode;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                EditText editText = this.input;
                Intrinsics.checkNotNullParameter(editText, "$keyOfRestriction");
                String text = editText.getText().toString();
                if (Intrinsics.areEqual(text, "")) {
                    text = "com.velneno.packageinstalles";
                }
                // apply() updates the in-memory preferences at once, so the read on the next line
                // and the later dismiss listener already see the new value.
                AppUtils.prefs.edit().putString("customize_source_s", text).apply();
                Logger.debug("关闭监听器a" + AppUtils.prefs.getString("customize_source_s", "com.velneno.packageinstalles"));
                return;
            }
            default: {
                EditText editText = this.input;
                Intrinsics.checkNotNullParameter(editText, "$keyOfRestriction");
                String text = editText.getText().toString();
                // No default is substituted here, so clearing the field stores an empty command,
                // and CustomizeDismissListener then skips that when setting the summary.
                AppUtils.prefs.edit().putString("customize_su_s", text).apply();
                Logger.debug("关闭监听器a" + AppUtils.getCustomSuCommand());
                return;
            }
        }
    }
}
