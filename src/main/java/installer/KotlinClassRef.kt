/*
 * Bundles three unrelated jobs behind one holder whose generic fields change meaning with kind:
 * installing a root module from a zip (kind 2), sharing a view model across activities under a
 * string key (kind 3), and fetching a view model from a ViewModelStore (kind 4). Each constructor
 * fills the fields its kind needs, and getValue or installModule later casts them back, so a
 * field's type depends on which constructor ran. getValue resolves a view model once and caches it
 * in a field, while installModule stages the zip in the cache directory before passing it to a
 * shell installer.
 */
package installer

import android.net.Uri
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.core.net.toFile
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.dialog.install.ViewModelPartSupplier
import app.io.ZipUtils
import app.shell.ShellCommands
import app.util2.AppHelper
import app.viewmodel.DefaultKeyProvider
import app.viewmodel.DefaultViewModelStore
import app.viewmodel.ResourceViewModelFactory
import com.velneno.packageinstalles.ui.viewmodel.SharedViewModelRelease
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Callers must use the method that matches kind, because getValue's else branch assumes the kind 4
 * field layout.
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
    /**
     * Holds the resolved view model for kind 3, the factory for kind 4, and the staged zip file
     * for kind 2 once installModule has run.
     */
    @JvmField
    var holder: Any? = null

    // kind=2 module installer
    constructor(mUri: Uri, console: MutableList<String>, logs: MutableList<String>) {
        kind = 2
        primary = mUri
        secondary = console
        tertiary = logs
        // This is the staging directory, and installModule wipes and recreates it on every call.
        extra = File(AppHelper.getApplication().cacheDir, "mod")
    }

    // kind=3 view model shared between activities
    constructor(reqFactory: ViewModelPartSupplier?, cls: String?, factory: ViewModelPartSupplier?) {
        kind = 3
        primary = reqFactory
        // getValue invokes this provider as a Function0 and joins its result to cls to build the
        // store key.
        secondary = DefaultKeyProvider.INSTANCE
        tertiary = cls
        extra = factory
    }

    // kind=4 view model bound to a store
    constructor(keyProvider: Function0<*>?, storeProducer: Function0<*>?, viewModelClass: Class<out ViewModel?>?) {
        kind = 4
        primary = keyProvider
        secondary = storeProducer
        tertiary = viewModelClass
        // The factory is built with a reference to this instance and kept in holder, and getValue
        // passes it to ViewModelProvider.
        holder = ResourceViewModelFactory(this)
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
                    // Example: with cls "Foo" and a provider result of "k", the key is "Foo:k",
                    // and every instance with that key gets the same model from the shared store.
                    val key = "$tertiary:${(secondary as Function0<*>).invoke()}"
                    val store = DefaultViewModelStore.store
                    val existingViewModel = store.getOrDefault(key, null) as? ViewModel
                    // A model already stored under the key is reused, and the factory in extra is
                    // invoked only when none exists.
                    viewModel = existingViewModel ?: ((extra as Function0<*>).invoke() as ViewModel?)
                    holder = viewModel
                    store.put(key, viewModel)
                    val mViewModels: MutableMap<ViewModel?, AtomicInteger> = DefaultViewModelStore.counts
                    if (!mViewModels.containsKey(viewModel)) {
                        mViewModels[viewModel] = AtomicInteger()
                    }
                    // Each instance that resolves the model adds one to its count, so the count
                    // reflects how many holders have picked it up.
                    mViewModels[viewModel]!!.incrementAndGet()
                    val activity = (primary as Function0<*>).invoke() as ComponentActivity
                    activity.lifecycle.addObserver(SharedViewModelRelease(activity, viewModel))
                    Log.d("SharedViewModel", activity.toString() + ": added " + viewModel + " " + mViewModels + " " + store, null)
                }
                return viewModel
            }
            else -> {
                var viewModel = extra as ViewModel?
                if (viewModel == null) {
                    val store = (primary as Function0<*>).invoke() as ViewModelStore
                    // The provider returns the store's existing model for this class if there is
                    // one and otherwise asks the factory, and caching the result in extra lets
                    // later calls skip the store.
                    viewModel = ViewModelProvider(store, holder as ResourceViewModelFactory)
                        .get(tertiary as Class<ViewModel>) as ViewModel
                    extra = viewModel
                }
                return viewModel
            }
        }
    }

    companion object {
        // kind=2
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun installModule(installer: KotlinClassRef): Boolean {
            val cache = installer.extra as File
            val uri = installer.primary as Uri
            val console = installer.secondary as MutableList<String>

            // Deleting first clears any earlier staged zip or extracted script, so the
            // updater-script check below cannot read stale files.
            cache.deleteRecursively()
            cache.mkdirs()
            // A file Uri is used in place, and any other scheme is copied into the cache as
            // install.zip through the content resolver.
            val zipFile = if (uri.scheme == "file") {
                uri.toFile()
            } else {
                val file = File(cache, "install.zip")
                console.add("- Copying zip to temp directory")
                try {
                    AppHelper.getApplication().contentResolver.openInputStream(uri)!!.use { `is` ->
                        FileOutputStream(file).use { out ->
                            val buf = ByteArray(8192)
                            // read returns -1 only at end of stream, so the loop writes every
                            // chunk until then, including any zero-length reads.
                            var len : Int = `is`.read(buf)
                            while (len >= 0) {
                                out.write(buf, 0, len)
                                len = `is`.read(buf)
                            }
                        }
                    }
                } catch (e: IOException) {
                    // FileNotFoundException is a subclass of IOException, so it is tested first to
                    // report a bad Uri, and either way the exception is rethrown after being
                    // logged to the console.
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
            installer.holder = zipFile

            // If both the KernelSU daemon and the APatch busybox exist, the inner check picks
            // APatch, and if neither exists the Magisk command is used.
            val cmd = if (AppHelper.execShell("stat -c '%n' /data/adb/ksud").exitCode == 0
                || AppHelper
                    .execShell("stat -c '%n' /data/adb/ap/bin/busybox").exitCode == 0) {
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

            // The module check runs whenever the magisk binary is present, whichever command was
            // chosen above.
            if (AppHelper
                    .execShell("stat -c '%n' /system/bin/magisk").exitCode == 0
            ) {
                // Manual unzip
                val isModule: Boolean = runCatching {
                    ZipUtils.unzip(installer.holder as File, cache, "META-INF/com/google/android", true)
                    // unzip is given the cache directory and the META-INF path, and then
                    // updater-script is read from the cache root, where it must contain the
                    // #MAGISK marker.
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
            // Installer stdout goes to the console list and stderr to the logs list given to the
            // constructor, and only exit code 0 counts as success.
            job.out = installer.secondary as MutableList<String>
            job.err = installer.tertiary as MutableList<String>
            return job.exec().exitCode == 0
        }
    }

}
