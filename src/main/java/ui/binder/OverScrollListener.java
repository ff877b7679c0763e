/*
 * Layout listener, attached to a RecyclerView since the view is cast, that sets over-scroll on
 * each layout: enabled only when the content can scroll, disabled otherwise. overScrollEnabled
 * tracks the current mode, so the view is touched only when the result changes.
 */
package ui.binder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class OverScrollListener implements View.OnLayoutChangeListener {

  public boolean overScrollEnabled;

  @Override
  public final void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
    boolean scrollable = false;

    RecyclerView rv = (RecyclerView) v;

    if (rv.getLayoutManager() != null && rv.getAdapter() != null) {
      if (rv.getAdapter().getItemCount() != 0) {
        // Layout managers other than LinearLayoutManager count as scrollable whenever the adapter
        // has an item.
        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
          int totalItemCount = rv.getLayoutManager().getItemCount();
          LinearLayoutManager firstManager = (LinearLayoutManager) rv.getLayoutManager();
          int firstVisibleItemIndex = firstManager.findFirstCompletelyVisibleItemPosition();
          LinearLayoutManager lastManager = (LinearLayoutManager) rv.getLayoutManager();
          int lastVisibleItemIndex = lastManager.findLastCompletelyVisibleItemPosition();

          // Scrollable unless the first and last items are both fully visible
          if (firstVisibleItemIndex != 0 || lastVisibleItemIndex != totalItemCount - 1) {
            scrollable = true;
          }
        } else {
          scrollable = true;
        }
      }
    }

    if (scrollable != overScrollEnabled) {

      // The assignment flips the stored state first, and the new value chooses the mode.
      if (overScrollEnabled = !overScrollEnabled) {
        v.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
      } else {
        v.setOverScrollMode(View.OVER_SCROLL_NEVER);
      }

    }
  }

}
