/*
 * Coroutine body that shows a long toast saying the cleanup finished. TrimCachesWorker launches it
 * on the main dispatcher so the toast is created on the UI thread.
 */
package app.prefs;

import android.content.Context;
import android.widget.Toast;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TrimCachesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public TrimCachesCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Builds a fresh instance bound to the given continuation and carries over only the
        // context; the first argument is ignored.
        return new TrimCachesCoroutine(this.context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        TrimCachesCoroutine trimCachesCoroutine = (TrimCachesCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend contains no suspending call, so the whole body runs within this one call.
        trimCachesCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows any failure passed in by the coroutine machinery before doing any work.
        ResultKt.throwOnFailure(result);
        Toast.makeText(this.context, "已清理", Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
