/*
 * Passes Shizuku's answer to a permission request to a suspended coroutine, resuming it with true
 * when the permission was granted. The request code it expects is its own hashCode, which
 * PermissionCallable passes to requestPermission.
 */
package app.installer4;

import android.content.pm.PackageManager;

import kotlin.coroutines.Continuation;
import rikka.shizuku.Shizuku;

/** Hands Shizuku's answer to a permission request (granted or not) to the waiting coroutine. */
public final class ResultCallback implements Shizuku.OnRequestPermissionResultListener {
    public final Continuation<Boolean> continuation;
    public final int kind;

    public ResultCallback(Continuation<Boolean> continuation, int kind) {
        this.continuation = continuation;
        this.kind = kind;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, int grantResult) {
        // Answers to other requests, such as those made by other callbacks, are ignored.
        if (requestCode != hashCode()) {
            return;
        }
        // Removes itself before resuming, so one answer resumes the coroutine only once.
        Shizuku.removeRequestPermissionResultListener(this);
        continuation.resumeWith(grantResult == PackageManager.PERMISSION_GRANTED);
    }
}
