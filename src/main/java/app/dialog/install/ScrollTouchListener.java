/*
 * Touch listener that stops the parent from intercepting events while a finger is down or moving,
 * then hands interception back on release. It returns false, so the view still processes the event
 * itself.
 */
package app.dialog.install;

import android.view.MotionEvent;
import android.view.View;

public final class ScrollTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        view.performClick();
        return false;
    }
}
