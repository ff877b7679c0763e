/*
 * Builds two deferred callbacks: one resizes the install activity's window from a screen-size
 * code, and one fills the uninstall dialog's views from a loaded result. Neither does any work
 * when built; callers invoke the returned lambdas later, once a size code or data arrives. The
 * sizing lambda checks the content panel's current width, so it only takes the wide-panel paths
 * after layout has given the panel a size.
 */
package app.dialog.install

import android.content.Context
import android.content.DialogInterface
import android.os.Binder
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.binding.InstallDialogBinding
import app.result.LoadResult
import app.uninstall.UninstallDialogBinding
import app.util2.AppHelper
import app.utils.AppUtils
import com.velneno.packageinstalles.InstallActivity
import com.velneno.packageinstalles.R
import com.velneno.packageinstalles.UninstallerActivity
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2
import app.log2.Logger

fun sizeInstallWindow(
    activity: InstallActivity,
    binding: InstallDialogBinding,
    context: Context
): (screenSize: Int?) -> Unit {
    // Every call clears the decor view padding first. A null code, or any code other than 1, 2 or
    // 3, leaves the window attributes as they are.
    return { screenSize ->
        val window = activity.window
        window.decorView.setPadding(0, 0, 0, 0)

        val lp = window.attributes

        // The display size is only logged; the branches below compare the content panel width
        // instead.
        val screenWidth =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width

        val screenHeight =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height


        Logger.debug("sizeInstallWindow  screenWidth $screenWidth screenHeight $screenHeight    ")

        val panelWidth = binding.contentPanel.width
        val panelHeight = binding.contentPanel.height

        Logger.debug("sizeInstallWindow: contentPanel::  $panelWidth   $panelHeight   ")

        when (screenSize) {
            // Code 1 only reveals the border view and does not touch lp or the window.
            1 -> {
                binding.unfocusedBorder.visibility = View.VISIBLE
            }

            2 -> {
                // A panel at least 1440 wide caps the window at 1440; a narrower one, for example
                // 1200, makes the window fill its parent.
                lp.width = if (binding.contentPanel.width >= 1440) 1440 else ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.gravity = Gravity.BOTTOM
                // The edited attributes only reach the window once they are set back on it.
                window.setAttributes(lp)

                Logger.debug("sizeInstallWindow:  ${binding.contentPanel.width}   ${binding.contentPanel.height}   ")
            }

            3 -> {
                /**
                 * 如果是 大屏设备，且分辨率大于1920。 则 dialog宽度固定在970上，
                 * 其他分辨率（包括小屏设备、手机）则依然设置为70%
                 */
                if (binding.contentPanel.width >= 1920) {
                    lp.width = 970
                } else {
                    // This width comes from the display rather than the panel, so a 1280-wide
                    // display gives 896.
                    lp.width = (activity.windowManager.defaultDisplay.width * 0.7).toInt()
                }
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.gravity = Gravity.BOTTOM
                window.setAttributes(lp)

                Logger.debug("sizeInstallWindow:  ${binding.contentPanel.width}   ${binding.contentPanel.height} ")
            }
        }
    }
}

fun fillUninstallDialog(
    binding: UninstallDialogBinding,
    activity: UninstallerActivity,
): (LoadResult<ApksInfo2>) -> Unit {
    // The lambda captures this variable, so each call overwrites it with the latest result's data.
    lateinit var apk: ApksInfo2

    // A result whose data is null throws when it is unwrapped, before any view is changed.
    return { data ->
        apk = data.data!!
        binding.title.text = AppUtils.createSpannable("用户:" + activity.userId + "|要卸载吗？", 0, null)
        binding.appName.text = AppUtils.createSpannable(apk.appAN, 0, null)
        binding.pkgName.text = AppUtils.createSpannable(
            activity.getString(R.string.text_dialog1, apk.appPN), 0, null
        )
        binding.version.text = AppUtils.createSpannable(
            activity.getString(R.string.text_dialog2, apk.appVN, apk.appVC.toString(), ""), 0, null
        )
        val appSize: Long = apk.appSize
        binding.size.text = AppUtils.createSpannable(
            activity.getString(R.string.text_dialog4, activity.sizeFormatter.formatFileSize(appSize)), 0, null
        )

        val packageManager = AppHelper.getApplication().packageManager
        // Any failed lookup is caught and gives a null icon, including a null packageName or
        // applicationInfo hitting !!. The next step swaps that null for the system's default
        // activity icon.
        val pkgIcon = try {
            packageManager.getPackageInfo(activity.packageName!!, 0).applicationInfo!!.loadIcon(packageManager)
        } catch (e: Exception) {
            Logger.debug("pkgInfo == null")
            null
        }
        val fallbackIcon = pkgIcon ?: packageManager.defaultActivityIcon

        binding.icon.setImageDrawable(fallbackIcon)

        binding.keepData.text = AppUtils.createSpannable("保留<b>应用数据</b> ?", 0, null)

        // The progress view is hidden and the content views are shown only after every text and
        // the icon are set, so the fields appear together once filled.
        binding.progress.visibility = View.GONE
        binding.keepData.visibility = View.VISIBLE
        binding.title.visibility = View.VISIBLE
        binding.icon.visibility = View.VISIBLE
        binding.appName.visibility = View.VISIBLE
        binding.pkgName.visibility = View.VISIBLE
        binding.version.visibility = View.VISIBLE
        binding.size.visibility = View.VISIBLE

        // The positive button is revealed together with the filled fields.
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).visibility = View.VISIBLE

        Logger.debug("DATA: $data")
        // Logs the calling UID and PID of the current binder transaction. Outside a transaction
        // these are this process's own IDs.
        Log.d("SolleVik", "Binder: " + Binder.getCallingUid() + ":pid:" + Binder.getCallingPid())
        print(data)
    }
}
