package app.coroutine

import app.log2.Logger
import kotlin.coroutines.Continuation
import installer.KotlinClassRef
import java.io.File
import java.io.IOException

/**
 * Runs installModule and then deletes the temporary files in extra, whatever the outcome.
 */
class InstallTask(@JvmField val installer: KotlinClassRef, completion: Continuation<*>?) :
    suspend () -> Boolean {

    override suspend fun invoke(): Boolean {
        val data = installer
        var done = false
        try {
            try {
                // A false result adds a message to secondary. An IOException is only logged. In
                // both cases the method returns false, while any other throwable deletes extra and
                // propagates.
                if (!KotlinClassRef.installModule(data)) {
                    (data.secondary as MutableList<Any?>).add("! Installation failed")
                } else {
                    done = true
                }
            } catch (ex: IOException) {
                Logger.error("IOException", ex)
            }
        } catch (ex: Throwable) {
            (data.extra as File).deleteRecursively()
            throw ex
        }
        (data.extra as File).deleteRecursively()
        return done
    }
}

/** Flashes the module that the installer holds; the console's copy-and-install step. */
suspend fun copyFile(installer: KotlinClassRef): Boolean = InstallTask(installer, null).invoke()
