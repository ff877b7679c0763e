/*
 * Feeds the home list from the view model. The list holds one item, the model itself, and its
 * class maps to the status card's view holder.
 */
package app.home;

import java.util.ArrayList;

import ui.binder.BinderAdapter;
import ui.binder.ClassTypeRegistry;
import ui.binder.ViewTypeRegistry;

/** The home list: the back end's status card, drawn from the home view model. */
public final class PackageListAdapter extends BinderAdapter<Object> {
    public final PackageViewModel viewModel;

    public PackageListAdapter(PackageViewModel viewModel) {
        super(new ArrayList<>());
        this.viewModel = viewModel;
        // Fills the list at construction, so the card appears before any refresh.
        updateData();
    }

    @Override
    public ViewTypeRegistry createRegistry() {
        ClassTypeRegistry registry = new ClassTypeRegistry();
        registry.register(PackageViewModel.class, StatusViewHolder.FACTORY);
        return registry;
    }

    public void updateData() {
        items.clear();
        // The model object is the item, and the registry maps its class to the status holder.
        items.add(viewModel);
        // Redraws the whole list, which is cheap with a single item.
        notifyDataSetChanged();
    }
}
