package app.listing;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.databinding.HomeStatusBinding;
import app.home.StatusViewHolder;
import ui.binder.BinderViewHolder;

/** Makes the rows of the home list; kind 5 is the back end's status card. */
public final class HomeRowFactory implements ViewHolderFactory {
    /**
     * kind is only stored; createViewHolder builds the same status row for every value.
     */
    public final int kind;

    public HomeRowFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public BinderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each call inflates a new status layout for parent.
        return new StatusViewHolder(HomeStatusBinding.inflate(inflater, parent));
    }
}
