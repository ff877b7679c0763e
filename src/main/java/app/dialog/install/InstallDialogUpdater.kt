/*
 * Fills the install confirmation dialog once the package data has loaded. The updater is a
 * one-argument function: invoke receives a LoadResult, stores its data in apkInfoHolder for other
 * code that holds the same Ref, then writes fields into InstallDialogBinding through string
 * resources and AppUtils.createSpannable. Text from the package passes through escapeHtml, so only
 * the markup built here is rendered. It then picks an icon from a chain of sources, sets widget
 * visibility, compares appOVC with appVC to choose a marker and reset the split fields, links
 * focus, and ends by logging.
 */
package app.dialog.install

import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.system.Os
import android.text.TextUtils
import android.util.Base64
import android.view.View
import app.binding.InstallDialogBinding
import app.defaultapp.DefaultAppManager
import app.log2.Logger
import app.result.LoadResult
import app.sollevik.ContextSource
import app.text.StringFormats
import app.utils.AppUtils
import com.velneno.packageinstalles.InstallActivity
import com.velneno.packageinstalles.R
import com.velneno.packageinstalles.ROApplication
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2
import java.io.File
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 安装对话框 UI 更新器
 */
class InstallDialogUpdater(
    private val binding: InstallDialogBinding,
    private val apkUri: Uri,
    private val apkInfoHolder: Ref.ObjectRef<Any?>,
    private val activity: InstallActivity,
    private val sizeFormatter: DefaultAppManager,
    private val context:InstallActivity
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(o: Any?) {
        val dataResult = o as LoadResult<*>
        // The non-null assertion throws if the load produced no data. Storing the object before
        // any view work means other holders of this Ref can read it even if a later step throws.
        apkInfoHolder.element = dataResult.data!!

        val apksInfo = dataResult.data as ApksInfo2

        binding.appNameText.text = AppUtils.createSpannable(escapeHtml(apksInfo.appAN), 0, null)

        var pkgNote = escapeHtml(apksInfo.appPN)
        val sdk = apksInfo.appmSDK
        val cancelButton = binding.cancelButton
        // A minimum SDK of -1 counts as supported. Example: appmSDK 30 on a device with SDK_INT 29
        // gives false, so the cancel button text is recolored and the package line shows a version
        // warning instead of the package name.
        val sdkSupported = sdk == -1 || sdk <= Build.VERSION.SDK_INT

        if (!sdkSupported) {
            cancelButton.setTextColor(Color.parseColor("#ffff3e3e"))
            pkgNote = "<font color=\"#FF3D2E\">不支持当前 Android 版本!</font>"
        }

        // 使用字符串资源模板
        binding.packageText.text = AppUtils.createSpannable(
            activity.getString(R.string.text_dialog1, pkgNote),
            0, null
        )

        binding.versionText.text = AppUtils.createSpannable(
            activity.getString(R.string.text_dialog2,
                escapeHtml(apksInfo.appVN),
                apksInfo.appVC.toString(),
                ""),
            0, null
        )

        // 使用 SizeFormatter
        val formattedSize = sizeFormatter.formatFileSize(apksInfo.appSize)
        binding.sizeText.text = AppUtils.createSpannable(
            activity.getString(R.string.text_dialog4, formattedSize),
            0, null
        )

        // 设置 URI
        binding.uriText.text = AppUtils.createSpannable(
            activity.getString(R.string.text_dialog51, escapeHtml(apkUri.toString())),
            0, null
        )

        binding.pathText.text = AppUtils.createSpannable(
            activity.getString(R.string.text_dialog6, escapeHtml(apksInfo.appPathLink)),
            0, null
        )

        // Each SDK value gets a trailing space before it goes into the template, and appmSDK is
        // shown even when it is -1.
        binding.sdkText.text = AppUtils.createSpannable(
            activity.getString(R.string.text_dialog7,
                "${apksInfo.appmSDK} ",
                "${apksInfo.apptSDK} "),
            0, null
        )

        // When there is no calling app info, the label falls back to the literal NULL!!!, which is
        // still escaped before display.
        val info = activity.callingAppInfo
        // loadLabel returns a CharSequence, styled or plain; its text is shown.
        val callerLabel = if (info != null) info.loadLabel(context.packageManager).toString() else "NULL!!!"

        binding.trustCallerCheckBox.text =
            AppUtils.createSpannable(activity.getString(R.string.text_apks_j, escapeHtml(callerLabel)), 0, null)
        binding.deleteSourceCheckBox.text =
            AppUtils.createSpannable(activity.getString(R.string.text_apks_d), 0, null)
        binding.noReplyCheckBox.text =
            AppUtils.createSpannable(activity.getString(R.string.text_apks_g), 0, null)



        val preferences = ContextSource.preferences.invoke() as SharedPreferences
        // The assertion throws here if appPath is null, before any icon lookup starts.
        val path = apksInfo.appPath!!
        val pkg = apksInfo.appPN
        val iconBase64 = apksInfo.appIconB64
        val pm = context.packageManager



        var pkgIcon: Drawable ?



        if (ROApplication.appIcon != null) {
            pkgIcon = ROApplication.appIcon
            ROApplication.appIcon = null
        } else {
            Logger.warn("no InstallDATA().iconD")
            if (File(path).canRead()) {
                Logger.info("icon可以阅读")
                // getPackageArchiveInfo parses the file without installing it. Pointing sourceDir
                // and publicSourceDir at the same path lets loadIcon read resources from that
                // archive.
                val pkgInfo = pm.getPackageArchiveInfo(path,
                    PackageManager.GET_ACTIVITIES)
                if (pkgInfo != null) {
                    pkgInfo.applicationInfo.sourceDir = path
                    pkgInfo.applicationInfo.publicSourceDir = path
                    pkgIcon = pkgInfo.applicationInfo.loadIcon(pm)
                } else {
                    // If the archive cannot be parsed, the icon of an installed package named
                    // appPN is used instead. Any failure, including a null appPN, gives null here
                    // and the default icon further down.
                    pkgIcon = try {
                        pm.getPackageInfo(pkg!!, 0).applicationInfo.loadIcon(pm)
                    } catch (e: java.lang.Exception ){
                        Logger.info("OLD pkgInfo == null")
                        null
                    }
                }
            } else {
                Logger.info("icon不可以阅读")
                pkgIcon = try {
                    // An unreadable path may still be a symbolic link to a readable file.
                    // Os.readlink throws when the path is not a link, and the outer catch turns
                    // that into null.
                    if (File(path).exists() && File(Os.readlink(path)).canRead()) {
                        Logger.info("icon 阅读 $path")
                        val pkgInfo = pm.getPackageArchiveInfo(path,
                            PackageManager.GET_ACTIVITIES)
                        if (pkgInfo != null) {
                            pkgInfo.applicationInfo.sourceDir = path
                            pkgInfo.applicationInfo.publicSourceDir = path
                            pkgInfo.applicationInfo.loadIcon(pm)
                        } else {
                            try {
                                pm.getPackageInfo(pkg!!, 0).applicationInfo.loadIcon(pm)
                            } catch (e: java.lang.Exception) {
                                Logger.info("OLD pkgInfo w == null")
                                null
                            }
                        }
                    } else {
                        null
                    }
                } catch (e: java.lang.Exception) {
                    Logger.info("OLD2 pkgInfo f == null")
                    null
                }

                // Unreadable files get two more fallbacks: first the icon of an installed package
                // named appPN, then appIconB64 decoded as image bytes. The Base64 step is skipped
                // when the field holds the text null, and decode errors are logged and give null.
                if (pkgIcon == null) {
                    pkgIcon = try {
                        pm.getPackageInfo(pkg!!, 0).applicationInfo.loadIcon(pm)
                    } catch (ee0: java.lang.Exception) {
                        Logger.info("OLD pkgInfo == null")
                        if (iconBase64 != "null") {
                            Logger.info("OLD Base64StrByBitmap3 != null")
                            try {
                                val imageByte = Base64.decode(iconBase64, Base64.NO_WRAP)
                                val bitImage = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
                                BitmapDrawable(context.resources, bitImage)
                            } catch (ee: java.lang.Exception) {
                                Logger.error("OLD Base64StrByBitmap3 ${ee.message}")
                                null
                            }
                        } else {
                            null
                        }
                    }
                }
            }

            // Each lookup that ends with pkgIcon null lands here, so the ImageView gets the system
            // default activity icon instead of nothing.
            if (pkgIcon == null) pkgIcon = pm.defaultActivityIcon
        }
        binding.iconView.setImageDrawable(pkgIcon)

        binding.progressBar.visibility = View.GONE
        // The trust-caller box appears only when the silent_apks preference is true. The
        // delete-source box is shown in every case, and the no-reply box only when the activity
        // was started for a result.
        val silent:Boolean = preferences.getBoolean("silent_apks", false)
        if (silent)
            binding.trustCallerCheckBox.visibility = View.VISIBLE
        binding.deleteSourceCheckBox.visibility = View.VISIBLE
        if (activity.startedForResult) binding.noReplyCheckBox.visibility = View.VISIBLE

        binding.iconView.visibility = View.VISIBLE
        binding.appNameText.visibility = View.VISIBLE

        val uriInfoList = activity.uriInfoList
        // With more than one URI, the row shows a package count and the appOLD comparison is
        // skipped.
        if (uriInfoList.size > 1) {
            binding.installedVersionText.text = AppUtils.createSpannable(
                activity.getString(
                    R.string.text_dialog3,
                    StringFormats.formatCount(uriInfoList.size, "共计 <b><font color=\"#FF3D2E\">", "</font></b> 个安装包")
                ),
                0, null
            )
            binding.installedVersionText.visibility = View.VISIBLE
        } else if (apksInfo.appOLD) {
            // Comparing appOVC with appVC picks the marker. Example: appOVC 120 and appVC 118
            // gives the down arrow, and 118 against 120 gives the up arrow. Both cases set isSplit
            // to false and appSplit to -1. Equal codes show the empty-set sign and keep the split
            // fields. Both values are asserted non-null.
            val direction = if (apksInfo.appOVC!! > apksInfo.appVC!!) {
                apksInfo.isSplit = false
                apksInfo.appSplit = "-1"
                "<font color=\"#FF3D2E\">⇩</font>"
            } else if (apksInfo.appOVC!! == apksInfo.appVC!!) {
                "\u2205"
            } else {
                apksInfo.isSplit = false
                apksInfo.appSplit = "-1"
                "<font color=\"#419B57\">⇧</font>"
            }
            val installedSize = sizeFormatter.formatFileSize(apksInfo.appOSize)

            binding.installedVersionText.text = AppUtils.createSpannable(
                activity.getString(
                    R.string.text_dialog3,
                    "<b>${direction}</b> ${escapeHtml(apksInfo.appOVN)}(${apksInfo.appOVC}) ※ $installedSize"

                ),
                0, null
            )
            binding.installedVersionText.visibility = View.VISIBLE
        }

        binding.buttonLayout.visibility = View.VISIBLE

        // Set Focus Down
        binding.appNameText.nextFocusDownId = cancelButton.id
        // Every direction from the app name leads to cancel, and every direction from cancel leads
        // to confirm, so key navigation reaches cancel first and then confirm.
        binding.appNameText.nextFocusForwardId = cancelButton.id
        binding.appNameText.nextFocusLeftId = cancelButton.id
        binding.appNameText.nextFocusRightId = cancelButton.id
        binding.appNameText.nextFocusUpId = cancelButton.id

        cancelButton.nextFocusDownId = binding.confirmButton.id
        cancelButton.nextFocusForwardId = binding.confirmButton.id
        cancelButton.nextFocusLeftId = binding.confirmButton.id
        cancelButton.nextFocusRightId = binding.confirmButton.id
        cancelButton.nextFocusUpId = binding.confirmButton.id

        Logger.info("DATA: $dataResult")
        Logger.info("文件名称:${apkUri.lastPathSegment}")
        Logger.info("位置路径2: ${apksInfo.appPath}")
        // readlink throws when appPath is not a symbolic link. The catch ignores that because the
        // value is only logged.
        try {
            if (File(apksInfo.appPath).exists()) {
                Logger.info("位置路径3: ${Os.readlink(apksInfo.appPath)}")
            }
        }catch (e: Throwable){

        }
        // Outside a binder transaction these calls return this process's own uid and pid.
        Logger.info("Binder: " + Binder.getCallingUid() + ":pid:" + Binder.getCallingPid())
    }

    /**
     * toString runs first, so a null value becomes the text null before ampersands, angle brackets
     * and quotes are escaped for the HTML templates.
     */
    private fun escapeHtml(text: Any?): String = TextUtils.htmlEncode(text.toString())


}
