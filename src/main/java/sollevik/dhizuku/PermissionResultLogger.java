package sollevik.dhizuku;

import android.util.Log;

import com.rosan.dhizuku.api.DhizukuRequestPermissionListener;

/** Receives Dhizuku's answer to the app's permission request and logs it. */
public final class PermissionResultLogger extends DhizukuRequestPermissionListener {
    public final int kind;

    public PermissionResultLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void onRequestPermission(int grantResult) {
        // The result is only logged; nothing here reacts to a grant or a denial.
        Log.d("SolleVik", "Dhizuku permission: " + grantResult);
    }
}
