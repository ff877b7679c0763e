package iconrender;

import android.content.Context;
import android.content.res.Configuration;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The icon renderers of one screen density, and the context that loads icons at it. */
public final class DpiState {
    public final int dpi;
    public final Context context;
    public final boolean isAdaptive;
    /**
     * Renderers kept for reuse at this density; the queue can be shared across threads.
     */
    public final ConcurrentLinkedQueue<IconRenderer> pool = new ConcurrentLinkedQueue<>();

    public DpiState(int dpi, Context context, boolean isAdaptive) {
        this.dpi = dpi;
        // Changes a copy, so the caller's configuration keeps its own density. E.g. dpi 480 makes
        // resources load as on a 480 dpi screen.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.densityDpi = dpi;
        this.context = context.createConfigurationContext(configuration);
        this.isAdaptive = isAdaptive;
    }
}
