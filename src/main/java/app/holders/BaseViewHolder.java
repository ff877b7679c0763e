package app.holders;

import android.view.View;

import java.util.List;

import ui.binder.BinderViewHolder;

/** A list row with bind, bindPayloads and unbind hooks, and its position in the list. */
public abstract class BaseViewHolder extends BinderViewHolder<Object> {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The three hooks are final, so subclasses only override bind, bindPayloads and unbind.
     */
    @Override
    public final void onBind() {
        bind();
    }

    @Override
    public final void onBindPayloads(List<Object> payloads) {
        bindPayloads(payloads);
    }

    @Override
    public final void onUnbind() {
        unbind();
    }

    /**
     * RecyclerView.NO_POSITION (-1) while the row is not bound to the adapter.
     */
    public int getItemPosition() {
        return getBindingAdapterPosition();
    }

    public abstract void bind();

    public abstract void bindPayloads(List payloads);

    public abstract void unbind();
}
