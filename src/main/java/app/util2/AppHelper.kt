package app.util2

import android.app.Application
import android.content.Context
import app.shell.RootResult
import app.shell.RootShell
import app.support.AppUtils
import java.io.PrintWriter
import java.io.StringWriter

/**
 * The application and its APK path (recorded by ROApplication at start), and the root checks and
 * root commands that the app's files call.
 */
object AppHelper {
    @JvmField
    var application: Application? = null

    @JvmField
    var appApkPath: String? = null

    /**
     * Throws NullPointerException if called before application is set.
     */
    @JvmStatic
    fun getApplication(): Application = application!!

    @JvmStatic
    fun getContext(): Context = getApplication()

    @JvmStatic
    fun getAppApkPath(): String? = appApkPath

    /** Whether root is granted to the app (su runs and reports uid 0). */
    @JvmStatic
    fun isRooted(): Boolean = RootShell.isRootAvailable()

    /** Whether a back end that installs without Shizuku is there: the in-system one or root. */
    @JvmStatic
    fun hasDirectInstall(): Boolean = AppUtils.isSystemMode() || isRooted()

    /** Runs a command through the root shell. */
    @JvmStatic
    fun execShell(command: String): RootResult = RootShell.execute(command)


    /** Whether the root shell is there to run commands. */
    @JvmStatic
    fun ensureShell(): Boolean = RootShell.isRootAvailable()

    /**
     * Returns the text that printStackTrace prints, with causes and suppressed exceptions, as one
     * string.
     */
    @JvmStatic
    fun stackTraceToString(throwable: Throwable): String {
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }

    /** An empty or missing value reads as "-1", the model's "none". */
    fun String?.emptyToDefault(): String = if (this.isNullOrEmpty()) "-1" else this
}
