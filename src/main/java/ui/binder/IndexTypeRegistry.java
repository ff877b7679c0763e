/*
 * Registry that reads view types from a per-position list and binders from a list indexed by view
 * type; viewTypes needs an entry for every adapter position.
 */
package ui.binder;

import app.listing.ViewHolderFactory;

import java.util.ArrayList;

public final class IndexTypeRegistry implements ViewTypeRegistry {
  public final ArrayList<ViewHolderFactory> binders = new ArrayList<>();
  public final ArrayList<Integer> viewTypes = new ArrayList<>();

  public IndexTypeRegistry() {
  }

  @Override
  public ViewHolderFactory getBinder(int viewType) {
    return binders.get(viewType);
  }

  @Override
  public int getViewType(final BinderAdapter adapter, final int position) {
    return viewTypes.get(position);
  }
}
