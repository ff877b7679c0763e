package app.dialog.install;

import androidx.lifecycle.Observer;

import com.velneno.packageinstalles.core.installer.apks.InstallMagiskModuleA;
import com.velneno.packageinstalles.ui.management.ApplicationManagementActivity;
import com.velneno.packageinstalles.ui.modApks.ModApksActivity;
import com.velneno.packageinstalles.vision.MainActivity;

import o000Oo00.OooOO0o_2;
import o000Oo0O.OooO0oO_2;
import o000Oo0O.OooO0oo_2;

/**
 * A single observer class serving several call sites; kind only selects which branch runs, and
 * every branch forwards the value to target.
 */
public final class InstallCallback implements Observer {
    public final int kind;
    public final OooOO0o_2 target;

    public InstallCallback(OooO0oo_2 function, int i) {
        this.kind = i;
        this.target = (OooOO0o_2) function;
    }

    @Override
    public final void onChanged(Object obj) {
        OooOO0o_2 transformer = this.target;
        // The branches differ only in the unused constant they read; each one checks target and
        // then passes obj on.
        switch (this.kind) {
            case 0:
                OooO0oO_2.OooO0Oo("$tmp0", transformer);
                transformer.OooO0oo(obj);
                break;
            case 1:
                OooO0oO_2.OooO0Oo("$tmp0", transformer);
                transformer.OooO0oo(obj);
                break;
            case 2:
                int i = InstallMagiskModuleA.IDLE_VALUE;
                OooO0oO_2.OooO0Oo("$tmp0", transformer);
                transformer.OooO0oo(obj);
                break;
            case 3:
                int i2 = InstallMagiskModuleA.IDLE_VALUE;
                OooO0oO_2.OooO0Oo("$tmp0", transformer);
                transformer.OooO0oo(obj);
                break;
            case 4:
                int i3 = ApplicationManagementActivity.DEFAULT_MODE;
                OooO0oO_2.OooO0Oo("$tmp0", transformer);
                transformer.OooO0oo(obj);
                break;
            case 5:
                int i4 = ModApksActivity.DEFAULT_MODE;
                OooO0oO_2.OooO0Oo("$tmp0", transformer);
                transformer.OooO0oo(obj);
                break;
            case 6:
                OooO0oO_2.OooO0Oo("$tmp0", transformer);
                transformer.OooO0oo(obj);
                break;
            default:
                int i5 = MainActivity.DEFAULT_MODE;
                OooO0oO_2.OooO0Oo("$tmp0", transformer);
                transformer.OooO0oo(obj);
                break;
        }
    }
}
