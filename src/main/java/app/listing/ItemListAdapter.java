package app.listing;

import java.util.ArrayList;

import ui.binder.BinderAdapter;
import ui.binder.ClassTypeRegistry;
import ui.binder.ViewTypeRegistry;

/** A list whose rows are chosen by the class of their item; refresh redraws it. */
public final class ItemListAdapter extends BinderAdapter<Object> {
    /**
     * kind is only stored. Which row an item gets comes from its class through the registry.
     */
    public final int kind;

    public ItemListAdapter(int kind) {
        // Starts empty; items are added later.
        super(new ArrayList<>());
        this.kind = kind;
    }

    @Override
    public ViewTypeRegistry createRegistry() {
        return new ClassTypeRegistry();
    }

    public void refresh() {
        // Redraws every row, since no finer change is reported.
        notifyDataSetChanged();
    }
}
