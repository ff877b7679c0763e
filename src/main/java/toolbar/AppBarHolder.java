package toolbar;

import androidx.appcompat.app.ActionBar;

/** An app bar as StarterActivity reads it: the screen's action bar. */
public class AppBarHolder {
    public final ActionBar actionBar;

    public AppBarHolder(ActionBar actionBar) {
        // Held as given; a null action bar is not rejected here.
        this.actionBar = actionBar;
    }
}
