/*
 * A one-shot attach listener: when its view is attached to a window, it unregisters itself and
 * asks for window insets to be dispatched again. The constructor's mode chooses between calling
 * the view directly and going through the compat helper.
 */
package app.insets;

import android.view.View;

import java.util.WeakHashMap;

import app.compat.ViewCompat;
import app.compat.ViewTagRegistry;

import app.util.Intrinsics;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    public final int mMode;

    public AttachStateListener(int mode) {
        mMode = mode;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // Removing the listener before requesting insets keeps it from running again on a later
        // attach.
        switch (mMode) {
            case 0:
                Intrinsics.checkNotNullParameter("v", v);
                v.removeOnAttachStateChangeListener(this);
                v.requestApplyInsets();
                return;
            default:
                v.removeOnAttachStateChangeListener(this);
                handleAttach(v);
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        switch (mMode) {
            case 0:
                Intrinsics.checkNotNullParameter("v", v);
                return;
            default:
                return;
        }
    }

    private void handleAttach(View v) {
        WeakHashMap map = ViewTagRegistry.sViewMap;
        ViewCompat.requestApplyInsets(v);
    }
}
