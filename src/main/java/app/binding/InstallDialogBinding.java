package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velneno.packageinstalles.R;

import rikka.widget.borderview.BorderNestedScrollView;

/** The views of the install dialog (layout apks_dialog). */
public final class InstallDialogBinding {
    public final RelativeLayout root;
    public final Button cancelButton;
    public final Button confirmButton;
    /** Trust the caller for silent installs. */
    public final CheckBox splitCheckBox;
    /** Delete the file after the install. */
    public final CheckBox apksCheckBox;
    /** Do not answer the caller that waits for a result. */
    public final CheckBox deleteCheckBox;
    /** Hand the file to another installer. */
    public final CheckBox testCheckBox;
    public final BorderNestedScrollView contentPanel;
    public final ImageView iconView;
    public final LinearLayout buttonLayout;
    public final LinearLayout checkBoxLayout;
    public final LinearLayout optionsLayout;
    /** A module's author and description. */
    public final TextView titleText;
    public final TextView messageText;
    public final ProgressBar progressBar;
    /** Package, version, installed version, size, file URI, path and SDK levels. */
    public final TextView userText;
    public final TextView pathText;
    public final TextView versionText;
    public final TextView sourceText;
    public final TextView statusText;
    public final TextView resultText;
    public final TextView hintText;
    /** The app's name. */
    public final TextView footerText;
    public final View divider;
    /** The border shown while the window is not in focus. */
    public final View largeScreenView;

    public InstallDialogBinding(RelativeLayout root, Button cancelButton, Button confirmButton, CheckBox splitCheckBox,
            CheckBox apksCheckBox, CheckBox deleteCheckBox, CheckBox testCheckBox, BorderNestedScrollView contentPanel,
            ImageView iconView, LinearLayout buttonLayout, LinearLayout checkBoxLayout, LinearLayout optionsLayout,
            TextView titleText, TextView messageText, ProgressBar progressBar, TextView userText, TextView pathText,
            TextView versionText, TextView sourceText, TextView statusText, TextView resultText, TextView hintText,
            TextView footerText, View divider) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.splitCheckBox = splitCheckBox;
        this.apksCheckBox = apksCheckBox;
        this.deleteCheckBox = deleteCheckBox;
        this.testCheckBox = testCheckBox;
        this.contentPanel = contentPanel;
        this.iconView = iconView;
        this.buttonLayout = buttonLayout;
        this.checkBoxLayout = checkBoxLayout;
        this.optionsLayout = optionsLayout;
        this.titleText = titleText;
        this.messageText = messageText;
        this.progressBar = progressBar;
        this.userText = userText;
        this.pathText = pathText;
        this.versionText = versionText;
        this.sourceText = sourceText;
        this.statusText = statusText;
        this.resultText = resultText;
        this.hintText = hintText;
        this.footerText = footerText;
        this.divider = divider;
        this.largeScreenView = root.findViewById(R.id.panelBorder2);
    }
}
