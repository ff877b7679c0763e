package app.service.root;

import android.view.ViewTreeObserver;

import binding.ViewModelHolder;

import com.velneno.packageinstalles.core.installer.apks.InstallMagiskModuleA;

import rikka.widget.borderview.BorderNestedScrollView;

import runtime.MutableInt;
import runtime.NullChecks;

import tasks.ActionRunnable;

/**
 * Runs on each global layout; once the activity is interactive it posts at most two more times.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final InstallMagiskModuleA activity;
    public final MutableInt state;
    public final ViewModelHolder binding;

    public LayoutListener(InstallMagiskModuleA activity, MutableInt state, ViewModelHolder binding) {
        this.activity = activity;
        this.state = state;
        this.binding = binding;
    }

    @Override
    public final void onGlobalLayout() {
        int i = InstallMagiskModuleA.IDLE_VALUE;
        InstallMagiskModuleA host = this.activity;
        NullChecks.checkParameter("this$0", host);
        MutableInt ss = this.state;
        NullChecks.checkParameter("$ss", ss);
        ViewModelHolder binding = this.binding;
        NullChecks.checkParameter("$binding", binding);

        // state counts posts made while interactive; at 2 further layouts are ignored.
        if (host.interactive && ss.value >= 2) {
            return;
        }
        if (host.interactive) {
            ss.value += 1;
        }
        // Posted to the scroll view so the action runs after the current layout pass.
        ActionRunnable runnable = new ActionRunnable(5, binding);
        ((BorderNestedScrollView) binding.scrollView).post(runnable);
    }
}
