/*
 * Coroutine body that renders one app icon. It captures the context, ApplicationInfo, icon size
 * and dpi, then passes them to AppIconCache.renderIcon when run and returns the bitmap as its
 * result. create and combine build a fresh copy bound to a new continuation.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.callbacks.Combiner;

import app.coroutine.context.Continuation;

import dhizuku.client.util.ErrorFormatter;

import common.UnitValue;

import coroutines.CoroutineScope;

import lambdas.SuspendLambda;

public final class IconLoadContinuation extends SuspendLambda implements Combiner {
    public final Context $liveContext;
    public final ApplicationInfo $this_item;
    public final int $iconSize;
    public final int $iconDpi;

    public IconLoadContinuation(Context context, ApplicationInfo appInfo, int size, int dpi, Continuation continuation) {
        super(continuation);
        this.$liveContext = context;
        this.$this_item = appInfo;
        this.$iconSize = size;
        this.$iconDpi = dpi;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new IconLoadContinuation(this.$liveContext, this.$this_item, this.$iconSize, this.$iconDpi, continuation);
    }

    @Override
    public final Object combine(Object p1, Object p2) {
        // Runs at once on the calling thread with a unit result; the scope argument is only cast,
        // never used.
        return ((IconLoadContinuation)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure delivered as the resumed result passes through rethrowIfWrapped before any
        // rendering starts.
        ErrorFormatter.rethrowIfWrapped(result);
        AppIconCache loader = AppIconCache.INSTANCE;
        // renderIcon is static, so loader serves only as a qualifier; rendering blocks the current
        // thread until the bitmap is ready.
        return loader.renderIcon(this.$liveContext, this.$this_item, this.$iconSize, this.$iconDpi);
    }
}
