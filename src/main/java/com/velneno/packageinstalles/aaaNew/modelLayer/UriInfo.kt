/*
 * UriInfo opens a readable descriptor for a Uri and gives access to its content in several forms.
 * On construction without a pfd, init calls getFd, which prefers an AssetFileDescriptor cached in
 * afd by getAFd and falls back to openFileDescriptor, then keeps a dup as pfd and caches the
 * result of the file getter. The file getter maps pfd back to a readable filesystem path through
 * /proc, while pFd and openInputStream hand out fresh dups of afd's descriptor after rewinding it.
 * The fields afd, pfd and resolvedFile are shared by these members and released by close.
 */
package com.velneno.packageinstalles.aaaNew.modelLayer

import creators.ParcelCreatorFactory
import app.util2.AppHelper
import app.log2.Logger
import com.google.gson.GsonBuilder
import android.content.Intent
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import android.os.Process
import android.system.Os
import android.system.OsConstants
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.regex.Pattern

/**
 * 对Uri的描述
 */
class UriInfo @JvmOverloads constructor(
    var uri: Uri? = Uri.EMPTY,
    private var pfd: ParcelFileDescriptor? = null,
    var isApk: Boolean = false
) : Parcelable, Closeable {

    /**
     * Set only by getAFd when openAssetFileDescriptor succeeds; while it is null, file, pFd and
     * the content branch of openInputStream all return null.
     */
    private var afd: AssetFileDescriptor? = null
    /**
     * Filled once in init so later reads of file skip the readlink and size checks.
     */
    private var resolvedFile: File? = null

    /**
     * Any failure here is logged and swallowed, so a new instance can hold a null pfd and be used
     * without an exception.
     */
    init {
        try {
            // A passed-in pfd skips opening, so afd and resolvedFile stay null in that case.
            if (pfd == null && uri != Uri.EMPTY) {
                this.pfd = getFd(this.uri)
                // resolvedFile is still null at this point, so the file getter runs its full check
                // against the pfd just assigned.
                resolvedFile = file
            }

            if (this.uri != Uri.EMPTY) {
                val pid = Process.myPid()
                val tid = Process.myTid()
                // An fd of 0 marks a missing descriptor; the raw path is then logged without
                // calling readlink.
                val fd = this.pfd?.fd ?: 0

                val path = "/proc/$pid/task/$tid/fd/$fd"
                val result =
                    "$fd:${if (fd != 0) Os.readlink(path) else path}"
                Logger.info("UriInfo init $result")
            }
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    /**
     * Once afd is cached, it is returned whatever uri is passed; the uri is only used for the
     * first open.
     */
    fun getAFd(
        uri: Uri? = this.uri,
        context: Context = AppHelper.getApplication()
    ): AssetFileDescriptor? {
        if (uri == null) {
            return null
        }

        @Suppress("NAME_SHADOWING")
        var afd = afd
        if (afd != null) {
            return afd
        }
        // Exceptions are not caught here; getFd relies on them to choose its fallback.
        afd = context.contentResolver.openAssetFileDescriptor(uri, "r", null)
        this.afd = afd
        return afd
    }

    @SuppressLint("Recycle")
    fun getFd(
        uri: Uri?,
        mod: String = "r",
        context: Context = AppHelper.getApplication()
    ): ParcelFileDescriptor? {
        val resolver = context.contentResolver
        if (uri == null) {
            Logger.info("getFd uri == null")
            return null
        }
        var pfd: ParcelFileDescriptor? = null
        // 先只读的打开
        try {
            // The !! turns a null afd into a throw, so the catch below also covers that case and
            // tries openFileDescriptor.
            pfd = getAFd(uri)!!.parcelFileDescriptor
        } catch (e: Throwable) {
            Logger.info("getFd no openAssetFileDescriptor")
            Logger.error(e)
            try {
                pfd = resolver.openFileDescriptor(uri, mod)
            } catch (e: Throwable) {
                Logger.info("getFd no openAssetFileDescriptor")
                Logger.error(e)
            }
        }
        if (pfd == null) {
            return null
        }

        // Brand new ParcelFileDescriptor with its own FileDescriptor; one the resolver opened is
        // then closed, while afd's stays with afd
        val dupPfd = ParcelFileDescriptor.dup(pfd.fileDescriptor)
        // Identity check: a descriptor from the fallback is closed now, but afd's own one must
        // stay open because pFd and openInputStream dup it later.
        if (pfd !== afd?.parcelFileDescriptor) pfd.close()
        val pid = Process.myPid()
        val tid = Process.myTid()
        val fd = dupPfd?.fd ?: 0

        val path = "/proc/$pid/task/$tid/fd/$fd"

        val result =
            "$fd:${if (fd != 0) Os.readlink(path) else path}"
        Logger.info("UriInfo getFd $result")

        return dupPfd
    }

    // region 访问
    val file: File?
        get() {
            if (resolvedFile != null) {
                return resolvedFile
            }
            val pfd = pfd ?: return null
            // A pfd from the openFileDescriptor fallback has no afd, so no file is resolved for
            // it.
            val afd = afd ?: return null
            val length = afd.length
            // If afd covers only part of the underlying file, or reports an unknown length of -1,
            // the sizes differ and no path is offered.
            if (length != pfd.statSize) {
                return null
            }
            // 使用dup之后无法读取路径, 要从pfd的fd去读
            try {
                val pid = Process.myPid()
                val tid = Process.myTid()
                val path =
                    Os.readlink("/proc/$pid/task/$tid/fd/${pfd.fd}")
                var file = File(path)
                if (file.exists()) {
                    if (!file.canRead()) {
                        Logger.warn("File not canRead")
                        return null
                    }
                    return file
                }

                // 转换路径
                val matcher = Pattern.compile("/mnt/user/.{1,3}/").matcher(path)
                val result = matcher.replaceAll("/storage/")
                file = File(result)
                if (file.exists() && file.canRead()) {
                    return file
                }
                Logger.warn("File not exists $result")
            } catch (e: Throwable) {
                Logger.error(e)
            }
            return null
        }

    val pFd: ParcelFileDescriptor?
        get() {
            val afd = afd ?: return null
            try {
                // A dup shares its file offset with afd's descriptor, so a previous reader would
                // leave it advanced; on failure this is only logged and the dup is still returned.
                Os.lseek(afd.fileDescriptor, 0, OsConstants.SEEK_SET)
            } catch (e: Throwable) {
                Logger.info(e.message)
            }

            // Brand new ParcelFileDescriptor with its own FileDescriptor
            val pfd = ParcelFileDescriptor.dup(afd.fileDescriptor)
            val pid = Process.myPid()
            val tid = Process.myTid()
            val fd = pfd?.fd ?: 0

            val path = "/proc/$pid/task/$tid/fd/$fd"

            val result =
                "$pid $tid $fd:${if (fd != 0) Os.readlink(path) else path}"
            Logger.info("UriInfo getPFd $result")
            return pfd
        }

    @Throws(FileNotFoundException::class)
    fun openInputStream(): InputStream? {
        val uri = uri ?: return null
        val scheme = uri.scheme
        // android.resource Uris go through the resolver and file Uris are read by path, so only
        // other schemes need afd.
        return if ("android.resource" == scheme) {
            AppHelper.getApplication().contentResolver.openInputStream(uri)
        } else if ("file" == scheme) {
            FileInputStream(uri.path)
        } else {
            val afd = afd ?: return null

            try {
                // The fresh dup is bounded by afd's start offset and length, so the stream reads
                // only that range; the stream closes it, not afd.
                AssetFileDescriptor(pFd, afd.startOffset, afd.length, afd.extras)
                    .createInputStream()
            } catch (e: IOException) {
                // IOException is rethrown as FileNotFoundException to fit the declared throws
                // clause.
                throw FileNotFoundException("Unable to create stream")
            }
        }
    }

    // endregion

    override fun toString(): String {
        // Gson serializes the instance's fields by reflection, including the descriptor objects.
        return GsonBuilder().apply {
            setPrettyPrinting()
        }.create().toJson(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The reading side must read uri, pfd and isApk in this order; afd and resolvedFile are not
     * written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uri, flags)
        out.writeParcelable(pfd, flags)
        out.writeInt(if (isApk) 1 else 0)
    }

    override fun close() {
        // afd and this instance's own pfd are closed; dups handed out remain the holder's to
        // close.
        afd?.close()
        pfd?.close()
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UriInfo> = ParcelCreatorFactory(23)

        /** The files that an install intent names; app.manifest.UriInfoCompanion reads them. */
        @JvmStatic
        fun fromIntent(intent: Intent): ArrayList<UriInfo> =
            @Suppress("UNCHECKED_CAST") (app.manifest.UriInfoCompanion.extractUris(intent) as ArrayList<UriInfo>)
    }

}
