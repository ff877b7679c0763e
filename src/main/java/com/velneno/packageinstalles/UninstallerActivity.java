/*
 * Shows a confirmation dialog for uninstalling one package named by the launching intent. onCreate
 * first checks the intent: the scheme must be "package", and the action must be UNINSTALL_PACKAGE
 * or DELETE; otherwise it shows a toast and finishes. It then binds the dialog views by hand and
 * shows a non-cancelable AlertDialog with the details hidden. Next it observes the view model's
 * resultLiveData and starts PackageInfoLoader on the IO dispatcher. The apkHolder box is shared by
 * the copy listeners and DialogBinder, so they all see the same ApksInfo2 slot.
 */
package com.velneno.packageinstalles;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelKt;
import androidx.viewbinding.ViewBindings;

import tasks.UiRunnable;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;

import app.log2.Logger;

import app.ui.InstallNotifier;

import app.dialog.install.DialogBinder;
import app.dialog.install.InstallCallback;
import app.dialog.install.PackageInfoLoader;
import app.dialog.install.InstallViewModel;

import base.BaseActivity;

import app.defaultapp.DefaultAppManager;

import listeners.DialogCancelListener;
import app.dialog.ExitDialogListener;
import app.dialog.CopyAppInfoListener;
import app.dialog.UninstallConfirmListener;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import rikka.shizuku.Shizuku;




public class UninstallerActivity extends BaseActivity {


    public String packageName = "null";
    public AlertDialog dialog;
    public final DefaultAppManager sizeFormatter = new DefaultAppManager();
    /**
     * This defaults to the hash code of this process's user handle. onCreate replaces it when the
     * intent carries EXTRA_USER.
     */
    public int userId = android.os.Process.myUserHandle().hashCode();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProvider returns the InstallViewModel already stored for this activity's
        // ViewModelStore if there is one, so the instance outlives configuration changes.
        final InstallViewModel viewModel = (InstallViewModel) new ViewModelProvider(getViewModelStore(),
                getDefaultViewModelProviderFactory())
                .get(InstallViewModel.class);
        // The listeners and DialogBinder hold this box, not the ApksInfo2 inside it. If element is
        // replaced later, all of them see the new object.
        final Ref.ObjectRef apkHolder = new Ref.ObjectRef();
        apkHolder.element = new ApksInfo2();

        Logger.info("动作: " + getIntent().getAction() + " 类型: " + getIntent().getType() + " 方案: " + getIntent().getScheme());
        if (getIntent().hasExtra("android.intent.extra.USER")) {
            UserHandle user = getIntent().getParcelableExtra("android.intent.extra.USER");
            // A null parcelable keeps the default userId.
            if (user != null) {
                userId = user.hashCode();
            }
        }

        // Intrinsics.areEqual is null-safe. An intent with no data has a null scheme, which does
        // not equal "package", so the activity finishes.
        if (!Intrinsics.areEqual(getIntent().getScheme(), "package")) {
            showToast("失败");
            finish();
            return;
        }
        Uri data = getIntent().getData();
        String schemeSpecificPart = null;

        if (data != null) {
            // For the URI "package:com.example.app", the encoded scheme-specific part is
            // "com.example.app". Percent-escapes stay encoded.
            schemeSpecificPart = data.getEncodedSchemeSpecificPart();
        }
        packageName = schemeSpecificPart;
        Logger.info("卸载包名称:" + schemeSpecificPart);
        if (Intrinsics.areEqual(packageName, "null")) {
            showToast("失败!");
            finish();
            return;
        }

        if (!Intrinsics.areEqual(getIntent().getAction(), "android.intent.action.UNINSTALL_PACKAGE") &&
                !Intrinsics.areEqual(getIntent().getAction(), "android.intent.action.DELETE")) {
            showToast("失败");
            finish();
            return;
        }


        // getUid needs a live Shizuku binder, so it is queried only after pingBinder reports one.
        if (Shizuku.pingBinder()) {
            Logger.debug("uninstall ShizukuUID:" + Shizuku.getUid());
        }
        final Context applicationContext = getApplicationContext();
        Logger.debug("Uninstaller## :: " + packageName + " :: " + userId);


