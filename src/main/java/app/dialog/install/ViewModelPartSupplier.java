package app.dialog.install;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.listing.AppListViewModel;

/**
 * Lazily supplies what a view model is made from, chosen by type: the activity's factory or store,
 * a new AppListViewModel, or the activity itself.
 */
public final class ViewModelPartSupplier extends Lambda implements Function0 {

    public final ComponentActivity source;

    public final int type;

    public ViewModelPartSupplier(ComponentActivity activity, int type) {
        super(0);
        this.type = type;
        this.source = activity;
    }

    // Supplies the value that belongs to the given type
    @Override
    public final Object invoke() {
        // Type 2 makes a new AppListViewModel on each call; the other types hand back what the
        // activity already holds.
        return switch (this.type) {
            case 0 -> this.source.getDefaultViewModelProviderFactory();
            case 1 -> this.source.getViewModelStore();
            case 2 -> new AppListViewModel(this.source);
            case 3 -> this.source;
            // Any type other than 0 to 3 falls back to the same value as type 1.
            default -> this.source.getViewModelStore();
        };

    }
}
