package app.coroutine

import app.callbacks.Combiner
import app.coroutine.base.CombinableSuspendingFunction
import app.coroutine.context.Continuation
import app.coroutine.intrinsics.CoroutineIntrinsics
import app.io.FileUtils
import app.lang.UnitValue
import app.log2.Logger
import dhizuku.client.util.ErrorFormatter
import installer.KotlinClassRef
import java.io.File
import java.io.IOException

/**
 * Two-step state machine. Label 0 starts installModule and label 1 receives its resumed result.
 * The temporary file in extra is deleted on every exit except suspension.
 */
class InstallTask(@JvmField val installer: KotlinClassRef, completion: Continuation<*>?) :
    CombinableSuspendingFunction(completion), Combiner<Any?, Any?, Any?> {

    // 状态机当前所处的挂起点
    @JvmField
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> {
        return InstallTask(installer, completion)
    }

    override fun onSuspendingReturn(got: Any?): Any? {
        val suspended = CoroutineIntrinsics.COROUTINE_SUSPENDED
        val data = installer
        var result = got
        var done = false
        when (label) {
            0 -> ErrorFormatter.rethrowIfWrapped(result)
            1 -> {}
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        try {
            try {
                if (label == 0) {
                    // The label is set before the call so that a resume after suspension enters
                    // the label-1 branch instead of starting the install again.
                    label = 1
                    result = KotlinClassRef.installModule(data, this)
                    // 挂起时不清理临时文件，恢复后再处理
                    if (result === suspended) {
                        return suspended
                    }
                } else {
                    ErrorFormatter.rethrowIfWrapped(result)
                }
                // A false result adds a message to secondary. An IOException is only logged. In
                // both cases the method returns false, while any other throwable deletes extra and
                // propagates.
                if (!(result as Boolean)) {
                    (data.secondary as MutableList<Any?>).add("! Installation failed")
                } else {
                    done = true
                }
            } catch (ex: IOException) {
                Logger.error("IOException", ex)
            }
        } catch (ex: Throwable) {
            FileUtils.deleteRecursively(data.extra as File)
            throw ex
        }
        FileUtils.deleteRecursively(data.extra as File)
        return done
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        // Always runs a fresh copy starting from label 0.
        return (create(value, completion as Continuation<*>?) as InstallTask).onSuspendingReturn(UnitValue.VALUE)
    }
}
