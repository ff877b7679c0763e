/*
 * Takes an install request that carries one or more file URIs and handles it in one of three ways:
 * it passes the file on to another app through a chooser, installs silently through a foreground
 * service, or shows a confirmation dialog aligned to the bottom of the screen. onCreate runs the
 * whole flow in a fixed order: storage permission checks, early rejections, a check that an
 * install backend is usable, working out who the caller is, and then either the silent path or the
 * dialog. The dialog's listeners and callbacks share the activity, a binding and a mutable holder
 * for the package info. The view model's orientation and result LiveData drive those callbacks.
 * callingAppInfo, startedForResult and uriInfoList are filled in during onCreate before
 * installSilently reads them.
 */
package com.velneno.packageinstalles

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.Messenger
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import base.BaseActivity
import rikka.shizuku.Shizuku
import com.rosan.dhizuku.api.Dhizuku
import androidx.viewbinding.ViewBindings
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2
import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo
import com.velneno.packageinstalles.install.InstallApksIntentService
import app.binding.InstallDialogBinding
import app.defaultapp.DefaultAppManager
import app.util2.AppHelper
import app.dialog.install.ClipboardCopyListener
import app.dialog.install.DialogBinder
import app.dialog.install.InstallCallback
import app.dialog.install.InstallClickListener
import app.dialog.install.InstallDialogUpdater
import app.dialog.install.InstallHandler
import app.dialog.install.InstallViewModel
import app.dialog.install.PermissionClickListener
import app.dialog.install.ResultCache
import app.dialog.install.ScrollTouchListener
import app.dialog.install.StoragePermissionCallback
import app.dialog.install.UriPermissionChecker
import app.dialog.install.ZipModLongClickListener
import kotlin.jvm.internal.Ref
import kotlin.system.exitProcess
import app.log2.Logger
import rikka.widget.borderview.BorderNestedScrollView
import app.sollevik.SollevikStore
import app.settings.IntBox
import signature.SignatureDigester
import app.support.AppUtils
import worker.InstallThread
import java.util.ArrayList

open class InstallActivity : BaseActivity() {

    /**
     * Android user id taken from the process uid, using the per-user uid range of 100000; for
     * example, uid 1010123 gives user 10 and uid 10123 gives user 0.
     */
    private val userId = Process.myUid() / 100000

    /**
     * Read once when the activity is created. It is sent to the install service and sets the
     * initial checked state of confirmCheckbox2.
     */
    @JvmField var deleteApksSetting = AppUtils.prefs.getBoolean("delete_apks", false)
    /**
     * Set in onCreate from the launch flags and the task list, then sent to the service as the
     * "mHD" extra.
     */
    @JvmField var startedForResult = false
    /**
     * Set only when a chooser is started; onWindowFocusChanged then finishes the activity once
     * focus comes back.
     */
    private var launchedChooser = false
    @JvmField var callingAppInfo: ApplicationInfo? = null
    /**
     * Shared cache keyed by nanoTime. installSilently stores each UriInfo here and puts only its
     * key into the intent.
     */
    private val uriRegistry = ResultCache.cache
    val viewModel: InstallViewModel by viewModels()
    /**
     * Stays true unless onCreate has to start a permission request. Only when it is true does
     * onCreate start loading the first URI.
     */
    private var storagePermitted = true
    @JvmField val uriInfoList = arrayListOf<UriInfo>()

    /**
     * Bound to the main looper and wrapped in a Messenger, so the install service's replies are
     * handled on the UI thread.
     */
    private val messageHandler = InstallHandler(this, Looper.getMainLooper())

