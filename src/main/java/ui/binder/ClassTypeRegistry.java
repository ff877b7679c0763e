package ui.binder;

import app.listing.ViewHolderFactory;

import java.util.ArrayList;

public final class ClassTypeRegistry implements ViewTypeRegistry {

  public final ArrayList<Class> registeredClasses = new ArrayList<>();
  public final ArrayList<ViewHolderFactory> binders = new ArrayList<>();

  /**
   * Finds the view type of the item at the given position.
   *
   * @return index of the first registered class the item is an instance of, or -1
   */
  @Override
  public int getViewType(BinderAdapter adapter, int position) {
    final Object item = adapter.items.get(position);

    for (int i = 0; i < registeredClasses.size(); ++i) {
      // The first match wins, so register a class before its superclasses; with Object registered
      // first, every item gets type 0.
      if (registeredClasses.get(i).isAssignableFrom(item.getClass())) return i;
    }
    return -1;
  }

  @Override
  public ViewHolderFactory getBinder(int viewType) {
    return binders.get(viewType);
  }

  /**
   * Registers the binder for the given class, replacing one registered earlier for it.
   */
  public final void register(final Class cl, final ViewHolderFactory binder) {
    // indexOf matches the exact class, so re-registering keeps the same view type index and both
    // lists stay the same length.
    int storedIndex = registeredClasses.indexOf(cl);
    if (storedIndex != -1) {
      binders.set(storedIndex, binder);
    } else {
      registeredClasses.add(cl);
      binders.add(binder);
    }
  }
}
