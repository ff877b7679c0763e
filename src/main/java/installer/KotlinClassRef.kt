package installer

import OooOO0o.o0000Ooo_2
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.net.Uri
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.activity.OooO0o_2
import androidx.core.net.toFile
import androidx.lifecycle.Oooo0_2
import androidx.lifecycle.ViewModel
import app.callbacks.ValueProvider
import app.dialog.install.SwitchSupplier
import app.io.ZipUtils
import app.res.Styleables
import app.shell.ShellCommands
import app.support.CrashCallback
import app.util2.AppHelper
import app.view.ViewTagRegistry
import app.view.ViewTintCompat
import app.viewmodel.DefaultKeyProvider
import app.viewmodel.DefaultViewModelStore
import app.viewmodel.ResourceViewModelFactory
import com.velneno.packageinstalles.ui.viewmodel.`SharedViewModelLazy$value$1$1`
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * kind is fixed per constructor (0 to 4) and decides what the other fields hold. Methods cast the
 * fields by that layout, so calling a method meant for another kind fails with a
 * ClassCastException.
 */
class KotlinClassRef {
    @JvmField
    val kind: Int
    @JvmField
    val primary: Any?
    @JvmField
    val secondary: Any?
    @JvmField
    var tertiary: Any? = null
    @JvmField
    var extra: Any? = null
    @JvmField
    var holder: Any? = null

    // kind=0 background tint helper of a view
    constructor(view: View) {
        kind = 0
        primary = view
        secondary = DrawableTintHelper.get()
    }

    // kind=1 font request
    constructor(providerAuthority: String, providerPackage: String?, query: String?, certificates: List<List<ByteArray>>) {
        kind = 1
        primary = providerAuthority
        secondary = providerPackage
        tertiary = query
        extra = certificates
        // holder caches an id of the form authority-package-query, e.g. "a", "b", "c" give
        // "a-b-c". A null package or query appears as "null".
        holder = StringBuilder().append(primary).append("-").append(secondary).append("-").append(tertiary).toString()
    }

    // kind=2 module installer
    constructor(mUri: Uri, console: MutableList<String>, logs: MutableList<String>) {
        kind = 2
        primary = mUri
        secondary = console
        tertiary = logs
        extra = File(AppHelper.getApplication().cacheDir, "mod")
    }

    // kind=3 view model shared between activities
    constructor(reqFactory: SwitchSupplier?, cls: String?, factory: SwitchSupplier?) {
        kind = 3
        primary = reqFactory
        secondary = DefaultKeyProvider.INSTANCE
        tertiary = cls
        extra = factory
    }

    // kind=4 view model bound to a store
    constructor(keyProvider: SwitchSupplier?, storeProducer: ValueProvider<*>?, viewModelClass: Class<out ViewModel?>?) {
        kind = 4
        primary = keyProvider
        secondary = storeProducer
        tertiary = viewModelClass
        holder = ResourceViewModelFactory(this)
    }

    // kind=0
    fun applyBackgroundTint() {
        val view = primary as View
        val background = view.background
        if (background != null) {
            // tertiary holds the tint set through setBackgroundTintList. While it is set, a tint
            // list or mode found on the view through ViewTintCompat wins over everything. It is
            // applied through the holder object, which is reset and reused on each call.
            if (tertiary != null) {
                if (holder == null) {
                    holder = o0000Ooo_2()
                }
                val tintInfo = holder as o0000Ooo_2
                tintInfo.OooO00o = null
                tintInfo.OooO0Oo = false
                tintInfo.OooO0O0 = null
                tintInfo.OooO0OO = false
                // Touches the view registry; the value itself is not used.
                val viewMap = ViewTagRegistry.viewMap
                val tintList = ViewTintCompat.getBackgroundTintList(view)
                if (tintList != null) {
                    tintInfo.OooO0Oo = true
                    tintInfo.OooO00o = tintList
                }
                val tintMode = ViewTintCompat.getBackgroundTintMode(view)
                if (tintMode != null) {
                    tintInfo.OooO0OO = true
                    tintInfo.OooO0O0 = tintMode
                }
                if (tintInfo.OooO0Oo || tintInfo.OooO0OO) {
                    DrawableTintHelper.applyTint(background, tintInfo, view.drawableState)
                    return
                }
            }
            // Otherwise the tint from setBackgroundTint and setBackgroundTintMode, kept in extra,
            // takes precedence over tertiary.
            if (extra != null) {
                DrawableTintHelper.applyTint(background, extra as o0000Ooo_2, view.getDrawableState())
            } else if (tertiary != null) {
                DrawableTintHelper.applyTint(background, tertiary as o0000Ooo_2, view.getDrawableState())
            }
        }
    }

    // kind=0
    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val view = primary as View

