/*
 * Handles the confirm tap of an install dialog by reading its check boxes and then either offering
 * the package uri to other installers through a system chooser or installing it here. On the
 * install path it may record the calling package in SollevikStore, store the delete-source choice
 * on the activity, and clear startedForResult when the no-reply box is checked. Zip modules then
 * go to InstallMagiskModuleA, and anything else goes to installSilently. The ApksInfo2 is read
 * from a Kotlin ObjectRef at click time, so whatever the holder contains at that moment is what
 * gets installed. Whether the dialog stays open afterwards depends on startedForResult, which the
 * no-reply box can clear first.
 */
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

public final class InstallClickListener implements View.OnClickListener {

    /**
     * Shared mutable holder; its element is cast to ApksInfo2 only when the click arrives, so a
     * later assignment to the holder is still seen here.
     */
    public final Ref.ObjectRef apkHolder;
    public final InstallDialogBinding binding;
    public final InstallActivity activity;
    public final Uri uri;
    /**
     * Typed as InstallActivity, but here it is used only as a Context for the store, the toasts
     * and the module intent.
     */
    public final InstallActivity context;

    public InstallClickListener(InstallDialogBinding binding, InstallActivity activity, Uri uri, InstallActivity context, Ref.ObjectRef apkHolder) {
        this.binding = binding;
        this.activity = activity;
        this.uri = uri;
        this.context = context;
        this.apkHolder = apkHolder;
    }


    @Override
    public final void onClick(View v) {
        // These Kotlin null checks use the captured-variable names and throw a
        // NullPointerException if any dependency is null.
        Intrinsics.checkNotNullParameter(binding, "$this_apply");
        InstallActivity installActivity = this.activity;
        Intrinsics.checkNotNullParameter(installActivity, "this$0");
        Intrinsics.checkNotNullParameter(uri, "$uri");
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "$context");
        // The cast runs before any branch is chosen; a null element passes the cast and is first
        // dereferenced at isZipMod.
        ApksInfo2 apksInfo = (ApksInfo2) apkHolder.element;
        // The hand-off box wins over every other option: when it is checked, the trust, delete and
        // no-reply boxes are never read.
        if (binding.handOffCheckBox.isChecked()) {
            // Hand the package over to another installer through a chooser
            try {
                Logger.debug("enableRunApp::" + installActivity.getIntent().getData());
                // The intent targets the uri with the APK mime type, so the chooser lists apps
                // that handle package archives.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT").setDataAndType(uri, "application/vnd.android.package-archive");
                // Any clip data is removed, which leaves the data uri as the intent's only uri.
                intent.setClipData(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, "选择");
                // The chooser intent is started with its own new-task flag and read grant.
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installActivity.startActivity(chooser);
            } catch (Throwable e) {
                // A failure here is only logged; the dialog stays as it is and the activity does
                // not finish.
                Logger.error("enableRunApp:no", e);
                e.printStackTrace();
            }
        } else {
            if (binding.trustCallerCheckBox.isChecked()) {
                // The store is fetched from the context and written under its own lock; when the
                // activity has no calling app info, a null package is passed on unchanged.
                SollevikStore sollevikStore = SollevikStore.getInstance(context);
                String callerPackage;
                ApplicationInfo applicationInfo = installActivity.callingAppInfo;
                if (applicationInfo == null) {
                    callerPackage = null;
                } else {
                    callerPackage = applicationInfo.packageName;
                }
                synchronized (sollevikStore) {
                    sollevikStore.setPackageFlags(1, callerPackage);
                }
                Toast.makeText(context, "已允许", Toast.LENGTH_LONG).show();
            }
            // Saved before installing so the install code can read the delete option.
            installActivity.deleteApksSetting = binding.deleteSourceCheckBox.isChecked();
            if (binding.noReplyCheckBox.isChecked()) {
                // Clearing this flag makes the branch below finish the activity instead of showing
                // progress, and stops InstallHandler from setting RESULT_OK on message 2.
                installActivity.startedForResult = false;
            }
            if (apksInfo.isZipMod()) {
                // A zip module is handed on only when the preference is on and the root check
                // passes; otherwise the user is told and the activity still finishes.
                if (AppUtils.prefs.getBoolean("install_module", false) && AppHelper.isRooted()) {
                    Intent intent = new Intent(context, InstallMagiskModuleA.class);
                    // The module path from ApksInfo2 is passed to InstallMagiskModuleA as an
                    // extra.
                    intent.putExtra("moe.manager.extra.MOD_PATH", apksInfo.getAppPathLink());
                    context.startActivity(intent);
                    installActivity.finish();
                } else {
                    Toast.makeText(context, "! 需Root模式 需打开开关", Toast.LENGTH_LONG).show();
                    Logger.info("! isZipMod 需Root模式 需打开开关");
                    installActivity.finish();
                }
            } else {
                // Installation starts with the activity's current uri list, and the
                // startedForResult check below runs as soon as this call returns.
                installActivity.installSilently(apksInfo, installActivity.uriInfoList);
                if (AppUtils.getShowNotification()) {
                    Toast.makeText(context, installActivity.getString(R.string.text_apks_k), Toast.LENGTH_LONG).show();
                }
                // When a result is expected, everything but the progress bar is hidden.
                if (installActivity.startedForResult) {
                    // Keep the dialog open and show only the progress
                    binding.buttonLayout.setVisibility(View.GONE);
                    binding.handOffLayout.setVisibility(View.GONE);
                    binding.appNameText.setVisibility(View.GONE);
                    binding.iconView.setVisibility(View.GONE);
                    binding.trustCallerCheckBox.setVisibility(View.GONE);
                    binding.deleteSourceCheckBox.setVisibility(View.GONE);
                    binding.noReplyCheckBox.setVisibility(View.GONE);
                    binding.optionsLayout.setVisibility(View.GONE);
                    binding.divider.setVisibility(View.GONE);
                    binding.cancelButton.setVisibility(View.GONE);
                    binding.confirmButton.setVisibility(View.GONE);
                    binding.progressBar.setVisibility(View.VISIBLE);

                } else {
                    // When no result is pending, the activity closes as soon as the install has
                    // been started.
                    installActivity.finish();
                }
            }
        }
    }
}
