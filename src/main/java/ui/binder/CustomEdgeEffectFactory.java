/*
 * Edge effect factory that builds a ListEdgeEffect for any edge, passing it the direction, the
 * RecyclerView and that view's context.
 */
package ui.binder;

import android.content.Context;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

public final class CustomEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {
  @Override
  public final EdgeEffect createEdgeEffect(final RecyclerView view, final int direction) {
    final Context context = view.getContext();
    return new ListEdgeEffect(direction, view, context);
  }
}
