package app.dialog.install;

import app.callbacks.ValueProvider;
import internal.FunctionBase;
import app.listing.AppListViewModel;

/**
 * Lazily supplies a value chosen by type from the given source.
 */
public final class SwitchSupplier extends FunctionBase implements ValueProvider {

    public final androidx.activity.OooO0o_2 source;

    public final int type;

    public SwitchSupplier(androidx.activity.OooO0o_2 activity, int type) {
        super(0);
        this.type = type;
        this.source = activity;
    }

    // Supplies the value that belongs to the given type
    @Override
    public final Object get() {
        Object obj = switch (this.type) {
            case 0 -> this.source.OooO0OO();
            case 1 -> this.source.OooO0Oo();
            case 2 -> new AppListViewModel(this.source);
            case 3 -> this.source;
            // Any type other than 0 to 3 falls back to the same value as type 1.
            default -> this.source.OooO0Oo();
        };
        return obj;
    }
}
