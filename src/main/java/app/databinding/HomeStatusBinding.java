/*
 * Holds the views of the home status card: a circular icon and two HTML-capable text views, found
 * by the framework ids icon, text1 and text2.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.widget.MaterialCircleIconView;

import rikka.html.widget.HtmlCompatTextView;

/** The views of the home status card (layout home_status). */
public final class HomeStatusBinding {
    public final LinearLayout root;
    public final MaterialCircleIconView icon;
    public final HtmlCompatTextView statusView;
    public final HtmlCompatTextView typeView;

    public HomeStatusBinding(LinearLayout root) {
        this.root = root;
        this.icon = root.findViewById(android.R.id.icon);
        this.statusView = root.findViewById(android.R.id.text1);
        this.typeView = root.findViewById(android.R.id.text2);
    }

    public static HomeStatusBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The cast needs the root of home_status to be a LinearLayout, else inflation ends in a
        // ClassCastException; the card is not attached to parent.
        return new HomeStatusBinding((LinearLayout) inflater.inflate(R.layout.home_status, parent, false));
    }
}
