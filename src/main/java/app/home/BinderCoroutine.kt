/*
 * Runs as a resumable state machine: it registers a result callback, sends that callback's hash
 * code to a remote binder service, then suspends until the dispatcher delivers a result. On the
 * first call (label 0) it builds the dispatcher, registers the callback with the registry, hooks
 * cancellation, and makes the transaction. On resumption (label 1) it rethrows any failure and
 * returns the delivered value. combine builds a fresh instance and starts it with UNIT.
 */
package app.home

import android.os.Parcel
import android.os.RemoteException
import app.callbacks.Combiner
import app.installer4.ResultCallback
import app.service.root.ResultHandler
import app.util2.AppHelper
import app.dispatch.CallbackDispatcher
import app.dispatch.TaskScope
import app.coroutines.Continuation
import app.binder.BinderRegistry
import app.server.ServiceBinderProxy
import app.server.TransactionCodes
import app.state.CoroutineState
import app.intrinsics.CoroutineIntrinsics
import app.errors.ErrorFormatter
import app.tasks.SuspendBlock

class BinderCoroutine(completion: Continuation<*>?) : SuspendBlock(completion),
    Combiner {

    /**
     * Starts at 0 and is set to 1 before suspending, so the next execute call takes the resume
     * branch.
     */
    @JvmField
    var label = 0

    override fun create(o: Any?, completion: Continuation<*>?): Continuation<*> {
        return BinderCoroutine(completion)
    }

    override fun combine(o: Any, o2: Any): Any {
        return (create(o as TaskScope, o2 as Continuation<*>) as BinderCoroutine).execute(CoroutineIntrinsics.UNIT)
    }

    override fun execute(result: Any): Any {
        val coroutineSuspended: Any = CoroutineState.COROUTINE_SUSPENDED
        when (label) {
            0 -> run {
                ErrorFormatter.throwIfFailure(result)
                label = 1
                val callbackDispatcher = CallbackDispatcher(AppHelper.intercepted(this))
                callbackDispatcher.prepare()
                val resultCallback = ResultCallback(callbackDispatcher, 1)
                BinderRegistry.addListener(resultCallback)
                // The handler wrapping the callback runs if the dispatcher is cancelled while
                // waiting.
                callbackDispatcher.onCancel(ResultHandler(8, resultCallback))
                val transactionCode = resultCallback.hashCode()
                try {
                    val service = BinderRegistry.getService() as ServiceBinderProxy
                    val _data_object = Parcel.obtain()
                    val _reply_object = Parcel.obtain()
                    try {
                        // Pass the callback's hash code to the remote service
                        _data_object.writeInterfaceToken("moe.shizuku.server.IShizukuService")
                        _data_object.writeInt(transactionCode)
                        if (!service.remote.transact(15, _data_object, _reply_object, 0)) {
                            val whiteListTransact = TransactionCodes.DEFAULT
                        }
                        // Throws if the service wrote an exception into the reply.
                        _reply_object.readException()
                    } finally {
                        // Both parcels are recycled even when transact or readException throws.
                        _reply_object.recycle()
                        _data_object.recycle()
                    }
                } catch (e: RemoteException) {
                    // A binder failure is rethrown unchecked, so the coroutine fails instead of
                    // suspending.
                    throw RuntimeException(e)
                }
                // Returns either the value itself or the suspended marker; the marker is passed up
                // so the caller waits to be resumed.
                val value = callbackDispatcher.awaitResult()
                if (value === coroutineSuspended) {
                    return coroutineSuspended
                }
                return value
            }
            1 -> {
                ErrorFormatter.throwIfFailure(result)
                return result;
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

    }
}
