/*
 * Draws a drawable into a square ARGB bitmap sized for a given density, after the package manager
 * adds the given user's badge to it. The bitmap is returned wrapped in a Result.
 */
package iconrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

/** Draws an app icon into a bitmap of the launcher icon size, badged for its user. */
public final class IconRenderer {
    private final Context context;
    private final boolean adaptive;

    public IconRenderer(Context context, boolean adaptive) {
        this.context = context;
        this.adaptive = adaptive;
    }

    public Result render(Drawable icon, UserHandle user, int dpi) {
        // Launcher icons are 48 dp, and dp converts at dpi/160, so 480 dpi gives 144 px. The floor
        // of 1 keeps a tiny dpi from asking createBitmap for a zero-size bitmap.
        int size = Math.max(1, Math.round(48 * dpi / 160f));
        Drawable badged = context.getPackageManager().getUserBadgedIcon(icon, user);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        badged.setBounds(0, 0, size, size);
        badged.draw(canvas);
        return new Result(bitmap);
    }

    /** A rendered icon. */
    public static final class Result {
        public final Bitmap bitmap;

        Result(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
