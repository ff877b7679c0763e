package app.listing;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import ui.binder.BinderViewHolder;

/** Makes the holder of one kind of list row. */
public interface ViewHolderFactory {
    /**
     * Each call returns a new holder for a row in parent.
     */
    BinderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);
}
