package app.dialog.install;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 handles a Boolean permission result; any other kind handles the return from the
 * all-files-access settings screen.
 */
public final class StoragePermissionCallback implements ActivityResultCallback {
    public final InstallActivity activity;
    public final Activity context;

    public final int kind;

    public StoragePermissionCallback(InstallActivity installActivity, Activity activity, int i) {
        this.kind = i;
        this.activity = installActivity;
        this.context = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0:
                Boolean bool = (Boolean) obj;
                InstallActivity installActivity = this.activity;
                Intrinsics.checkNotNullParameter(installActivity, "this$0");
                Activity activity = this.context;
                Intrinsics.checkNotNullParameter(activity, "$context");
                // The Boolean is checked before unboxing, so a null result fails here.
                Intrinsics.checkNotNull(bool);
                if (bool) {
                    // Loads only the first URI, so uriInfoList must not be empty when a grant
                    // arrives.
                    installActivity.getViewModel().loadUri((UriInfo) installActivity.uriInfoList.get(0), installActivity.getIntent().getType());
                } else {
                    Toast.makeText(activity, "请授予文件访问权限!", 0).show();
                }
                break;
            default:
                ActivityResult activityResult = (ActivityResult) obj;
                InstallActivity installActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(installActivity2, "this$0");
                Activity activity2 = this.context;
                Intrinsics.checkNotNullParameter(activity2, "$context");
                // The ActivityResult itself is ignored; the permission state is read again from
                // the system.
                if (Environment.isExternalStorageManager()) {
                    installActivity2.getViewModel().loadUri((UriInfo) installActivity2.uriInfoList.get(0), installActivity2.getIntent().getType());
                } else {
                    Toast.makeText(activity2, "请授予所有文件访问权限!", 0).show();
                }
                break;
        }
    }
}
