/*
 * Maps adapter positions to view type ids, and view type ids to holder factories.
 */
package ui.binder;

import app.listing.ViewHolderFactory;

public interface ViewTypeRegistry {
  ViewHolderFactory getBinder(int viewType);

  int getViewType(BinderAdapter adapter, int position);
}
