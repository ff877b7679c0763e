package app.uninstall;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.InstallNotifier;

/**
 * The views of the uninstall dialog (layout uninstaller_dialog), taken from the holder that
 * UninstallerActivity fills with them.
 */
public final class UninstallDialogBinding {
    public final CheckBox keepData;
    public final ImageView icon;
    public final ProgressBar progress;
    /** Package (text1), version (text2), size (text4), user line (text9) and name (title). */
    public final TextView pkgName;
    public final TextView version;
    public final TextView size;
    public final TextView title;
    public final TextView appName;

    /**
     * Each cast assumes the holder field holds that exact view type. A different view throws
     * ClassCastException here, when the binding is built, not when the view is first used.
     */
    public UninstallDialogBinding(InstallNotifier views) {
        keepData = (CheckBox) views.context;
        icon = (ImageView) views.channelId;
        progress = (ProgressBar) views.channelName;
        pkgName = (TextView) views.packageName;
        version = (TextView) views.title;
        size = (TextView) views.message;
        title = (TextView) views.notificationManager;
        appName = (TextView) views.largeIcon;
    }
}
