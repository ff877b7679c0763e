/*
 * Keeps the action text and enabled flag for AppBarActivity to read when it builds its menu; each
 * setter calls invalidateOptionsMenu so the menu is rebuilt from the new values. Title and
 * up-button calls go straight to the action bar, and raising goes through Layout, which holds one
 * fixed elevation.
 */
package appbar;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;

/**
 * The app bar of an AppBarActivity: AppCompat's action bar, raised while content scrolls under
 * it, with an optional action button at its end.
 */
public final class AppBarHelper extends toolbar.AppBarHolder {
    public final Layout appBarLayout;
    private final Activity activity;
    /**
     * Null means AppBarActivity adds no action item.
     */
    private CharSequence actionText;
    private boolean actionEnabled;

    public AppBarHelper(Activity activity, ActionBar actionBar) {
        super(actionBar);
        this.activity = activity;
        // The elevation is 4 density-independent pixels turned into pixels: at density 2.0 it is
        // 8.
        this.appBarLayout = new Layout(actionBar, activity.getResources().getDisplayMetrics().density * 4);
    }

    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setRaised(boolean raised) {
        appBarLayout.setRaised(raised);
    }

    public void setActionText(CharSequence text) {
        actionText = text;
        // Without this rebuild the menu would keep the old text until something else invalidated
        // it.
        activity.invalidateOptionsMenu();
    }

    public void setActionEnabled(boolean enabled) {
        actionEnabled = enabled;
        activity.invalidateOptionsMenu();
    }

    public CharSequence getActionText() {
        return actionText;
    }

    public boolean isActionEnabled() {
        return actionEnabled;
    }

    /** The bar's frame: it casts a shadow only while raised. */
    public static final class Layout {
        private final ActionBar actionBar;
        private final float elevation;

        Layout(ActionBar actionBar, float elevation) {
            this.actionBar = actionBar;
            this.elevation = elevation;
        }

        public void setRaised(boolean raised) {
            // Lowering sets the elevation to zero rather than back to any earlier value.
            actionBar.setElevation(raised ? elevation : 0f);
        }
    }
}
