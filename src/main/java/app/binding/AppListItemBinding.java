/*
 * Holds the views of one app row, found once by the framework ids icon, title, summary, text1 and
 * toggle, so that binding code can skip repeated lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.velneno.packageinstalles.R;

/** The views of an app row (layout app_list_item). */
public final class AppListItemBinding {
    public final View root;
    public final ImageView iconView;
    public final TextView titleText;
    public final TextView summaryText;
    public final TextView requiresRootText;
    public final Switch switchWidget;

    public AppListItemBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, so a field for a missing view
        // stays null.
        this.iconView = root.findViewById(android.R.id.icon);
        this.titleText = root.findViewById(android.R.id.title);
        this.summaryText = root.findViewById(android.R.id.summary);
        this.requiresRootText = root.findViewById(android.R.id.text1);
        this.switchWidget = root.findViewById(android.R.id.toggle);
    }

    public static AppListItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout parameters and the caller,
        // such as a list adapter, attaches the row itself.
        return new AppListItemBinding(inflater.inflate(R.layout.app_list_item, parent, false));
    }
}