        val context = view.context
        val styleables = Styleables.backgroundHelper
        val a =
            CrashCallback.obtainStyledAttributes(context, attrs, styleables, defStyleAttr, 0)
        val tta = a.typedArray as TypedArray
        ViewTagRegistry.apply(
            view,
            view.context,
            styleables,
            attrs,
            tta,
            defStyleAttr
        )
        // Attribute index 0 is the background resource, 1 the tint list and 2 the tint mode. The
        // recycle in finally releases the array even if a setter throws.
        try {
            if (tta.hasValue(0)) {
                tta.getResourceId(0, -1)
                val helper = secondary as DrawableTintHelper
                view.context
                // Only takes the helper's locks; nothing is looked up inside.
                synchronized(helper) {
                    synchronized(helper.resourceManager) {}
                }
            }
            if (tta.hasValue(1)) {
                ViewTintCompat.setBackgroundTintList(view, a.getColorStateList(1))
            }
            if (tta.hasValue(2)) {
                ViewTintCompat.setBackgroundTintMode(
                    view,
                    TintModeParser.parseMode(tta.getInt(2, -1), null)
                )
            }
        } finally {
            a.recycle()
        }
    }

    /**
     * kind=3 returns the shared view model, kind=4 the view model from the store.
     */
    @Suppress("UNCHECKED_CAST")
    fun getValue(): Any? {
        when (kind) {
            3 -> {
                var viewModel = holder as ViewModel?
                if (viewModel == null) {
                    // The key is the class string plus the default key, e.g. "Main" and "k" give
                    // "Main:k". Any holder with the same key gets the instance already in the
                    // store.
                    val key = "$tertiary:${(secondary as ValueProvider<*>).get()}"
                    val store = DefaultViewModelStore.store
                    val existingViewModel = store.getOrDefault(key, null) as? ViewModel
                    viewModel = existingViewModel ?: ((extra as ValueProvider<*>).get() as ViewModel?)
                    // The result is cached in holder, so the store and the counts are touched once
                    // per instance. Each instance that resolves adds one to the model's count,
                    // even when the model was already stored.
                    holder = viewModel
                    store.put(key, viewModel)
                    val mViewModels = DefaultViewModelStore.counts
                    if (!mViewModels.containsKey(viewModel)) {
                        mViewModels[viewModel] = AtomicInteger()
                    }
                    (mViewModels[viewModel]!! as AtomicInteger).incrementAndGet()
                    val activity = (primary as ValueProvider<*>).get() as OooO0o_2
                    activity.OooO0OO.OooO00o(`SharedViewModelLazy$value$1$1`(activity, viewModel))
                    Log.d("SharedViewModel", activity.toString() + ": added " + viewModel + " " + mViewModels + " " + store, null)
                }
                return viewModel
            }
            else -> {
                // Any kind other than 3 takes this path. The model is created once through the
                // factory in holder and then cached in extra.
                var viewModel = extra as ViewModel?
                if (viewModel == null) {
                    val store = (primary as ValueProvider<*>).get() as Oooo0_2
                    viewModel = CrashCallback(store, holder as ResourceViewModelFactory, 0)
                        .get(tertiary as Class<ViewModel>) as ViewModel
                    extra = viewModel
                }
                return viewModel
            }
        }
    }

    // kind=0
    fun setBackgroundTintList(tint: ColorStateList?) {
        if (tint != null) {
            if (tertiary == null) {
                tertiary = o0000Ooo_2()
            }
            (tertiary as o0000Ooo_2).OooO00o = tint
            (tertiary as o0000Ooo_2).OooO0Oo = true
        } else {
            tertiary = null
        }
        applyBackgroundTint()
    }

    fun clearBackgroundTint() {
        setBackgroundTintList(null)
        applyBackgroundTint()
    }

    fun setBackgroundResource(resid: Int) {
        val helper = secondary as DrawableTintHelper?
        if (helper != null) {
            (primary as View).context
            // Only takes the helper's locks; nothing is looked up inside.
            synchronized(helper) {
                synchronized(helper.resourceManager) {}
            }
        }
        // Changing the background resource drops the tint in tertiary, while the tint in extra
        // stays.
        setBackgroundTintList(null)
        applyBackgroundTint()
    }

    fun setBackgroundTint(tint: ColorStateList?) {
        if (extra == null) {
            extra = o0000Ooo_2()
        }
        (extra as o0000Ooo_2).OooO00o = tint
        (extra as o0000Ooo_2).OooO0Oo = true
        applyBackgroundTint()
    }

    fun setBackgroundTintMode(tintMode: PorterDuff.Mode?) {
        if (extra == null) {
            extra = o0000Ooo_2()
        }
        (extra as o0000Ooo_2).OooO0O0 = tintMode
        (extra as o0000Ooo_2).OooO0OO = true
        applyBackgroundTint()
    }

    fun getBackgroundTintList(): ColorStateList? {
        // Only the tint from setBackgroundTint is returned, never the one held in tertiary.
        return if (extra != null) (extra as o0000Ooo_2).OooO00o else null
    }

    fun getBackgroundTintMode(): PorterDuff.Mode? {
        return if (extra != null) (extra as o0000Ooo_2).OooO0O0 else null
    }

    // kind=1
    override fun toString(): String {
        return if (kind == 1) {
            val sb = StringBuilder()
            sb.append("FontRequest {")
                .append("mProviderAuthority: ").append(primary)
                .append(", mProviderPackage: ").append(secondary)
                .append(", mQuery: ").append(tertiary)
                .append(", mCertificates:")
            for (i in 0 until (extra as List<*>).size) {
                sb.append(" [")
                val set = (extra as List<*>)[i] as List<*>
                for (j in 0 until set.size) {
                    sb.append(" \"")
                    // Base64.DEFAULT ends each encoded certificate with a line break, which then
                    // appears inside the quotes.
                    val certificate = Base64.encodeToString(set[j] as ByteArray, Base64.DEFAULT)
                    sb.append(certificate)
                    sb.append("\"")
                }
                sb.append(" ]")
            }
            sb.append("}")
            sb.append("mCertificatesArray: ").append(0)
            sb.toString()
        } else {
            super.toString()
        }
    }

    companion object {
        // kind=2
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun installModule(installer: KotlinClassRef): Boolean {
            // extra is the "mod" cache directory from the kind=2 constructor. It is wiped and
            // recreated on every call, so files unzipped by an earlier install can't be read as
            // this module's scripts.
            val cache = installer.extra as File
            val uri = installer.primary as Uri
            val console = installer.secondary as MutableList<String>

            cache.deleteRecursively()
            cache.mkdirs()
            // A file Uri is installed in place. Any other scheme is streamed through the content
            // resolver into cache/install.zip first.
            val zipFile = if (uri.scheme == "file") {
                uri.toFile()
            } else {
                val file = File(cache, "install.zip")
                console.add("- Copying zip to temp directory")
                try {
                    AppHelper.getApplication().contentResolver.openInputStream(uri)!!.use { `is` ->
                        FileOutputStream(file).use { out ->
                            val buf = ByteArray(8192)
                            var len : Int = `is`.read(buf)
                            // read returns -1 only at end of stream, so the loop stops there. A
                            // count of 0 writes nothing and reads again.
                            while (len >= 0) {
                                out.write(buf, 0, len)
                                len = `is`.read(buf)
                            }
                        }
                    }
                } catch (e: IOException) {
                    // The failure messages reach the console before the exception is rethrown, so
                    // the caller gets both the log lines and the IOException.
                    if (e is FileNotFoundException) {
                        console.add("! Invalid Uri $uri")
                    } else {
                        console.add("! Cannot copy to cache")
                    }
                    console.add("! 复制文件失败")
                    throw e
                }
                file
            }
            // holder keeps the zip that is actually installed, which lies outside the cache
            // directory for a file Uri.
            installer.holder = zipFile

            val cmd = if (AppHelper.execShell("stat -c '%n' /data/adb/ksud").exitCode == 0
                || AppHelper
                    .execShell("stat -c '%n' /data/adb/ap/bin/busybox").exitCode == 0) {
                // The APatch busybox check runs again here, so when both it and ksud exist, "apd
                // module install" is chosen over ksud.
                if (AppHelper
                        .execShell("stat -c '%n' /data/adb/ap/bin/busybox").exitCode == 0
                ) {
                    console.add("- isApatch")
                    "apd module install"
                } else {
                    console.add("- isKsu")
                    "/data/adb/ksud module install"
                }
            } else {
                "magisk --install-module"
            }

            // The zip is only checked when the magisk binary exists. Its updater-script must
            // contain "#MAGISK", otherwise false is returned and nothing is run. Unzip or read
            // errors are logged and rethrown rather than treated as "not a module".
            if (AppHelper
                    .execShell("stat -c '%n' /system/bin/magisk").exitCode == 0
            ) {
                // Manual unzip
                val isModule: Boolean = runCatching {
                    ZipUtils.unzip(installer.holder as File, cache, "META-INF/com/google/android", true)
                    File(installer.extra as File, "updater-script").readText().contains("#MAGISK")
                }.getOrElse {
                    console.add("! Unzip error")
                    throw it
                }
                if (!isModule) {
                    console.add("! This zip is not a Magisk module!")
                    return false
                }
            }

            // Call module installer scripts
            console.add("- Installing ${installer.extra as File}/install.zip\n")
            AppHelper.ensureShell()
            // Single quotes in the path are escaped so it stays one shell argument.
            val quotedZip = (installer.holder as File).toString().replace("'", "'\\''")
            val job = ShellCommands.newJob("$cmd '$quotedZip'")
            // Standard output goes to the console list and standard error to logs. The result is
            // true only for exit code 0.
            job.out = installer.secondary as MutableList<String>
            job.err = installer.tertiary as MutableList<String>
            return job.exec().exitCode == 0
        }
    }

}
