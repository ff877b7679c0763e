package app.home

import android.content.pm.PackageManager
import app.installer4.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import rikka.shizuku.Shizuku

/**
 * Asks Shizuku for its permission and waits for the answer: true when it was granted. completion
 * is the caller's continuation, if any.
 */
class PermissionCallable(completion: Continuation<*>?) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean = suspendCancellableCoroutine { continuation ->
        val callback = ResultCallback(continuation, 1)
        // The listener is added before the request so an answer cannot arrive unheard.
        Shizuku.addRequestPermissionResultListener(callback)
        // On cancel the listener is removed; on an answer ResultCallback removes itself.
        continuation.invokeOnCancellation { Shizuku.removeRequestPermissionResultListener(callback) }
        // The request code is the callback's hashCode, which ResultCallback matches against.
        Shizuku.requestPermission(callback.hashCode())
    }
}
