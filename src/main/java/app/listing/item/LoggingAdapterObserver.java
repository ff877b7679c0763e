package app.listing.item;

import app.logging.Logger;
import app.recycler.AdapterObserver;

/**
 * Only logs item range changes; the positions and payload are ignored.
 */
public final class LoggingAdapterObserver extends AdapterObserver {
  @Override // app.recycler.AdapterObserver
  public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
    Logger.info( "onItemRangeChanged :");
  }
}
