/*
 * A flag-driven callback that grows a rectangle in place by the chosen sides of an Insets value.
 */
package app.insets;

import android.graphics.Rect;

import app.coroutines.CoroutineIntrinsics;

import app.callbacks.FlagInvoker;

import app.graphics.Insets;

/**
 * Adds the selected sides of the given insets onto the wrapped rectangle.
 */
public final class InsetsApplier implements FlagInvoker {

    public final Rect mInitialRect;

    public InsetsApplier(Rect initialRect) {
        mInitialRect = initialRect;
    }

    @Override
    public final Object invokeWithFlags(Object arg, Boolean left, Boolean top, Boolean right, Boolean bottom) {
        Insets systemInsets = (Insets) arg;
        // Unselected sides add zero. With a starting left of 16 and a left inset of 24, the result
        // is 40 when left is set and stays 16 otherwise.
        mInitialRect.left += left ? systemInsets.left : 0;
        mInitialRect.top += top ? systemInsets.top : 0;
        mInitialRect.right += right ? systemInsets.right : 0;
        mInitialRect.bottom += bottom ? systemInsets.bottom : 0;
        return CoroutineIntrinsics.UNIT;
    }
}
