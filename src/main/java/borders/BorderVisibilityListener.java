package borders;

import appbar.AppBarActivity;
import rikka.widget.borderview.BorderView;

/** Raises the screen's app bar while its content is scrolled away from the top. */
public final class BorderVisibilityListener implements BorderView.OnBorderVisibilityChangedListener {
    private final AppBarActivity activity;
    private final int kind;

    public BorderVisibilityListener(AppBarActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onBorderVisibilityChanged(boolean top, boolean oldTop, boolean bottom, boolean oldBottom) {
        // appBar is null when there is no action bar, so then nothing changes.
        if (activity.appBar != null) {
            // The bar is flat while the top border shows and raised otherwise.
            activity.appBar.setRaised(!top);
        }
    }
}
