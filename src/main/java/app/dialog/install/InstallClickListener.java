package app.dialog.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.binding.InstallDialogBinding;
import app.util2.AppHelper;
import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;
import com.velneno.packageinstalles.core.installer.apks.InstallMagiskModuleA;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import app.log2.Logger;
import app.sollevik.SollevikStore;
import app.support.AppUtils;

/**
 * Click handler for the install dialog's confirm button; it captures the dialog binding, the
 * activity, the package uri and the loaded package data when built.
 */
public final class InstallClickListener implements View.OnClickListener {

    public final Ref.ObjectRef appData;
    public final InstallDialogBinding viewHolder;
    public final InstallActivity activity;
    public final Uri uri;
    public final InstallActivity context;

    public InstallClickListener(InstallDialogBinding inflater, InstallActivity activity, Uri uri, InstallActivity context, Ref.ObjectRef da) {
        this.viewHolder = inflater;
        this.activity = activity;
        this.uri = uri;
        this.context = context;
        this.appData = da;
    }


    @Override
    public final void onClick(View v) {
        InstallDialogBinding binding = this.viewHolder;
        Intrinsics.checkNotNullParameter(binding, "$this_apply");
        InstallActivity installActivity = this.activity;
        Intrinsics.checkNotNullParameter(installActivity, "this$0");
        Uri uri = this.uri;
        Intrinsics.checkNotNullParameter(uri, "$uri");
        Context dialog = this.context;
        Intrinsics.checkNotNullParameter(dialog, "$context");
        Ref.ObjectRef da = this.appData;
        Intrinsics.checkNotNullParameter(da, "$da");
        // The test box wins over every other option: when it is checked, the split, apks and
        // delete boxes are never read.
        if (binding.testCheckBox.isChecked() == true) {
            // Hand the package over to another installer through a chooser
            try {
                Logger.debug("enableRunApp::" + installActivity.getIntent().getData());
                Uri.parse("content://" + installActivity.getPackageName() + ".providerFd/666.apk");
                Intent intent = new Intent("android.intent.action.VIEW");
                // The chooser targets whichever app handles the package archive MIME type for this
                // uri.
                intent.addCategory("android.intent.category.DEFAULT").setDataAndType(uri, "application/vnd.android.package-archive");
                intent.setClipData(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Read permission goes on the inner intent and on the chooser too, so the app
                // picked can open the content uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, "选择");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installActivity.startActivity(chooser);
            } catch (Throwable e) {
                Logger.error("enableRunApp:no", e);
                e.printStackTrace();
            }
        } else {
            if (binding.splitCheckBox.isChecked() == true) {
                SollevikStore sollevikStore = SollevikStore.getInstance(dialog);
                String callerPackage;
                ApplicationInfo applicationInfo = installActivity.callingAppInfo;
                // With no calling app info, a null package name is passed to the store as is.
                if (applicationInfo == null) {
                    callerPackage = null;
                } else {
                    callerPackage = applicationInfo.packageName;
                }
                String pkg1 = callerPackage;
                // Locks the shared store instance so another thread holding the same lock cannot
                // interleave with this flag write.
                synchronized (sollevikStore) {
                    sollevikStore.setPackageFlags(1, pkg1);
                }
                Toast.makeText(dialog, "已允许", 1).show();
            }
            // Saved before installing so the install code can read the apks option.
            installActivity.deleteApksSetting = binding.apksCheckBox.isChecked();
            // Clearing startedForResult here makes the later branch finish the activity rather
            // than keep the progress view.
            if (binding.deleteCheckBox.isChecked()) {
                installActivity.startedForResult = false;
            }
            if (((ApksInfo2) da.element).isZipMod() == true) {
                // A zip module is handed on only when the preference is on and the signature check
                // passes; otherwise the user is told and the activity still finishes.
                if (AppUtils.prefs.getBoolean("install_module", false) && AppHelper.isAppSignatureValid() == true) {
                    Intent intent = new Intent(dialog, InstallMagiskModuleA.class);
                    intent.putExtra("moe.manager.extra.MOD_PATH", ((ApksInfo2) da.element).getAppPathLink());
                    dialog.startActivity(intent);
                    installActivity.finish();
                } else {
                    Toast.makeText(dialog, "! 需Root模式 需打开开关", 1).show();
                    Logger.info("! isZipMod 需Root模式 需打开开关");
                    installActivity.finish();
                }
            } else {
                // Starts the install with the parsed package and the activity's uri list;
                // startedForResult is read only after this call.
                installActivity.installSilently((ApksInfo2) da.element, installActivity.uriInfoList);
                if (true == AppUtils.getShowNotification()) {
                    Toast.makeText(dialog, installActivity.getString(R.string.text_apks_k), 1).show();
                }
                // When a result is expected, everything but the progress bar is hidden; 8 is
                // View.GONE and 0 is View.VISIBLE.
                if (installActivity.startedForResult == true) {
                    // Keep the dialog open and show only the progress
                    binding.buttonLayout.setVisibility(8);
                    binding.checkBoxLayout.setVisibility(8);
                    binding.footerText.setVisibility(8);
                    binding.iconView.setVisibility(8);
                    binding.splitCheckBox.setVisibility(8);
                    binding.apksCheckBox.setVisibility(8);
                    binding.deleteCheckBox.setVisibility(8);
                    binding.optionsLayout.setVisibility(8);
                    binding.divider.setVisibility(8);
                    binding.cancelButton.setVisibility(8);
                    binding.confirmButton.setVisibility(8);
                    binding.progressBar.setVisibility(0);
                } else {
                    installActivity.finish();
                }
            }
        }
    }
}
