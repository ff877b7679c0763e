package tasks;

import android.view.View;

import binding.ModuleConsoleBinding;

/** Scrolls the console to its last line; kind is the caller's task number. */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final ModuleConsoleBinding binding;

    public ActionRunnable(int kind, ModuleConsoleBinding binding) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public void run() {
        // Scrolls to the end of the content as laid out now; run it after the new text has been
        // laid out.
        binding.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
