/*
 * Filters the pending app entries in the mod-APK screen's view model each time the query changes,
 * then replaces the adapter's items with the matches. Submitting runs the same filter. Matching
 * ignores case and looks at the label or package name, and an empty query keeps every entry.
 */
package support;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.listing.item.AppEntry;
import com.velneno.packageinstalles.ui.modApks.ModApksActivity;

/** The app list's search box: it shows the apps whose name or package contains the query. */
public final class AppSearchListener implements SearchView.OnQueryTextListener {
    public final int kind;
    public final ModApksActivity activity;

    public AppSearchListener(int kind, ModApksActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A null query counts as empty. Locale.ROOT keeps case folding the same on every device
        // language, e.g. the Turkish dotted i.
        String needle = query == null ? "" : query.toLowerCase(Locale.ROOT).trim();
        List<Object> shown = new ArrayList<>();
        for (AppEntry entry : activity.getViewModel().pendingItems) {
            // An entry without a stored label has its label loaded from its ApplicationInfo on
            // every keystroke.
            String label = entry.label != null ? entry.label
                    : entry.applicationInfo.loadLabel(AppEntry.packageManager).toString();
            if (needle.isEmpty() || label.toLowerCase(Locale.ROOT).contains(needle)
                    || entry.packageName.toLowerCase(Locale.ROOT).contains(needle)) {
                shown.add(entry);
            }
        }
        // Matches are gathered first and then swapped in whole, right before the refresh.
        activity.adapterHelper.items.clear();
        activity.adapterHelper.items.addAll(shown);
        activity.adapterHelper.refresh();
        // Returning true marks the query as handled, so SearchView takes no default action on it.
        return true;
    }
}
