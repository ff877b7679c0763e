/*
 * Runs a root-only copy step for a module session. It checks for root, then checks that a path was
 * given, then copies the file behind a provider URI on the IO dispatcher. Every exit path ends the
 * same way: a message is appended to session.output, session.state is posted 0 and
 * session.update() is called. The three exits are missing root, missing path, or a finished or
 * failed copy, so observers see completion either way. start must run in a coroutine because the
 * copy switches dispatchers.
 */
package app.service.root

import app.util2.AppHelper
import com.velneno.packageinstalles.vision.provider.ROProviderFD
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log2.Logger
import installer.KotlinClassRef
import app.coroutine.copyFile

class ServiceStarter(private val path: String?, private val session: ModuleInstaller) {
    suspend fun start() {
        // 判断是否拥有Root权限
        var res = ""
        // When root is not granted, the method records a failure message, posts state 0 and
        // returns without copying anything.
        if (!AppHelper.isRooted()) {
            session.update()
            Logger.warn("ROServiceStarter 无法获取Root权限 ")
            session.update()
            res += "! 无法获取Root权限\n"
            session.output.append(res)
            session.state.postValue(0)
            session.update()
            Logger.info("ROServiceStarter mod yrs ")
            return
        }
        // 判断路径是否为空
        if (path == null) {
            Logger.warn("ROServiceStarter 无法获取路径 ")
            res += "! 无法获取路径\n"
            session.update()
            session.output.append(res)
            session.state.postValue(0)
            session.update()
            Logger.info("ROServiceStarter mod yrs ")
            return
        }
        // Success adds only a newline and a false result adds a failure line. Any Throwable
        // becomes a line with its message and full stack trace, so start does not rethrow.
        res +=
                try {
                    // The uri is unwrapped with !!, so a provider that yields no URI throws into
                    // the catch below.
                    val model =
                            KotlinClassRef(ROProviderFD(path).uri!!, session.consoleLines,
                                    session.errorLines)
                    // 开始复制文件
                    val result = withContext(Dispatchers.IO) { copyFile(model) }
                    if (result) "\n" else "! 失败\n"
                } catch (e: Throwable) {
                    val msg = e.message
                    val errorInfo = "! 复制文件失败 $msg\n ${e.stackTraceToString()}\n\n"
                    Logger.error("InstallModule no", e)
                    errorInfo
                }
        session.update()
        session.update()
        session.output.append(res)
        session.state.postValue(0)
        session.update()
        Logger.info("ROServiceStarter mod yrs ")
    }
}
