package app.recycler;

import android.view.View;

import ui.binder.BinderViewHolder;

/**
 * A list row that shows the state of its bound object: it redraws itself with updateStatus each
 * time it is bound. Its root view is at hand under the two names the callers use.
 */
public abstract class BoundViewHolder extends BinderViewHolder<Object> {
    /**
     * rootView and view always refer to the same itemView.
     */
    public final View rootView;
    public final View view;
    public Object data;

    public BoundViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.view = itemView;
    }

    @Override
    public void onBind() {
        // data is set before updateStatus, so subclasses read the new item there.
        data = item;
        updateStatus();
    }

    /**
     * Called on every bind, so it must redraw all of the row's state.
     */
    public abstract void updateStatus();
}
