/*
 * Logs each payload-carrying range change its adapter reports, such as the row update
 * AppViewHolder.onClick sends.
 */
package app.listing.item;

import app.log2.Logger;
import androidx.recyclerview.widget.RecyclerView;

public final class LoggingAdapterObserver extends RecyclerView.AdapterDataObserver {
  @Override // RecyclerView.AdapterDataObserver
  public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
    Logger.info( "onItemRangeChanged :");
  }
}
