/*
 * RecyclerView adapter over a list of items that hands view types and holder creation to a
 * ViewTypeRegistry built by the subclass. getItemViewType asks the registry for each position's
 * type, onCreateViewHolder uses that type's factory, and both bind paths set the holder's adapter
 * and current item before calling its bind hook. Recycling calls onUnbind and then clears both
 * references.
 */
package ui.binder;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BinderAdapter<Item> extends RecyclerView.Adapter<BinderViewHolder<Item>> {
    public final List<Item> items;
    public final ViewTypeRegistry registry;

    /**
     * The list is kept by reference, so later changes to the caller's list show through here.
     */
    public BinderAdapter(final ArrayList items) {
        this.items = items;
        // This runs inside the base constructor, before subclass field initializers, so
        // createRegistry must not rely on subclass fields.
        registry = createRegistry();
    }

    public abstract ViewTypeRegistry createRegistry();

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        Item item = items.get(position);
        int viewType = registry.getViewType(this, position);
        // A negative type means the registry matched nothing for this item.
        if (viewType < 0)
            throw new IllegalStateException("Can't find Creator for " + item.getClass() + ", position: " + position);
        return viewType;
    }

    @Override
    public final void onViewAttachedToWindow(final BinderViewHolder<Item> holder) {
    }

    @Override
    public final void onBindViewHolder(final BinderViewHolder<Item> holder, final int position, final List<Object> payloads) {
        // Non-empty payloads ask for a partial update, so onBindPayloads runs instead of a full
        // onBind.
        if (!payloads.isEmpty()) {
            final Item o = items.get(position);
            holder.adapter = this;
            holder.item = o;
            holder.onBindPayloads(payloads);
        } else {
            Item o2 = items.get(position);
            holder.adapter = this;
            holder.item = o2;
            holder.onBind();
        }
    }

    @Override
    public final void onBindViewHolder(final BinderViewHolder<Item> binderViewHolder, final int n) {
        final Item o = items.get(n);
        binderViewHolder.adapter = this;
        binderViewHolder.item = o;
        binderViewHolder.onBind();
    }

    @Override
    public final BinderViewHolder<Item> onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return registry.getBinder(viewType).createViewHolder(inflater, parent);
    }

    @Override
    public final void onViewDetachedFromWindow(final BinderViewHolder<Item> holder) {
    }

    @Override
    public final void onViewRecycled(final BinderViewHolder<Item> holder) {
        holder.onUnbind();
        holder.item = null;
        holder.adapter = null;
    }
}
