package ui.binder;

import recycler.ItemDecorator;
import recycler.ItemHolder;
import recycler.LayoutState;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EdgeEffectParams extends ItemDecorator {

  public boolean applyTopSpacing;

  public boolean applyBottomSpacing;

  public int topOffset;

  public int bottomOffset;


  @Override
  public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final LayoutState state) {
    ItemHolder holder;

    // Stays -1 when the view has no holder or owner, so neither offset applies.
    int viewPosition = -1;

    // Without an adapter there is no item count, so no offsets are added.
    if (parent.getAdapter() == null) return;

    if ((holder = RecyclerView.Oooo0O0(view)) != null && holder.ownerRecyclerView != null) {
      viewPosition = holder.ownerRecyclerView.Oooo00O(holder);
    }

    // Index of the last item; 5 items give 4.
    int itemCount = parent.getAdapter().getItemCount() - 1;

    // A single item is both first and last, yet gets only the top offset because of the else.
    if (viewPosition == 0 && applyTopSpacing) {
      outRect.top = topOffset;
    } else if (viewPosition == itemCount && applyBottomSpacing) {
      outRect.bottom = bottomOffset;
    }

  }
}
