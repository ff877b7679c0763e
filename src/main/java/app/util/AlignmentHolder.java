/*
 * Wraps one Android Layout.Alignment, which is fixed when the holder is constructed.
 */
package app.util;

import android.text.Layout;

public final class AlignmentHolder {
    public final Layout.Alignment alignment;

    public AlignmentHolder(final Layout.Alignment align) {
        alignment=   align;
    }
}
