package viewfinder;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** AndroidX's ViewBindings lookup, under the name that StarterActivity calls. */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T findChildViewById(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }
}
