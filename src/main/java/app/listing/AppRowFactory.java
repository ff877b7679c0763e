package app.listing;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.AppListItemBinding;
import app.listing.item.AppViewHolder;
import ui.binder.BinderViewHolder;

/** Makes the rows of the app lists; kind 1 is an installed app. */
public final class AppRowFactory implements ViewHolderFactory {
    /**
     * kind is only stored; createViewHolder builds the same installed-app row for every value.
     */
    public final int kind;

    public AppRowFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public BinderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each call inflates a new row layout for parent.
        return new AppViewHolder(AppListItemBinding.inflate(inflater, parent));
    }
}
