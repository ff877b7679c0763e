package app.listing;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.databinding.LazyHolder;
import app.home.StatusViewHolder;
import ui.binder.BinderViewHolder;

/** Makes the rows of the home list; kind 5 is the back end's status card. */
public final class SizedCache implements ViewHolderFactory {
    public final int kind;

    public SizedCache(int kind) {
        this.kind = kind;
    }

    @Override
    public BinderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new StatusViewHolder(LazyHolder.inflate(inflater, parent));
    }
}
