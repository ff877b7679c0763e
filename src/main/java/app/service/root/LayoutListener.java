/*
 * Re-posts an ActionRunnable for the console binding on each global layout pass. Once the activity
 * is interactive, a shared IntRef caps how many more posts happen. ResultHandler kind 0 is the
 * code that sets the interactive flag.
 */
package app.service.root;

import android.view.ViewTreeObserver;

import binding.ModuleConsoleBinding;

import com.velneno.packageinstalles.core.installer.apks.InstallMagiskModuleA;


import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import tasks.ActionRunnable;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final InstallMagiskModuleA activity;
    public final Ref.IntRef state;
    public final ModuleConsoleBinding binding;

    public LayoutListener(InstallMagiskModuleA activity, Ref.IntRef state, ModuleConsoleBinding binding) {
        this.activity = activity;
        this.state = state;
        this.binding = binding;
    }

    @Override
    public final void onGlobalLayout() {
        InstallMagiskModuleA host = this.activity;
        Intrinsics.checkNotNullParameter(host, "this$0");
        Intrinsics.checkNotNullParameter(state, "$ss");
        Intrinsics.checkNotNullParameter(binding, "$binding");

        // Before the activity is interactive, the counter is untouched and every layout pass
        // posts. After that it allows two more. For example, state 0 becomes 1 and posts, 1
        // becomes 2 and posts, and at 2 the method returns at once.
        if (host.interactive && state.element >= 2) {
            return;
        }
        if (host.interactive) {
            state.element += 1;
        }
        // Posting to the scroll view runs the action later on the UI thread, after the current
        // layout pass has finished.
        binding.scrollView.post(new ActionRunnable(5, binding));
    }
}
