package app.service.root;

import android.view.ViewTreeObserver;

import binding.ViewModelHolder;

import com.velneno.packageinstalles.core.installer.apks.InstallMagiskModuleA;

import rikka.widget.borderview.BorderNestedScrollView;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import tasks.ActionRunnable;

/**
 * Runs on each global layout; once the activity is interactive it posts at most two more times.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final InstallMagiskModuleA activity;
    public final Ref.IntRef state;
    public final ViewModelHolder binding;

    public LayoutListener(InstallMagiskModuleA activity, Ref.IntRef state, ViewModelHolder binding) {
        this.activity = activity;
        this.state = state;
        this.binding = binding;
    }

    @Override
    public final void onGlobalLayout() {
        int i = InstallMagiskModuleA.IDLE_VALUE;
        InstallMagiskModuleA host = this.activity;
        Intrinsics.checkNotNullParameter(host, "this$0");
        Ref.IntRef ss = this.state;
        Intrinsics.checkNotNullParameter(ss, "$ss");
        ViewModelHolder binding = this.binding;
        Intrinsics.checkNotNullParameter(binding, "$binding");

        // state counts posts made while interactive; at 2 further layouts are ignored.
        if (host.interactive && ss.element >= 2) {
            return;
        }
        if (host.interactive) {
            ss.element += 1;
        }
        // Posted to the scroll view so the action runs after the current layout pass.
        ActionRunnable runnable = new ActionRunnable(5, binding);
        ((BorderNestedScrollView) binding.scrollView).post(runnable);
    }
}
