package installer;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The app icons drawn so far, bounded by their size in kilobytes; kind is the caller's cache number. */
public final class IconLruCache extends LruCache<Object, Bitmap> {
    public final int kind;

    public IconLruCache(int maxKilobytes, int kind) {
        // The limit is in kilobytes to match sizeOf.
        super(maxKilobytes);
        this.kind = kind;
    }

    @Override
    protected int sizeOf(Object key, Bitmap value) {
        // Kilobytes rounded down, with a minimum of 1. E.g. a 144×144 ARGB_8888 bitmap is 82944
        // bytes, which counts as 81; a tiny bitmap still counts 1.
        return Math.max(1, value.getByteCount() / 1024);
    }
}
