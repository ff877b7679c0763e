package app.insets;

import app.callbacks.FlagInvoker;

import app.graphics.Insets;

/**
 * Returns a copy of the given insets with the selected sides zeroed out.
 */
public final class InsetsFilter implements FlagInvoker {

    /**
     * Keeps the unselected sides. Example: with only top set, (0,63,0,48) becomes (0,0,0,48).
     */
    @Override
    public final Object invokeWithFlags(Object arg, Boolean left, Boolean top, Boolean right, Boolean bottom) {
        Insets systemInsets = (Insets) arg;
        return Insets.of(left ? 0 : systemInsets.left,
                top ? 0 : systemInsets.top,
                right ? 0: systemInsets.right,
                bottom ? 0 : systemInsets.bottom);
    }
}
