/*
 * Item decoration that gives the first item a top offset and the last item a bottom offset, each
 * only while its flag is set.
 */
package ui.binder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EdgeEffectParams extends RecyclerView.ItemDecoration {

  public boolean applyTopSpacing;

  public boolean applyBottomSpacing;

  public int topOffset;

  public int bottomOffset;


  @Override
  public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {

    int viewPosition = -1;

    if (parent.getAdapter() == null) return;

    viewPosition = parent.getChildAdapterPosition(view);

    int itemCount = parent.getAdapter().getItemCount() - 1;

    if (viewPosition == 0 && applyTopSpacing) {
      outRect.top = topOffset;
    } else if (viewPosition == itemCount && applyBottomSpacing) {
      outRect.bottom = bottomOffset;
    }

  }
}
