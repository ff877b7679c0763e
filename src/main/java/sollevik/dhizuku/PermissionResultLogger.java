package sollevik.dhizuku;

import android.util.Log;

import com.rosan.dhizuku.api.DhizukuRequestPermissionListener;

/** Receives Dhizuku's answer to the app's permission request and logs it. */
public final class AidlStub extends DhizukuRequestPermissionListener {
    public final int kind;

    public AidlStub(int kind) {
        this.kind = kind;
    }

    @Override
    public void onRequestPermission(int grantResult) {
        Log.d("SolleVik", "Dhizuku permission: " + grantResult);
    }
}