        // With a null parent and attachToRoot false, the root's layout params are not applied. The
        // dialog supplies its own parent.
        View root = getLayoutInflater().inflate(R.layout.uninstaller_dialog, null, false);
        // viewId always holds the id of the view being looked up. When a lookup returns null,
        // control falls out of the nesting with viewId naming that view. For example, a missing
        // text4 leaves viewId equal to R.id.text4 for the exception below.
        int viewId = R.id.confirm_checkbox;
        CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(root, R.id.confirm_checkbox);
        if (checkBox != null) {
            viewId = R.id.iconsss;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(root, R.id.iconsss);
            if (imageView != null) {
                viewId = R.id.progressBar1;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, R.id.progressBar1);
                if (progressBar != null) {
                    viewId = android.R.id.text1;
                    TextView packageText = (TextView) ViewBindings.findChildViewById(root, android.R.id.text1);
                    if (packageText != null) {
                        viewId = android.R.id.text2;
                        TextView versionText = (TextView) ViewBindings.findChildViewById(root, android.R.id.text2);
                        if (versionText != null) {
                            viewId = R.id.text4;
                            TextView sizeText = (TextView) ViewBindings.findChildViewById(root, R.id.text4);
                            if (sizeText != null) {
                                viewId = R.id.text9;
                                TextView userText = (TextView) ViewBindings.findChildViewById(root, R.id.text9);
                                if (userText != null) {
                                    viewId = android.R.id.title;
                                    TextView nameText = (TextView) ViewBindings.findChildViewById(root, android.R.id.title);
                                    if (nameText != null) {
                                        // The layout's root must be a LinearLayout, or this cast
                                        // throws ClassCastException.
                                        LinearLayout linearLayout = (LinearLayout) root;
                                        final InstallNotifier installNotifier = new InstallNotifier(linearLayout, checkBox, imageView, progressBar,
                                                packageText, versionText, sizeText, userText, nameText);
                                        // The details stay hidden until package info arrives.
                                        nameText.setVisibility(View.GONE);
                                        packageText.setVisibility(View.GONE);
                                        versionText.setVisibility(View.GONE);
                                        sizeText.setVisibility(View.GONE);
                                        imageView.setVisibility(View.GONE);
                                        checkBox.setVisibility(View.GONE);
                                        // Each copy listener gets its own index (0, 1 or 2) with
                                        // the shared apkHolder, so it reads whatever ApksInfo2 the
                                        // box holds at click time.
                                        nameText.setOnClickListener(new CopyAppInfoListener(applicationContext, apkHolder, 0));
                                        packageText.setOnClickListener(new CopyAppInfoListener(applicationContext, apkHolder, 1));
                                        versionText.setOnClickListener(new CopyAppInfoListener(applicationContext, apkHolder, 2));
                                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                        builder.setView(linearLayout);
                                        // Because the dialog is not cancelable, back presses do
                                        // not dismiss it. Only the two buttons or an explicit
                                        // cancel() close it.
                                        builder.setCancelable(false);
                                        builder.setOnCancelListener(new DialogCancelListener());
                                        builder.setPositiveButton("卸载", new UninstallConfirmListener(installNotifier, this, applicationContext));
                                        builder.setNegativeButton(android.R.string.cancel, new ExitDialogListener(this, 0));
                                        AlertDialog alertDialog = builder.create();
                                        this.dialog = alertDialog;
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        this.dialog.show();
                                        // AlertDialog creates its buttons during show(), so
                                        // getButton would return null if these lines ran before
                                        // show().
                                        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(20.0f);
                                        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(20.0f);
                                        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
                                        final DialogBinder dialogBinder = new DialogBinder(apkHolder, installNotifier,
                                                this, 1);
                                        InstallCallback callback = new InstallCallback(dialogBinder, 6);
                                        // Observing with the activity as LifecycleOwner delivers
                                        // results only while it is started and detaches the
                                        // callback on destroy.
                                        viewModel.resultLiveData.observe(this, callback);
                                        // This throws if packageName is null, before the loader is
                                        // launched.
                                        Intrinsics.checkNotNull(packageName);
                                        // The coroutine runs in viewModelScope, so it is cancelled
                                        // when the ViewModel is cleared, not when the activity is
                                        // only recreated.
                                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                                                new PackageInfoLoader(packageName, viewModel, null));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full name in the form "package:type/entry", for example
        // "...:id/text4".
        String resourceName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Posting through runOnUiThread lets showToast be called from any thread.
     */
    public final void showToast(String msg) {
        runOnUiThread(new UiRunnable(this, msg, 7));
    }
}
