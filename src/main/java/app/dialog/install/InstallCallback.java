package app.dialog.install;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * A single observer class serving several call sites; kind names the call site, and every one
 * forwards the value to target.
 */
public final class InstallCallback implements Observer {
    public final int kind;
    public final Function1 target;

    public InstallCallback(Lambda function, int kind) {
        this.kind = kind;
        this.target = (Function1) function;
    }

    @Override
    public final void onChanged(Object value) {
        Intrinsics.checkNotNullParameter(target, "$tmp0");
        target.invoke(value);
    }
}
