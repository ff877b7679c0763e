/*
 * Renders app icons into bitmaps and caches them in a process-wide LRU keyed by package, size and
 * dpi. On a miss, renderIcon gets or creates the per-dpi DpiState and borrows an IconRenderer from
 * that state's queue. It then renders the app's unbadged icon for the app's user and stores the
 * bitmap. loadIconInto launches an AppIconLoader coroutine in the singleton scope, which runs on
 * the main dispatcher. The fixed thread pool behind dispatcher is sized from the CPU count.
 */
package app.ui;

import installer.IconLruCache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.Job;

import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.ExecutorsKt;

import kotlin.coroutines.CoroutineContext;

import common.IconKey;

import iconrender.DpiState;
import iconrender.IconRenderer;

import kotlin.jvm.internal.Intrinsics;

public final class AppIconCache implements CoroutineScope {
    public static final AppIconCache INSTANCE = new AppIconCache();
    /**
     * Maps an Integer dpi to its DpiState; renderIcon only adds entries, one per dpi.
     */
    public static final LinkedHashMap iconPoolByDpi = new LinkedHashMap();
    public static final IconLruCache iconCache;
    public static final ExecutorCoroutineDispatcher dispatcher;

    /**
     * Returns null on a miss; size and dpi are part of the key, so the same package at another
     * size is a separate entry.
     */
    public static Bitmap getCachedIcon(String packageName, int size, int dpi) {
        IconKey key = new IconKey(packageName, size, dpi);
        return (Bitmap) iconCache.get(key);
    }

    public static Bitmap renderIcon(Context context, ApplicationInfo info, int iconSize, int iconDpi) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(info, "info");

        Bitmap cached = getCachedIcon(info.packageName, iconSize, iconDpi);
        if (cached != null) return cached;

        LinkedHashMap pool = iconPoolByDpi;
        DpiState dpiState;
        // The map is shared by the dispatcher's threads, so it is read and filled under its lock.
        synchronized (pool) {
            Object boxed = pool.get(iconDpi);

            if (boxed == null) {
                // Checked once per dpi: whether this app's own icon is adaptive
                boolean isAdaptive = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Drawable probe = context.getApplicationInfo().loadIcon(context.getPackageManager());
                    isAdaptive = probe instanceof AdaptiveIconDrawable;
                }

                // The new DpiState keeps this caller's context, and every later call for the same
                // dpi renders with that context instead of its own.
                dpiState = new DpiState(iconDpi, context, isAdaptive);
                pool.put(iconDpi, dpiState);
            } else {
                dpiState = (DpiState) boxed;
            }
        }

        Context ctx = dpiState.context;
        Drawable source = info.loadUnbadgedIcon(ctx.getPackageManager());

        int uid = info.uid;
        UserHandle user = UserHandle.getUserHandleForUid(uid);

        ConcurrentLinkedQueue queue = dpiState.pool;
        // Each thread polls a distinct renderer; when all are busy a new one is made and offered
        // back afterwards, so the queue grows to the peak number of concurrent renders.
        IconRenderer renderer = (IconRenderer) queue.poll();
        if (renderer == null) {
            renderer = new IconRenderer(ctx, dpiState.isAdaptive);
        }

        Bitmap bmp = null;
        // If render throws, the renderer is still returned and the exception propagates with
        // nothing cached.
        try {
            bmp = renderer.render(source, user, dpiState.dpi).bitmap;
        } finally {
            // Return the renderer to this dpi's pool for reuse
            queue.offer(renderer);
        }

        String pkg = info.packageName;
        Bitmap stored = getCachedIcon(pkg, iconSize, iconDpi);
        // Another thread may have cached the same key meanwhile; that entry is kept, though this
        // call still returns its own bitmap.
        if (stored == null) {
            IconKey key = new IconKey(pkg, iconSize, iconDpi);
            iconCache.put(key, bmp);
        }

        return bmp;
    }

    public static Job loadIconInto(Context context, ApplicationInfo info, int iconSize, ImageView imageView) {
        return BuildersKt.launch(
                INSTANCE, INSTANCE.getCoroutineContext(), CoroutineStart.DEFAULT, (scope, continuation) -> new AppIconLoader(imageView, info, iconSize, context).load(continuation)
        );
    }

    static {
        // A quarter of the maximum heap measured in KiB, e.g. a 256 MiB limit gives 268435456 /
        // 1024 / 4 = 65536.
        int cacheSize = (int)(Runtime.getRuntime().maxMemory() / 1024 / 4);
        iconCache = new IconLruCache(cacheSize, 1);

        int processors = 1;
        try {
            processors = Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
        }

        // Half the processors, but at least one: 8 give 4 threads and 1 gives 1.
        int nThreads = Math.max(1, processors / 2);
        ExecutorService executor = Executors.newFixedThreadPool(nThreads);
        dispatcher = ExecutorsKt.from(executor);
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        // The icons are set on the main thread; AppIconLoader loads them on the icon dispatcher.
        return Dispatchers.getMain();
    }
}
