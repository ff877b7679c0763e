/*
 * Click handler shared by two screens: kind 0 closes the install activity, and any other kind runs
 * the privilege check behind a status row. The status path tries several modes in order. Shizuku
 * mode starts a background ServiceCheckTask, root only shows a toast, and Dhizuku either toasts
 * when permission is granted or requests it. When none applies, it opens the Shizuku app's launch
 * intent, or toasts that Shizuku is missing. Each branch casts target, so its type must match
 * kind.
 */
package app.dialog.install;

import android.content.Intent;
import android.content.pm.PackageManager;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velneno.packageinstalles.InstallActivity;

import sollevik.dhizuku.PermissionResultLogger;
import app.home.ServiceCheckTask;
import app.home.StatusViewHolder;
import app.support.AppUtils;
import app.util2.AppHelper;
import rikka.shizuku.Shizuku;
import com.rosan.dhizuku.api.Dhizuku;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Holds an InstallActivity for kind 0 and a StatusViewHolder for every other kind; a
     * mismatched pair fails with ClassCastException on click.
     */
    public final Object target;

    public PermissionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                InstallActivity installActivity = (InstallActivity) this.target;
                Intrinsics.checkNotNullParameter(installActivity, "this$0");
                installActivity.finish();
                break;
            default:
                StatusViewHolder statusViewHolder = (StatusViewHolder) this.target;
                Intrinsics.checkNotNullParameter(statusViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(view, "v");
                Log.d("SolleVik", "setOnClickListenerView");
                Log.d("SolleVik", "setOnClickListenerView " + AppUtils.isShizukuMode());
                // This grant toast does not end the handler: the mode checks below still run after
                // it.
                boolean systemInstallEnabled = AppUtils.isSystemInstallEnabled();
                View holderView = statusViewHolder.view;
                if (systemInstallEnabled) {
                    Toast.makeText(holderView.getContext(), "已获得授权。", Toast.LENGTH_SHORT).show();
                }

                if (AppUtils.isShizukuMode()) {
                    // Without Shizuku's permission the check task runs in mode 0; otherwise it
                    // runs in mode 1.
                    if (Shizuku.checkSelfPermission() != PackageManager.PERMISSION_GRANTED) {
                        try {
                            // The task runs on a new thread so the click returns at once; the
                            // catch covers only creating and starting the thread, not failures
                            // inside the task.
                            new Thread(new ServiceCheckTask(statusViewHolder, 0)).start();
                            Log.d("SolleVik", "setSU");
                        } catch (Exception e) {
                            Toast.makeText(holderView.getContext(), "" + e, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        new Thread(new ServiceCheckTask(statusViewHolder, 1)).start();
                    }
                } else if (AppHelper.isRooted()) {
                    Toast.makeText(holderView.getContext(), "已获得授权", Toast.LENGTH_SHORT).show();
                } else if (Dhizuku.init(AppHelper.getApplication())) {
                    boolean granted = false;
                    // Any throwable from the check leaves granted false, which leads to the
                    // permission request in the else branch.
                    try {
                        Dhizuku.init(AppHelper.getApplication());
                        granted = Dhizuku.isPermissionGranted();
                    } catch (Throwable ignored) {
                    }
                    if (granted) {
                        Toast.makeText(holderView.getContext(), "已获得授权", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            Dhizuku.init(AppHelper.getApplication());
                            // The logger is built with mode 0 and attached as its own binder
                            // interface under the Dhizuku request-listener descriptor before being
                            // handed to requestPermission.
                            PermissionResultLogger listener = new PermissionResultLogger(0);
                            listener.attachInterface(listener, "com.rosan.dhizuku.aidl.IDhizukuRequestPermissionListener");
                            Dhizuku.requestPermission(listener);

                            Dhizuku.isPermissionGranted();
                        } catch (Throwable ignored) {
                        }
                    }
                } else {
                    // getLaunchIntentForPackage returns null when that package is absent or has no
                    // launcher activity; that null selects the not-installed toast.
                    Intent launchIntentForPackage = holderView.getContext().getPackageManager().getLaunchIntentForPackage("moe.shizuku.privileged.api");
                    if (launchIntentForPackage != null) {
                        app.utils.AppUtils.startActivitySafely(holderView.getContext(), launchIntentForPackage, "wwww");
                    } else {
                        Toast.makeText(holderView.getContext(), "! Shizuku is not installed.", Toast.LENGTH_SHORT).show();
                        AppHelper.isRooted();
                    }
                }
                break;
        }
    }
}
