/*
 * Activity-result callback that, once storage access is confirmed, loads the install activity's
 * first URI through its view model with the intent's MIME type, and otherwise shows a toast asking
 * for access. kind 0 reads the result as the Boolean from a permission request. Other kinds ignore
 * the result and instead query Environment.isExternalStorageManager, which exists from API 30.
 */
package app.dialog.install;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.velneno.packageinstalles.InstallActivity;

import kotlin.jvm.internal.Intrinsics;

public final class StoragePermissionCallback implements ActivityResultCallback {
    public final InstallActivity activity;
    public final Activity context;

    public final int kind;

    public StoragePermissionCallback(InstallActivity installActivity, Activity activity, int kind) {
        this.kind = kind;
        this.activity = installActivity;
        this.context = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        InstallActivity installActivity = this.activity;
        Intrinsics.checkNotNullParameter(installActivity, "this$0");
        Activity activity = this.context;
        Intrinsics.checkNotNullParameter(activity, "$context");
        switch (this.kind) {
            case 0:
                Boolean granted = (Boolean) result;
                Intrinsics.checkNotNull(granted);
                if (granted) {
                    // uriInfoList.get(0) needs at least one entry; an empty list throws
                    // IndexOutOfBoundsException here.
                    installActivity.getViewModel().loadUri(installActivity.uriInfoList.get(0), installActivity.getIntent().getType());
                } else {
                    Toast.makeText(activity, "请授予文件访问权限!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                if (Environment.isExternalStorageManager()) {
                    installActivity.getViewModel().loadUri(installActivity.uriInfoList.get(0), installActivity.getIntent().getType());
                } else {
                    Toast.makeText(activity, "请授予所有文件访问权限!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
