package app.dialog.install;

import androidx.lifecycle.Observer;

import com.velneno.packageinstalles.core.installer.apks.InstallMagiskModuleA;
import com.velneno.packageinstalles.ui.management.ApplicationManagementActivity;
import com.velneno.packageinstalles.ui.modApks.ModApksActivity;
import com.velneno.packageinstalles.vision.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * A single observer class serving several call sites; kind only selects which branch runs, and
 * every branch forwards the value to target.
 */
public final class InstallCallback implements Observer {
    public final int kind;
    public final Function1 target;

    public InstallCallback(Lambda function, int i) {
        this.kind = i;
        this.target = (Function1) function;
    }

    @Override
    public final void onChanged(Object obj) {
        Function1 transformer = this.target;
        // The branches differ only in the unused constant they read; each one checks target and
        // then passes obj on.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(transformer, "$tmp0");
                transformer.invoke(obj);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(transformer, "$tmp0");
                transformer.invoke(obj);
                break;
            case 2:
                int i = InstallMagiskModuleA.IDLE_VALUE;
                Intrinsics.checkNotNullParameter(transformer, "$tmp0");
                transformer.invoke(obj);
                break;
            case 3:
                int i2 = InstallMagiskModuleA.IDLE_VALUE;
                Intrinsics.checkNotNullParameter(transformer, "$tmp0");
                transformer.invoke(obj);
                break;
            case 4:
                int i3 = ApplicationManagementActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(transformer, "$tmp0");
                transformer.invoke(obj);
                break;
            case 5:
                int i4 = ModApksActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(transformer, "$tmp0");
                transformer.invoke(obj);
                break;
            case 6:
                Intrinsics.checkNotNullParameter(transformer, "$tmp0");
                transformer.invoke(obj);
                break;
            default:
                int i5 = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(transformer, "$tmp0");
                transformer.invoke(obj);
                break;
        }
    }
}
