/*
 * Holds the views of the install dialog so that dialog code can reach its buttons, option check
 * boxes, module and package text fields, progress bar and layouts directly. The constructor takes
 * each view already found, except the unfocused border. That border it finds itself by id under
 * the root.
 */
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
    public final CheckBox trustCallerCheckBox;
    /** Delete the file after the install. */
    public final CheckBox deleteSourceCheckBox;
    /** Do not answer the caller that waits for a result. */
    public final CheckBox noReplyCheckBox;
    /** Hand the file to another installer. */
    public final CheckBox handOffCheckBox;
    /**
     * The scrolling panel that holds the dialog's content; the border view comes from the rikka
     * widget library.
     */
    public final BorderNestedScrollView contentPanel;
    public final ImageView iconView;
    /**
     * The row that holds the cancel and confirm buttons.
     */
    public final LinearLayout buttonLayout;
    /**
     * The layout that holds the hand-off option, kept apart from the other options so it can be
     * shown or hidden on its own.
     */
    public final LinearLayout handOffLayout;
    /**
     * The layout that holds the option check boxes.
     */
    public final LinearLayout optionsLayout;
    /** A module's author and description. */
    public final TextView modAuthorText;
    /**
     * The module's description, paired with modAuthorText.
     */
    public final TextView modDescriptionText;
    /**
     * The progress bar shown in the dialog, for example while work runs.
     */
    public final ProgressBar progressBar;
    /** Package, version, installed version, size, file URI, path and SDK levels. */
    public final TextView packageText;
    public final TextView versionText;
    public final TextView installedVersionText;
    public final TextView sizeText;
    public final TextView uriText;
    public final TextView pathText;
    public final TextView sdkText;
    /** The app's name. */
    public final TextView appNameText;
    /**
     * A line that separates parts of the dialog.
     */
    public final View divider;
    /** The border shown while the window is not in focus. */
    public final View unfocusedBorder;

    /**
     * Takes each view in the order of the fields; a caller that swaps two views of the same type,
     * such as two TextViews, compiles but fills the wrong field.
     */
    public InstallDialogBinding(RelativeLayout root, Button cancelButton, Button confirmButton, CheckBox trustCallerCheckBox,
            CheckBox deleteSourceCheckBox, CheckBox noReplyCheckBox, CheckBox handOffCheckBox, BorderNestedScrollView contentPanel,
            ImageView iconView, LinearLayout buttonLayout, LinearLayout handOffLayout, LinearLayout optionsLayout,
            TextView modAuthorText, TextView modDescriptionText, ProgressBar progressBar, TextView packageText, TextView versionText,
            TextView installedVersionText, TextView sizeText, TextView uriText, TextView pathText, TextView sdkText,
            TextView appNameText, View divider) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.trustCallerCheckBox = trustCallerCheckBox;
        this.deleteSourceCheckBox = deleteSourceCheckBox;
        this.noReplyCheckBox = noReplyCheckBox;
        this.handOffCheckBox = handOffCheckBox;
        this.contentPanel = contentPanel;
        this.iconView = iconView;
        this.buttonLayout = buttonLayout;
        this.handOffLayout = handOffLayout;
        this.optionsLayout = optionsLayout;
        this.modAuthorText = modAuthorText;
        this.modDescriptionText = modDescriptionText;
        this.progressBar = progressBar;
        this.packageText = packageText;
        this.versionText = versionText;
        this.installedVersionText = installedVersionText;
        this.sizeText = sizeText;
        this.uriText = uriText;
        this.pathText = pathText;
        this.sdkText = sdkText;
        this.appNameText = appNameText;
        this.divider = divider;
        // The one view looked up here rather than passed in; it is null when the layout under root
        // has no panelBorder2.
        this.unfocusedBorder = root.findViewById(R.id.panelBorder2);
    }
}
