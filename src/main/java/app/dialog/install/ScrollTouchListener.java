package app.dialog.install;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stops parent containers from taking over the scroll while a finger is down or moving, and hands
 * control back on release.
 */
public final class ScrollTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Actions 0 and 2 are ACTION_DOWN and ACTION_MOVE; action 1 below is ACTION_UP.
        if (motionEvent.getAction() == 0 || motionEvent.getAction() == 2) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (motionEvent.getAction() == 1) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        view.performClick();
        // Returning false lets the view keep handling the event itself, such as its own scrolling.
        return false;
    }
}