    fun installSilently(
        apksInfo: ApksInfo2,
        uriInfos: ArrayList<UriInfo>
    ) {
        // Hashes the app's own APK signature and compares it with the stored certificate bytes. If
        // they differ, the process waits a second and exits before any install starts.
        val apkPath = AppHelper.getAppApkPath()
        if (!SignatureDigester.digest(apkPath).contentEquals(app.utils.AppUtils.getCertificateBytes())) {
            Thread.sleep(1000)
            exitProcess(0)
        }
        // When no caller could be identified, the fixed store package name is sent as the
        // "mPPPNNN" extra instead.
        val appPackageName =
            if (callingAppInfo != null) callingAppInfo!!.packageName else "com.android.vending"
        val messenger = Messenger(messageHandler)
        // Copies the launch intent, so its data, type and extras go along. setFlags then replaces
        // every flag with the read-URI grant alone, and the component is pointed at
        // InstallApksIntentService.
        val intent = Intent(intent)
            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .setComponent(
                ComponentName(
                    application,
                    InstallApksIntentService::class.java
                )
            )
            .putExtra("da", apksInfo)
            .putExtra("mHD", startedForResult)
            .putExtra("mDeleteApks", deleteApksSetting)
            .putExtra("mUserId", userId)
            .putExtra("mAN", apksInfo.appAN)
            .putExtra("mMessenger", messenger)
            .putExtra("mPPPNNN", appPackageName)
        // One service start per URI, all using the same intent object. Each pass overwrites "uda"
        // with a new nanoTime key, so each start carries the key of its own UriInfo. The 100 ms
        // sleep between starts blocks the calling thread.
        for (uriInfo in uriInfos) {
            val nanoTime = System.nanoTime()
            uriRegistry
                .put(nanoTime, uriInfo)
            intent.putExtra("uda", nanoTime)
            startForegroundService(intent)
            SystemClock.sleep(100L)
        }
    }

    /**
     * Returns true only when four things hold: the MOD_YES extra is absent, the silent_apks
     * preference is on, the caller's package is in SollevikStore's packageMap, and that entry's
     * flags equal 1. If callingAppInfo is null, the lookup is done with a null key.
     */
    private fun isSilentInstall(context: Context): Boolean {
        return if (intent.hasExtra("moe.manager.extra.MOD_YES")) {
            Logger.debug("- no 静默安装")
            false
        } else {
            if (AppUtils.prefs.getBoolean("silent_apks", false)) {
                val trustedPackages = SollevikStore
                    .getInstance(context)
                    .packageMap
                val callingPackage = callingAppInfo?.packageName
                if (trustedPackages.containsKey(callingPackage)) {
                    if (trustedPackages
                            .getValue(callingAppInfo?.packageName)
                            .flags == 1
                    ) {
                        Logger.debug("- 静默安装")
                        true
                    } else false
                } else false
            } else false
        }
    }

    override fun finish() {
        super.finish()
        Logger.info("finish")
    }

