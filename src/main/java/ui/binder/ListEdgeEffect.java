/*
 * Draws the list's edge glow shifted by the list's padding. It saves the canvas, translates it,
 * lets EdgeEffect draw, restores it, and returns whether the glow still needs more frames.
 */
package ui.binder;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

/** An edge glow drawn inside the list's padding, for a list that does not clip to it. */
public final class ListEdgeEffect extends EdgeEffect {
    private final int direction;
    private final RecyclerView view;

    public ListEdgeEffect(int direction, RecyclerView view, Context context) {
        super(context);
        this.direction = direction;
        this.view = view;
    }

    @Override
    public boolean draw(Canvas canvas) {
        int save = canvas.save();
        boolean vertical = direction == RecyclerView.EdgeEffectFactory.DIRECTION_TOP
                || direction == RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM;
        // The inset is the padding on this effect's own edge, e.g. a top glow with paddingTop 24
        // is drawn 24 px lower.
        int inset = vertical ? (direction == RecyclerView.EdgeEffectFactory.DIRECTION_TOP ? view.getPaddingTop() : view.getPaddingBottom())
                : (direction == RecyclerView.EdgeEffectFactory.DIRECTION_LEFT ? view.getPaddingLeft() : view.getPaddingRight());
        canvas.translate(0, inset);
        boolean more = super.draw(canvas);
        // Restoring to the saved count undoes the translation, so later drawing on the list's
        // canvas is unaffected.
        canvas.restoreToCount(save);
        return more;
    }
}
