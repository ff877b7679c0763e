/*
 * Tracks a thumb that is dragged to scroll a host view. It keeps the views, the thumb height taken
 * at construction, the system touch slop and fields for a drag in progress, and turns a thumb
 * offset into a host scroll position. isInView hit-tests touches against a child, and setDragging
 * keeps the thumb's pressed look in step with the flag.
 */
package scrollbar;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The state of a fast scrollbar dragged by its thumb: a thumb view moving along a track view
 * beside the scrolling host view.
 */
public final class ScrollbarController {
    public final View hostView;
    public final View trackView;
    public final View thumbView;
    public final int thumbHeight;
    public final int touchSlop;
    public boolean scrollbarEnabled = true;
    public boolean dragging;
    public int thumbOffset;
    public int dragStartThumbOffset;
    public float dragStartY;
    public float downX;
    public float downY;
    public float lastY;

    public ScrollbarController(View hostView, View trackView, View thumbView) {
        this.hostView = hostView;
        this.trackView = trackView;
        this.thumbView = thumbView;
        // Read once here, so the thumb must already be laid out; a height of 0 taken before layout
        // stays for the controller's lifetime.
        this.thumbHeight = thumbView.getHeight();
        this.touchSlop = ViewConfiguration.get(hostView.getContext()).getScaledTouchSlop();
    }

    public Rect getPadding() {
        return new Rect(hostView.getPaddingLeft(), hostView.getPaddingTop(), hostView.getPaddingRight(),
                hostView.getPaddingBottom());
    }

    /**
     * Child bounds are in content coordinates, so the host's scroll is subtracted to compare them
     * with touch points in the visible frame.
     */
    public boolean isInView(View view, float x, float y) {
        int scrollX = hostView.getScrollX();
        int scrollY = hostView.getScrollY();
        return x >= view.getLeft() - scrollX && x < view.getRight() - scrollX
                && y >= view.getTop() - scrollY && y < view.getBottom() - scrollY;
    }

    /** Moves the thumb to the offset and scrolls the host to the matching place. */
    public void scrollToThumbOffset(int offset) {
        Rect padding = getPadding();
        // The distance the thumb can travel inside the padded height. It is at least 1, so the
        // division below never divides by zero.
        int range = Math.max(1, hostView.getHeight() - padding.top - padding.bottom - thumbHeight);
        // Offsets outside 0..range are clamped, so dragging past either end pins the thumb there.
        thumbOffset = Math.max(0, Math.min(offset, range));
        thumbView.setTranslationY(thumbOffset);
        int scrollRange = Math.max(0, hostView.getHeight() * 2);
        // Integer math: host height 1000, no padding and thumb 100 give range 900; offset 450 then
        // scrolls to 2000 * 450 / 900 = 1000, since the scroll range is twice the host height.
        hostView.scrollTo(hostView.getScrollX(), scrollRange * thumbOffset / range);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        thumbView.setPressed(dragging);
    }
}