    /**
     * Unless font_is_sys is set, any font scale above 1.0 is clamped to 1.0 on every call. For
     * example, 1.3 becomes 1.0, while 0.85 is left alone.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (!AppUtils.prefs.getBoolean("font_is_sys", false) && res != null) {
            val config = res.configuration
            if (config != null && config.fontScale > 1.0f) {
                config.fontScale = 1.0f
                res.updateConfiguration(config, res.displayMetrics)
            }
        }
        return res
    }

    /**
     * Only logs. The call to super still delivers results to the launchers registered in onCreate.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logger.info("onActivityResult $requestCode  $resultCode $data")
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait is stored as 2 and every other orientation as 3. onWindowFocusChanged uses 1
        // for focus loss, and an InstallCallback observes these values.
        if (resources.configuration.orientation
            == Configuration.ORIENTATION_PORTRAIT
        ) {
            viewModel.orientation.value = 2
            Logger.debug("ORIENTATION 竖")
        } else {
            viewModel.orientation.value = 3
            Logger.debug("ORIENTATION 横")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An "isApk" extra supplies the MIME type. The data is kept and the extra is removed, so
        // later type checks see the new type.
        if (intent.hasExtra("isApk")) {
            intent.setDataAndType(
                intent.data,
                intent.getStringExtra("isApk")
            )
            Logger.info("R-- isApk  " + intent.type)
            intent.removeExtra("isApk")
        }
        Logger.info("isWindowMode " + isInMultiWindowMode)
        // Both launchers are registered on every creation, before the activity is started, as the
        // Activity Result API requires. StoragePermissionCallback gets index 0 for the runtime
        // request and 1 for the all-files settings screen.
        val storagePermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            StoragePermissionCallback(this, this, 0) as ActivityResultCallback<Boolean>
        )
        // The all-files-access settings screen only exists on API 30 and above, so this launcher
        // is null on older versions.
        val manageStorageLauncher = if (Build.VERSION.SDK_INT >= 30) {
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                StoragePermissionCallback(this, this, 1) as ActivityResultCallback<ActivityResult>
            )
        } else null
        val checkSelfPermission =
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        val packageURI = Uri.parse("package:$packageName")
        // Starting any permission request sets storagePermitted to false. For example, on API 33
        // with WRITE granted but no all-files access, the settings screen opens and loading is
        // deferred. On API 28 with WRITE denied, the runtime permission dialog is shown instead.
        storagePermitted = when (checkSelfPermission) {
            PackageManager.PERMISSION_GRANTED -> {
                if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                    ).setData(packageURI)
                    manageStorageLauncher?.launch(intent)
                    false
                } else true
            }
            PackageManager.PERMISSION_DENIED -> {
                if (Build.VERSION.SDK_INT < 30) {
                    storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    false
                } else {
                    if (!Environment.isExternalStorageManager()) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                        ).setData(packageURI)
                        manageStorageLauncher?.launch(intent)
                        false
                    } else true
                }
            }
            else -> false
        }

        when {
            // Any non-zero IntBox.DEFAULT value stops the activity at once with RESULT_CANCELED,
            // before any URI is read.
            IntBox.DEFAULT.value != 0 -> {
                Toast.makeText(this, "后台被杀!!!", Toast.LENGTH_LONG).show()
                Logger.warn("后台被杀!!!")
                setResult(RESULT_CANCELED)
                moveTaskToBack(true)
                finish()
                return
            }

            "android.content.pm.action.CONFIRM_INSTALL" == intent.action -> {
                Toast.makeText(this, "不支持Session安装", Toast.LENGTH_LONG).show()
                Logger.warn("不支持Session安装")
                setResult(RESULT_CANCELED)
                moveTaskToBack(true)
                finish()
                return
            }
        }

        // true when no install backend is usable and the file is handed on to another app
        val handOff = intent.run {
            // These branches are checked in order, and the first usable backend wins. Shizuku
            // counts only if it is the chosen mode, its binder answers, and its version reads 0.
            // Next come system install, then direct install. Dhizuku is the last check, and any
            // error while it initialises is treated as not granted.
            when {
                "shizuku".equals(AppUtils.getInstallationMode()) &&
                        Shizuku.pingBinder() &&
                        Shizuku.getVersion() == 0 -> false

                AppUtils.isSystemInstallEnabled() -> false

                AppHelper.hasDirectInstall() -> false

                else -> {
                    var ready = false
                    try {
                        Dhizuku.init(AppHelper.getApplication())
                        ready = Dhizuku.isPermissionGranted()
                    } catch (e: Throwable) {
                    }
                    !ready
                }
            }
        }

        Logger.info(
            "action: " + intent.action +
                    " categories: " + intent.categories +
                    " type: " + intent.type + "  " + handOff
        )
        val canInstall = handOff.not() && (
                intent.action in arrayOf(
                    Intent.ACTION_SEND,
                    Intent.ACTION_SEND_MULTIPLE
                ) ||
                        intent.type == null ||
                        intent.type != "*/*" ||
                        intent.categories != null)
        if (!canInstall) {
            if (intent.type == "*/*") {
                intent.type = "application/*"
            }
            // Clearing the component and package makes the copy resolve implicitly, so other apps
            // can be offered the file instead of this activity.
            val offered = Intent(intent)
            offered.component = null
            offered.`package` = null
            offered.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val chooser = Intent.createChooser(offered, null)
            val excluded = ArrayList<ComponentName>()
            val resolveActivities = packageManager.queryIntentActivities(offered, 0)
            for (resolveInfo in resolveActivities) {
                val activityInfo: ActivityInfo = resolveInfo.activityInfo
                val otherPackage = activityInfo.packageName
                val name = activityInfo.name
                // Handlers whose package name contains "yxer" or the stock browser are collected
                // and kept out of the chooser through EXTRA_EXCLUDE_COMPONENTS.
                if (otherPackage.contains("yxer") ||
                    otherPackage.contains("com.android.browser")
                ) {
                    excluded.add(ComponentName(otherPackage, name))
                }
            }
            chooser.putExtra(
                Intent.EXTRA_EXCLUDE_COMPONENTS,
                excluded.toTypedArray<ComponentName>()
            )
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The chooser is started only if the launch intent itself resolves to an activity.
            // Only then is launchedChooser set, and it makes the activity finish later.
            if (intent.resolveActivity(packageManager) != null) {
                launchedChooser = true
                startActivity(chooser)
            }

            // Flips the "notExistRpApp" marker on the launch intent. If the marker is present, it
            // is removed. If not, it is added and the explicit target is cleared.
            if (intent.hasExtra("notExistRpApp")) {
                intent.removeExtra("notExistRpApp")
            } else {
                intent.component = null
                intent.`package` = null
                intent.putExtra("notExistRpApp", true)
            }
            return
        } else {
            val apkHolder = Ref.ObjectRef<Any?>()
            apkHolder.element = ApksInfo2()
            val defaultAppManager = DefaultAppManager()
            val thisComponent = this.componentName
            // No FLAG_ACTIVITY_NEW_TASK counts as being started for a result. With the flag, the
            // answer is "no" only when this component is the base activity of the first app task.
            // With no app tasks at all, the answer is "yes".
            startedForResult = if (0 ==
                intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK
            ) {
                Logger.info("isStartActivityForResult: yes FLAG_ACTIVITY_NEW_TASK")
                true
            } else {
                val activityManager = getSystemService(
                    Context.ACTIVITY_SERVICE
                ) as ActivityManager
                if (1 <= activityManager.appTasks.size) {
                    val baseActivity = activityManager
                        .appTasks[0]?.taskInfo
                        ?.baseActivity
                    if (thisComponent == baseActivity) {
                        Logger.info("isStartActivityForResult:no")
                        false
                    } else {
                        Logger.info(
                            "activityManager.appTasks:yes " + activityManager
                                .appTasks[0]?.taskInfo
                                ?.baseActivity.toString()
                                    + ":: " + thisComponent
                        )
                        true
                    }
                } else {
                    Logger.info("activityManager.appTasks <0:: $thisComponent")
                    true
                }
            }
            if (startedForResult) {
                Logger.info("originating  " + this.callingActivity)
            }

            // If parsing fails, the error is logged and the list may stay empty, which leads to
            // the error exit below.
            try {
                uriInfoList.addAll(
                    UriInfo.fromIntent(intent)
                )
            } catch (t: Throwable) {
                Logger.error(t)
            }

            // With no readable URI, the activity returns RESULT_FIRST_USER and an
            // EXTRA_INSTALL_RESULT of -3, then finishes.
            if (uriInfoList.isEmpty()) {
                val message = "无法读取文件!!! " + intent.toUri(Intent.URI_INTENT_SCHEME)
                Logger.warn(message)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                val data = Intent()
                data.putExtra(Intent.EXTRA_INSTALL_RESULT, -3)
                setResult(RESULT_FIRST_USER, data)
                finish()
                return
            }
            // Only the first URI drives the provider lookup, the dialog and loadUri. The full list
            // is used only by installSilently.
            val uri = uriInfoList[0].uri!!

            val silentApksEnabled = AppUtils.prefs.getBoolean("silent_apks", false)
            // For a content URI, the host is the provider authority. Resolving it gives the
            // package that owns the file.
            val installCallingAuthority = uri.host
            val providerInfo: ProviderInfo?
            if (installCallingAuthority == null) {
                Logger.warn("!Authority  null")
                providerInfo = null
            } else {
                providerInfo = packageManager.resolveContentProvider(installCallingAuthority, 0)
                if (providerInfo == null) {
                    Logger.warn("!ProviderInfo null  $installCallingAuthority")
                }
            }

            // If the provider cannot be resolved, it is treated as the media provider. That sends
            // the caller lookup below down the path that uses the launching app.
            @Suppress("DEPRECATION")
            val installCallingPackage =
                providerInfo?.packageName ?: "com.android.providers.media"
            // Fallbacks are tried in order. callingPackage and callingActivity are set only for
            // result-style launches. Otherwise the private Activity.mReferrer field is read
            // through reflection, and if that fails the result is null.
            val callerPackage: String? = if (callingPackage != null) {
                callingPackage
            } else if (this.callingActivity != null) {
                this.callingActivity!!.packageName
            } else {
                try {
                    val referrerField = Activity::class.java.getDeclaredField("mReferrer")
                    referrerField.isAccessible = true
                    referrerField[this] as String?
                } catch (e: Exception) {
                    Logger.error("!reflectGetReferrer", e)
                    null
                }
            }

            // When the file comes from a media or external-storage provider, the provider says
            // nothing about who asked. In that case the launching app's info is used. For any
            // other provider, the provider's own app counts as the caller.
            callingAppInfo = when (installCallingPackage) {
                "com.android.providers.media",
                "com.android.externalstorage",
                "com.google.android.providers.media.module",
                "com.android.providers.media.module" -> {
                    callerPackage?.run {
                        packageManager.getApplicationInfo(callerPackage, 0)
                    }
                }

                else -> providerInfo?.applicationInfo
            }

            // Runs on a separate thread, so onCreate is not blocked while UriPermissionChecker
            // works with the provider, caller and URI.
            InstallThread(
                UriPermissionChecker(
                    providerInfo,
                    this,
                    uri,
                    callerPackage,
                    this,
                    defaultAppManager
                )
            ).start()

            // On the silent path no dialog is inflated. installSilently receives the still-empty
            // ApksInfo2 from the holder along with every URI, and the activity finishes right
            // away.
            if (isSilentInstall(this)) {
                Logger.debug("yes 静默安装")
                if (AppUtils.getShowNotification()) {
                    Toast.makeText(this, getString(R.string.text_apks_k), Toast.LENGTH_SHORT).show()
                }
                installSilently(apkHolder.element as ApksInfo2, uriInfoList)
                finish()
                return
            }

            @SuppressLint("InflateParams") val root: View =
                layoutInflater.inflate(R.layout.apks_dialog, null, false)

            // Looks up a view that must exist in apks_dialog. If the view is missing, it throws a
            // NullPointerException naming the resource. Some results below are discarded, so those
            // calls only check that the view is present.
            fun bindView(id: Int): View =
                ViewBindings.findChildViewById<View>(root, id)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + root.resources.getResourceName(id)
                    )

            val cancelButton = bindView(R.id.btn_cancel) as Button
            val confirmButton = bindView(R.id.btn_confirm) as Button
            val confirmCheckbox = bindView(R.id.confirm_checkbox) as CheckBox
            val confirmCheckbox2 = bindView(R.id.confirm_checkbox2) as CheckBox
            val confirmCheckbox3 = bindView(R.id.confirm_checkbox3) as CheckBox
            val confirmCheckbox5 = bindView(R.id.confirm_checkbox5) as CheckBox
            val contentPanel = bindView(R.id.contentPanel) as BorderNestedScrollView
            val iconView = bindView(R.id.iconsss) as ImageView
            bindView(R.id.linear1) as LinearLayout
            val actionsLayout = bindView(R.id.linearLayout_actions) as LinearLayout
            val idLayout = bindView(R.id.linearLayout_id) as LinearLayout
            val idLayout2 = bindView(R.id.linearLayout_id2) as LinearLayout
            bindView(R.id.linearLayout_id3) as LinearLayout
            val modAuthor = bindView(R.id.modAuthor) as TextView
            val modDescription = bindView(R.id.modDescription) as TextView
            bindView(R.id.panelBorder2)
            val progressBar = bindView(R.id.progressBar1) as ProgressBar
            val text1 = bindView(android.R.id.text1) as TextView
            val text2 = bindView(android.R.id.text2) as TextView
            val text3 = bindView(R.id.text3) as TextView
            val text4 = bindView(R.id.text4) as TextView
            val text5 = bindView(R.id.text5) as TextView
            val text6 = bindView(R.id.text6) as TextView
            val text7 = bindView(R.id.text7) as TextView
            val titleView = bindView(android.R.id.title) as TextView
            val actionsDivider = bindView(R.id.view_actions)

            val binding = InstallDialogBinding(
                root as RelativeLayout,
                cancelButton,
                confirmButton,
                confirmCheckbox,
                confirmCheckbox2,
                confirmCheckbox3,
                confirmCheckbox5,
                contentPanel,
                iconView,
                actionsLayout,
                idLayout,
                idLayout2,
                modAuthor,
                modDescription,
                progressBar,
                text1,
                text2,
                text3,
                text4,
                text5,
                text6,
                text7,
                titleView,
                actionsDivider
            )

            // Title, icon and the first three checkboxes start hidden. confirmCheckbox2 is
            // pre-checked from the delete_apks setting.
            titleView.visibility = View.GONE
            iconView.visibility = View.GONE
            confirmCheckbox.visibility = View.GONE
            confirmCheckbox2.visibility = View.GONE
            confirmCheckbox2.isChecked = deleteApksSetting
            confirmCheckbox3.visibility = View.GONE

            confirmButton.backgroundTintList =
                resources.getColorStateList(
                    R.drawable.dialog_bottom_bg,
                    theme
                )
            cancelButton.backgroundTintList =
                resources.getColorStateList(
                    R.drawable.dialog_bottom_bg,
                    theme
                )

            // These four text views scroll horizontally inside themselves, so long values are not
            // wrapped.
            text3.movementMethod = ScrollingMovementMethod.getInstance()
            text3.setHorizontallyScrolling(true)
            text2.movementMethod = ScrollingMovementMethod.getInstance()
            text2.setHorizontallyScrolling(true)
            text5.movementMethod = ScrollingMovementMethod.getInstance()
            text5.setHorizontallyScrolling(true)
            text6.movementMethod = ScrollingMovementMethod.getInstance()
            text6.setHorizontallyScrolling(true)
            // Each ClipboardCopyListener gets the shared apkHolder and a different index (0 to 3),
            // one per view. The holder is read when a click happens, so the views copy whatever
            // info has been loaded by then.
            titleView.setOnClickListener(ClipboardCopyListener(this, apkHolder, 0))
            text1.setOnLongClickListener(
                ZipModLongClickListener(
                    apkHolder,
                    binding,
                    this,
                    uri
                )
            )
            text6.setOnClickListener(ClipboardCopyListener(this, apkHolder, 1))
            text1.setOnClickListener(ClipboardCopyListener(this, apkHolder, 2))
            text2.setOnClickListener(ClipboardCopyListener(this, apkHolder, 3))
            cancelButton.setOnClickListener(PermissionClickListener(0, this))
            // The confirm button, the long-press listener and the dialog updater all share
            // apkHolder, binding and uri. That is how the info loaded by the updater reaches the
            // install click.
            confirmButton.setOnClickListener(
                InstallClickListener(
                    binding,
                    this,
                    uri,
                    this,
                    apkHolder
                )
            )
            modDescription.setOnTouchListener(ScrollTouchListener())
            // Orientation values set in onConfigurationChanged and onWindowFocusChanged are passed
            // to a DialogBinder through an InstallCallback with mode 1.
            viewModel.orientation.observe(this,
                InstallCallback(DialogBinder(this, this, binding, 0), 1)
            )
            val window = this.window
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            val windowService =
                getSystemService(Context.WINDOW_SERVICE) as WindowManager
            @Suppress("DEPRECATION")
            if (windowService.defaultDisplay.width >= 1440) {
                layoutParams.width = 1440
            } else {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            }
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.BOTTOM
            window.attributes = layoutParams
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (isInMultiWindowMode) {
                layoutParams.dimAmount = 0f
            }
            // The content view is set only when the install is not silent. Otherwise the window is
            // made fully transparent and undimmed.
            if (!isSilentInstall(this)) {
                Logger.debug("not 静默安装")
                setContentView(root)
            } else {
                layoutParams.alpha = 0f
                layoutParams.dimAmount = 0f
            }
            // Load results go to InstallDialogUpdater through an InstallCallback with mode 0. The
            // observer is attached before loadUri is called.
            viewModel.resultLiveData.observe(this, InstallCallback(
                InstallDialogUpdater(
                    binding, uri, apkHolder, this,
                    defaultAppManager, this
                ), 0
            ))
            Logger.info("checkWrite $storagePermitted")
            // When a permission request is still pending, loading is skipped here.
            if (storagePermitted) {
                viewModel.loadUri(uriInfoList[0], intent.type)

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info("onDestroy")
    }

    /**
     * A new intent for a running instance is not handled in place. It is redirected to a fresh
     * launch of this class, and the current instance finishes.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Toast.makeText(this, "不支持当前启动模式!!!", Toast.LENGTH_LONG).show()
        Logger.warn("不支持当前启动模式!!! ???")
        if (null != intent) {
            setIntent(intent)
            intent.component = ComponentName(applicationContext, javaClass)
            startActivity(intent)
            finish()
        }
    }

    override fun onRestart() {
        super.onRestart()
        Logger.info("onRestart")
    }

    /**
     * Losing focus sets orientation to 1. Getting focus back after a chooser was launched ends the
     * activity.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.info("onWindowFocusChanged  " + if (hasFocus) "处于焦点" else "离开焦点")
        if (!hasFocus) viewModel.orientation.value = 1
        if (hasFocus && launchedChooser) {
            finish()
        }
    }
}
