/*
 * Inflates the module console layout and keeps its root frame, its scroll view and its output text
 * view, found by the platform ids list and text1.
 */
package binding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velneno.packageinstalles.R;

import rikka.widget.borderview.BorderNestedScrollView;

/** The views of the module console (layout magisk_install_activity). */
public final class ModuleConsoleBinding {
    public final FrameLayout root;
    public final BorderNestedScrollView scrollView;
    public final TextView outputView;

    public ModuleConsoleBinding(LayoutInflater inflater) {
        // Inflated without a parent, so the caller must pass root to setContentView itself, as
        // InstallMagiskModuleA does.
        root = (FrameLayout) inflater.inflate(R.layout.magisk_install_activity, null, false);
        scrollView = root.findViewById(android.R.id.list);
        outputView = root.findViewById(android.R.id.text1);
    }
}
