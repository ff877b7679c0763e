/*
 * View holder base that the adapter fills with itself and the bound item; its three hooks do
 * nothing unless overridden.
 */
package ui.binder;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import java.util.List;

public abstract class BinderViewHolder<Item> extends RecyclerView.ViewHolder {

    public BinderAdapter<Item> adapter;
    public Item item;

    public BinderViewHolder(final View itemView) {
        super(itemView);
    }

    public void onBindPayloads(List<Object> payloads) {}

    public void onBind() {}

    public void onUnbind() {}

}
