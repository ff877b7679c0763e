/*
 * Holds the starter screen's three views so callers reach them by field; each is set once in the
 * constructor and never reassigned.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import rikka.widget.borderview.BorderNestedScrollView;

/** The views of layout starter_activity. */
public final class StarterActivityBinding {
    public final FrameLayout root;
    public final BorderNestedScrollView list;
    public final TextView text1;

    public StarterActivityBinding(FrameLayout root, BorderNestedScrollView list, TextView text1) {
        this.root = root;
        this.list = list;
        this.text1 = text1;
    }
}
