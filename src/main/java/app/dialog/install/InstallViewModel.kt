/*
 * Reads an installable file chosen by URI and fills an ApksInfo2 with its package name, versions,
 * SDK levels, split name, label and icon. The file can be a single APK, an APK bundle archive or a
 * zip module. parseUri takes the descriptor from UriInfo and calls parseDescriptor, which uses the
 * file extension and MIME type to choose parseZipModule, parseApksBundle or parseApkManifest. Each
 * of these fills the same ApksInfo2 in place and returns it in a Pair. The Boolean in that Pair
 * decides whether parseUri keeps the URI's descriptor in ROApplication.reliablePipe. The APK and
 * bundle paths also add details of any installed copy through fillInstalledInfo, and the branches
 * store the shown icon in ROApplication.appIcon.
 */
package app.dialog.install

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ApkAssets
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.content.res.loader.AssetsProvider
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.Process
import android.system.Os
import android.util.TypedValue

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velneno.packageinstalles.ROApplication
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2
import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo

import app.log2.Logger
import app.manifest.ManifestParser
import app.util2.AppHelper
import app.util2.AppHelper.emptyToDefault
import app.result.LoadResult
import app.shell.RootShell
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sollevik.lifecycle.ResourceIds
import zipmanifest.readManifestFromZip

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.Locale
import java.util.zip.ZipInputStream

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Holds the parse entry points together with the LiveData that the install dialog observes.
 */
class InstallViewModel : ViewModel() {

    /**
     * The application is used for its PackageManager in parseDescriptor and for a theme when an
     * APK icon is loaded.
     */
    private val application = AppHelper.getApplication()
    @JvmField val apksInfo = ApksInfo2()
    private val uriLiveData: MutableLiveData<UriInfo> = MutableLiveData()
    @JvmField val resultLiveData: MutableLiveData<LoadResult<ApksInfo2>> = MutableLiveData()

    /**
     * Only the label lookup in the application tag uses this namespace, and its result is only
     * logged.
     */
    private val androidNamespace = "http://schemas.android.com/apk/res/android"
    /**
     * Loads the APK into a new AssetManager through reflection on the hidden ApkAssets.loadFromFd,
     * choosing the overload by SDK level. It then walks the binary manifest for the manifest,
     * uses-sdk and application tags. On Q and older, when the APK is only a region of its file,
     * the fields are read again from the zip stream. The method returns false in every case, so
     * parseUri keeps the descriptor open as reliablePipe.
     */
    fun parseApkManifest(
        pFd: ParcelFileDescriptor,
        apksInfo: ApksInfo2,
        uri: UriInfo
    ): Pair<Boolean, ApksInfo2> {

        val apkAssets: ApkAssets
        Logger.info("ApkAssets :: AssetManager")
        // Each call has its own AssetManager, so a package that fails to load can't be read as
        // the one before it.
        val assetManager: AssetManager = AssetManager::class.java.newInstance()
        // Load the APK into this call's AssetManager through the hidden ApkAssets API
        try {
            // Overloads are looked up by their exact parameter types; if one is missing,
            // reflection throws, and the catch below only logs it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                Logger.info("ApkAssets :: 10")
                val apkAssetsClass = java.lang.Class.forName("android.content.res.ApkAssets")
                val loadFromFd = apkAssetsClass.getDeclaredMethod(
                    "loadFromFd",
                    FileDescriptor::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType
                )
                loadFromFd.isAccessible = true
                apkAssets = loadFromFd.invoke(
                    null,
                    pFd.fileDescriptor,
                    "oooapk",
                    true,
                    false,
                ) as ApkAssets
                // setApkAssets is matched by the ApkAssets[] class, so a real typed array is built
                // by reflection rather than a Kotlin Array<Any>.
                val apkAssetsArray = java.lang.reflect.Array.newInstance(ApkAssets::class.java, 1)
                apkAssetsArray as Array<ApkAssets>
                apkAssetsArray[0] = apkAssets

                val m = AssetManager::class.java.getDeclaredMethod(
                    "setApkAssets",
                    apkAssetsArray.javaClass, java.lang.Boolean.TYPE
                )
                m.isAccessible = true
                m.invoke(assetManager, apkAssetsArray, true)

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Logger.info("ApkAssets :: 11")

                // A descriptor length that differs from the whole file's stat size means the APK
                // sits inside a larger file. For example, length 2 000 000 in a 5 000 000-byte
                // file takes the offset/length overload with the descriptor's startOffset.
                val size = uri.getAFd()?.length ?: 0L
                if (size != pFd.statSize) {
                    val apkAssetsClass = java.lang.Class.forName("android.content.res.ApkAssets")
                    val loadFromFd = apkAssetsClass.getDeclaredMethod(
                        "loadFromFd",
                        FileDescriptor::class.java,
                        String::class.java,
                        java.lang.Long.TYPE,
                        java.lang.Long.TYPE,
                        java.lang.Integer.TYPE,
                        AssetsProvider::class.java,
                    )

                    loadFromFd.isAccessible = true
                    apkAssets = loadFromFd.invoke(
                        null,
                        pFd.fileDescriptor,
                        "oooapk",
                        uri.getAFd()?.startOffset,
                        size,
                        0,
                        null
                    ) as ApkAssets

                } else {
                    // The descriptor covers the whole file, so the overload without offset or
                    // length is used, with flags 0 and no AssetsProvider.
                    val apkAssetsClass = java.lang.Class.forName("android.content.res.ApkAssets")
                    val loadFromFd = apkAssetsClass.getDeclaredMethod(
                        "loadFromFd",
                        FileDescriptor::class.java,
                        String::class.java,
                        java.lang.Integer.TYPE,
                        AssetsProvider::class.java
                    )
                    loadFromFd.isAccessible = true
                    apkAssets = loadFromFd.invoke(
                        null,
                        pFd.fileDescriptor,
                        "oooapk",
                        0,
                        null
                    ) as ApkAssets

                }

                val apkAssetsArray = java.lang.reflect.Array.newInstance(ApkAssets::class.java, 1)
                apkAssetsArray as Array<ApkAssets>
                apkAssetsArray[0] = apkAssets

                val m = AssetManager::class.java.getDeclaredMethod(
                    "setApkAssets",
                    apkAssetsArray.javaClass, java.lang.Boolean.TYPE
                )
                m.isAccessible = true
                m.invoke(assetManager, apkAssetsArray, true)
            }
        } catch (e: Throwable) {
            Logger.debug(e.message)
        }

        // These Resources are built over the APK's own AssetManager, so obtainAttributes and
        // getString resolve ids against the APK's resource table rather than this app's.
        val res = Resources(assetManager, null, null)
        val parser: XmlResourceParser = assetManager.openXmlResourceParser("AndroidManifest.xml")
        try {
            // Only START_TAG events are handled. The loop ends at the end of the document, at a
            // manifest whose package is "android", or right after the application tag.
            while (XmlPullParser.END_DOCUMENT != parser.next()) {

                if (parser.eventType == XmlPullParser.END_DOCUMENT) {
                    break
                }
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("manifest" == parser.name) {
                    val string =
                        parser.getAttributeValue(null, "package")
                    // A package attribute of "android" ends the scan without filling any field.
                    if ("android" == string) {
                        break
                    }
                    apksInfo.appPN = string


                    // The split attribute is read without a namespace; any non-empty value marks
                    // the APK as a split.
                    val split =
                        parser.getAttributeValue(null, "split")

                    if (!split.isNullOrEmpty()) {
                        apksInfo.appSplit = split
                        apksInfo.isSplit = true
                    }


                    // The code reads index 1 as the version code and index 2 as the version name,
                    // so the order of manifestAttrs must match.
                    val attrs = res.obtainAttributes(parser, ResourceIds.manifestAttrs)

                    // A missing version code gives 0, which is then widened to Long.
                    apksInfo.appVC = attrs.getInteger(1, 0).toLong()
                    // versionName may hold text or a typed value. Text of TYPE_STRING is used as
                    // is; any other type stores its raw data int in decimal, so a value with data
                    // 7 becomes "7".
                    val versionName = attrs.peekValue(2)

                    if (versionName != null) {
                        if (versionName.type == TypedValue.TYPE_STRING) {
                            val string = versionName.string
                            if (string != null) {
                                apksInfo.appVN = string.toString()
                            } else {
                                apksInfo.appVN = versionName.data.toString()
                            }
                        } else {
                            apksInfo.appVN = versionName.data.toString()
                        }
                    }

                    // The TypedArray must be recycled only after every peekValue or getInteger
                    // read from it.
                    attrs.recycle()

                } else if ("uses-sdk" == parser.name) {
                    // Index 0 of usesSdkAttrs is read as the min SDK and index 1 as the target
                    // SDK. String values go through toInt, and other types use the raw data int.
                    val attrs = res.obtainAttributes(parser, ResourceIds.usesSdkAttrs)
                    val minSdk = attrs.peekValue(0)
                    if (minSdk != null) {
                        if (minSdk.type == TypedValue.TYPE_STRING) {
                            val string = minSdk.string
                            if (string != null) {
                                apksInfo.appmSDK = string.toString().toInt()
                            } else {
                                apksInfo.appmSDK = minSdk.data
                            }
                        } else {
                            apksInfo.appmSDK = minSdk.data
                        }
                    }
                    val targetSdk = attrs.peekValue(1)
                    if (targetSdk != null) {
                        if (targetSdk.type == TypedValue.TYPE_STRING) {
                            val string = targetSdk.string
                            if (string != null) {
                                apksInfo.apptSDK = string.toString().toInt()
                            } else {
                                apksInfo.apptSDK = targetSdk.data
                            }
                        } else {
                            apksInfo.apptSDK = targetSdk.data
                        }
                    }

                    attrs.recycle()
                } else if ("application" == parser.name) {
                    // These locals only feed the debug line below.
                    val tag: String = parser.name
                    val eventType: Int = parser.eventType
                    val depth: Int = parser.depth
                    val attributeCount: Int = parser.attributeCount
                    val label: String? =
                        parser.getAttributeValue(androidNamespace, "label")
                    Logger.debug("ApkAssets $tag $eventType $depth  $attributeCount $label")

                    // Indices of applicationAttrs used below: 1 is the label, 2 the icon and 3 the
                    // name.
                    val attrs = res.obtainAttributes(parser, ResourceIds.applicationAttrs)

                    var name: String? = null
                    var iconId = 0

                    // The name attribute, or the text "null" when it is absent, becomes the
                    // fallback label.
                    val nameValue = attrs.peekValue(3)
                    if (nameValue != null) {
                        name = nameValue.coerceToString().toString()
                    }
                    if (name == null) {
                        name = "null"
                    }

                    val iconRes = attrs.getResourceId(2, 0)
                    if (iconRes != 0) {
                        iconId = iconRes
                    }

                    // A label resource is resolved from the APK, a literal label is used as
                    // written, and no label falls back to the name. For example,
                    // "@string/app_name" has a non-zero resourceId and goes to getString, while
                    // "Demo" has resourceId 0 and stays "Demo".
                    var labelName = name
                    var labelRes = 0
                    val labelValue = attrs.peekValue(1)
                    if (labelValue != null) {
                        labelRes = labelValue.resourceId
                        if (labelRes == 0) labelName = labelValue.coerceToString().toString()
                    }

                    val appName = if (labelRes != 0) {
                        res.getString(labelRes)
                    } else {
                        labelName
                    }

                    apksInfo.appAN = appName
                    // The icon drawable comes from the APK's resources, styled with a theme from
                    // this app. A NotFoundException leaves the previous appIcon in place.
                    if (iconId != 0) {
                        try {
                            ROApplication.appIcon =
                                res.getDrawable(iconId, application.resources.newTheme())
                        } catch (e: Resources.NotFoundException) {
                        }
                    }
                    attrs.recycle()
                    // Nothing after the application tag is read, so uses-sdk counts only if it
                    // comes before application in the manifest.
                    break
                }
            }
        } catch (e: XmlPullParserException) {
            Logger.error("ApkAssets :: ${e.message}  $e")
        } finally {
            parser.close()
        }
        Logger.debug("ApkAssets :: end")

        var fillApkInfo = true
        // The Q-and-older overload takes no offset. When the APK is a region of its file, the
        // fields are taken from the URI's stream instead and overwrite the ones read above.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            val size = uri.getAFd()?.length ?: 0L
            if (size != pFd.statSize) {
                var manifestParsers: HashMap<String, ManifestParser>? = HashMap()
                try {
                    // Matches only an entry named exactly AndroidManifest.xml, in any case. It
                    // copies that entry in 1 MiB chunks and stops at the first match.
                    ZipInputStream(uri.openInputStream()).use { zipped ->
                        while (true) {
                            val entry = zipped.nextEntry ?: break
                            val fileName: String = entry.name
                            if (fileName.equals("AndroidManifest.xml", true)) {
                                val bos = ByteArrayOutputStream()
                                val tmp = ByteArray(1 * 1024 * 1024)
                                while (true) {
                                    val size = zipped.read(tmp)
                                    if (size <= 0) break
                                    bos.write(tmp, 0, size)
                                }
                                val parser = ManifestParser(ByteBuffer.wrap(bos.toByteArray()))
                                manifestParsers?.put(entry.name.lowercase(Locale.getDefault()), parser)
                                zipped.closeEntry()
                                break
                            }
                            zipped.closeEntry()
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                    manifestParsers = null
                }
                var base: ManifestParser? = null
                // Any parser that reports isBase becomes the base; here the map holds at most one
                // entry.
                for ((_, parser) in manifestParsers!!) {
                    if (parser.isBase()) base = parser
                }

                // Without a base, the fields are set to the literal "NULL" and 0, and fillApkInfo
                // is cleared so the installed-package lookup is skipped.
                if (base == null) {
                    fillApkInfo = false
                    apksInfo.appAN = "NULL"
                    apksInfo.appPN = "NULL"
                    apksInfo.appVC = 0
                    apksInfo.appVN = "NULL"
                } else {
                    apksInfo.appPN = base.packageName.emptyToDefault()
                    apksInfo.appVN = base.versionName.emptyToDefault()
                    apksInfo.appVC = base.versionCode
                    apksInfo.appmSDK = base.minSdkVersion
                    apksInfo.apptSDK = base.targetSdkVersion
                    apksInfo.appSplit = base.split.emptyToDefault()
                    // Any split value other than "-1" marks the APK as a split.
                    if (apksInfo.appSplit != "-1") {
                        apksInfo.isSplit = true
                    }
                    val appName = base.applicationName
                    if (appName.isNotEmpty()) {
                        apksInfo.appAN = appName
                    }
                }
            }
        }

        // fillInstalledInfo needs appPN to be non-null because it uses the !! operator.
        if (fillApkInfo) {
            fillInstalledInfo(apksInfo)
        }

        return Pair(false, apksInfo)
    }


    /**
     * Builds a new ApksInfo2 on each call, and a null uri returns it at once flagged as an error.
     * Each parse branch returns the same apksInfo object it receives, so result and apksInfo below
     * refer to one object whenever a parse completes.
     */
    fun parseUri(uriInfo: UriInfo?, type: String?): ApksInfo2 {

        val apksInfo = ApksInfo2()

        if (uriInfo!!.uri == null) {
            apksInfo.isError = true
            apksInfo.errorString = "Uri==null "
            Logger.error("Uri==null ")
            return apksInfo
        }

        var pFD: ParcelFileDescriptor? = null

        var result: ApksInfo2? = null
        try {
            // The descriptor comes from UriInfo's pFd, and that value is the one closed in the
            // finally block.
            pFD = uriInfo.pFd

            if (pFD != null) {
                val parseResult = parseDescriptor(pFD, uriInfo, apksInfo, type)

                // The result of parseApkManifest is not taken, but it filled apksInfo in place,
                // so returning apksInfo still carries its fields.
                if (!parseResult.first) {
                    // A false result closes this descriptor, closes the previous reliablePipe and
                    // stores uriInfo.pFd in its place. A true result only closes the descriptor.
                    pFD.close()

                    ROApplication.reliablePipe?.close()
                    ROApplication.reliablePipe = uriInfo.pFd
                } else {
                    pFD.close()
                    result = parseResult.second
                }
            }
        } catch (e: Throwable) {
            // Any throwable, including a null uriInfo caught by !! above, returns apksInfo
            // flagged as an error, with the stack trace in errorString.
            val errorMsg = ("文件可能被系统锁定,无法读取文件: ${e.message}  ${AppHelper.stackTraceToString(e)}  ")
            apksInfo.isError = true
            apksInfo.errorString = errorMsg
            Logger.error(e)
            apksInfo.appAN = "无法读取，解析异常"
            return apksInfo
        } finally {
            pFD?.close()
        }
        if (result != null) {
            return result
        }

        return apksInfo
    }

    /** The window's state for DialogBinder's sizeInstallWindow: 1 focus lost, 2 portrait, 3 landscape. */
    @JvmField
    val orientation: MutableLiveData<Int?> = MutableLiveData()

    fun loadUri(
        uriInfo: UriInfo?,
        type: String?
    ) {
        // reliablePipe is set before the coroutine starts, and a null uriInfo clears it.
        ROApplication.reliablePipe = uriInfo?.pFd

        // Runs the reader built from this ViewModel, the uri and the type on Dispatchers.IO,
        // within viewModelScope.
        viewModelScope.launch(
            Dispatchers.IO,
            CoroutineStart.DEFAULT,
            UriDataReader(
                this,
                uriInfo,
                type,
                null,
            ) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Finds the file's real path through the descriptor's /proc link and uses the file name as the
     * first label. It then uses the extension and MIME type to pick a parser. Any throwable here
     * sets appAN to the literal below and returns false.
     */
    private fun parseDescriptor(
        pFD: ParcelFileDescriptor,
        uriInfo: UriInfo,
        apksInfo: ApksInfo2,
        type: String?
    ): Pair<Boolean, ApksInfo2> {
        val context = application
        val packageManager = context.packageManager

        try {

            // The length is -1 when UriInfo has no AssetFileDescriptor.
            val size = uriInfo.getAFd()?.length ?: -1L

            apksInfo.appSize = size


            // For example, pid 1234, tid 1240 and fd 57 give "/proc/1234/task/1240/fd/57", and
            // readlink on that path returns the file it points to.
            apksInfo.appPath = "/proc/" + Process.myPid() + "/task/" + Process.myTid() + "/fd/" + pFD.fd
            apksInfo.appPathLink = Os.readlink(apksInfo.appPath)

            apksInfo.appAN = File(Os.readlink(apksInfo.appPath)).name

            val appAbsoluteName = apksInfo.appAN
            // The extension is the text after the last dot, but only when that dot is not the
            // first character. So "app.apks" gives "apks", while ".hidden" and "app" give no
            // extension.
            val extension = when (appAbsoluteName) {
                null, "", "." -> ""
                else -> {
                    val extension =
                        if (appAbsoluteName.lastIndexOf(".") > 0) {
                            appAbsoluteName.substring(
                                appAbsoluteName.lastIndexOf(".") + 1
                            )
                        } else {
                            null
                        }
                    extension
                }
            }
            val fileType: String = (extension ?: "").lowercase()
            when (fileType) {
                "zip" -> apksInfo.isZipMod = true
                "apkm", "apks", "sapk", "xapk" -> apksInfo.isApks = true
            }

            // The APK MIME type wins over the extension and routes the file to parseApkManifest.
            if (type == "application/vnd.android.package-archive") {
                apksInfo.isApks = false
                apksInfo.isZipMod = false
            }

            Logger.debug("Parce  $fileType ${Os.readlink(apksInfo.appPath)}   ")

            // Zip modules have no icon of their own, so the default activity icon is shown.
            if (apksInfo.isZipMod) {
                ROApplication.appIcon = packageManager.defaultActivityIcon
                return parseZipModule(pFD, apksInfo)
            } else if (apksInfo.isApks) {
                return parseApksBundle(apksInfo, context, uriInfo)
            } else {
                return parseApkManifest(pFD, apksInfo, uriInfo)
            }
        } catch (e: Throwable) {

            apksInfo.appAN = "#######"
            Logger.error("ApkAssets :: No :: ${e.message}", e)
        }
        Logger.debug("ApkAssets $apksInfo")
        return Pair(false, apksInfo)
    }


    /**
     * Looks up the package named by appPN, including ones flagged by MATCH_UNINSTALLED_PACKAGES.
     * When it is not found, only a debug line is logged and no field changes.
     */
    fun fillInstalledInfo(apksInfo: ApksInfo2) {
        val packageManager = AppHelper.getApplication().packageManager

        var pkgInfo: PackageInfo? = null
        try {
            pkgInfo = packageManager.getPackageInfo(
                apksInfo.appPN!!,
                PackageManager.MATCH_UNINSTALLED_PACKAGES,
            )
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.debug("pkgInfo == null")
        }

        if (pkgInfo != null) {
            val appInfo = pkgInfo.applicationInfo

            apksInfo.appOVN = pkgInfo.versionName
            apksInfo.appOVC = pkgInfo.longVersionCode
            val file = File(appInfo.sourceDir)
            // The installed size is recorded only when sourceDir can be read.
            if (file.canRead()) {
                apksInfo.appOSize = file.length()
            }

            // The installed app's label replaces appAN only when appAN equals the literal compared
            // here.
            if (apksInfo.appAN == "******") {
                apksInfo.appAN = appInfo.loadLabel(packageManager).toString()
            }
            // An installed package with split names marks this file as the base split.
            if (!apksInfo.isSplit) {
                if (pkgInfo.splitNames != null) {
                    apksInfo.appSplit = "base.apk"
                    apksInfo.isSplit = true
                }
            }


            // The installed copy runs as 32-bit when its primary ABI is an armeabi variant
            var doesHave32bit: Boolean
            try {
                // primaryCpuAbi is read by reflection as a public field. Any failure, or a value
                // that is not a String, leaves is32Old false.
                val pcaField = appInfo.javaClass.getField("primaryCpuAbi")
                pcaField.isAccessible = true
                val primaryCpuAbi = pcaField[appInfo] as CharSequence?
                doesHave32bit = primaryCpuAbi != null && primaryCpuAbi is String && primaryCpuAbi.contains("armeabi")

            } catch (e: Exception) {
                Logger.error("get primaryCpuAbi fail", e)
                doesHave32bit = false
            }
            apksInfo.is32Old = doesHave32bit


            // appOLD marks that an installed copy was found.
            apksInfo.appOLD = true
        }

    }

    /**
     * Scans the outer archive for its base APK. Each .apk entry's manifest is read through a
     * nested ZipInputStream. A top-level AndroidManifest.xml is parsed too but marked invalid, so
     * isApks ends up false when it is the base. The scan stops at the first base, and entries are
     * keyed by lowercased name, so a duplicate name overwrites the earlier one. The method returns
     * true, so parseUri does not keep the descriptor as reliablePipe.
     */
    fun parseApksBundle(apksInfo: ApksInfo2, context: Context, uri: UriInfo): Pair<Boolean, ApksInfo2> {
        var manifestParsers: HashMap<String, ManifestParser>? = HashMap()

        try {
            ZipInputStream(uri.openInputStream()).use { zipFile ->
                while (true) {
                    val zipEntry = zipFile.nextEntry ?: break
                    if (zipEntry.isDirectory || !zipEntry.name.lowercase(Locale.getDefault()).endsWith(".apk")) {
                        if (zipEntry.name.equals("AndroidManifest.xml", true)) {
                            Logger.error("奇奇怪怪 2 apks AndroidManifest.xml ,也许是 Apk ?: ${zipEntry.name}")
                            val bos = ByteArrayOutputStream()
                            val tmp = ByteArray(1 * 1024 * 1024)
                            while (true) {
                                val size = zipFile.read(tmp)
                                if (size <= 0) break
                                bos.write(tmp, 0, size)
                            }

                            val parser = ManifestParser(ByteBuffer.wrap(bos.toByteArray()))
                            parser.setValid(false)
                            manifestParsers?.put(zipEntry.name.lowercase(Locale.getDefault()), parser)
                            if (parser.isBase()) {
                                zipFile.closeEntry()
                                break
                            }
                        }

                        zipFile.closeEntry()
                        continue
                    }

                    Logger.debug("parsingManifests ${zipEntry.name}")
                    // The nested stream reads the current entry's bytes from zipFile. It is not
                    // closed, because closing it would close zipFile too.
                    val innerApk = ZipInputStream(zipFile)

                    val data = readManifestFromZip(innerApk)

                    if (data != null) {
                        val parser = ManifestParser(data)
                        manifestParsers?.put(zipEntry.name.lowercase(Locale.getDefault()), parser)
                        if (parser.isBase()) {
                            zipFile.closeEntry()
                            break
                        }
                    } else
                        Logger.error("Not AndroidManifest.xml : ${zipEntry.name}")

                    zipFile.closeEntry()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
            manifestParsers = null
        }

        // ManifestParser(null) is used as the base when no base was found, and the fields below
        // then pass through emptyToDefault.
        var base: ManifestParser? = null
        for ((_, parser) in manifestParsers!!) {
            if (parser.isBase()) base = parser
        }
        if (base == null) {
            base = ManifestParser(null)
        }
        apksInfo.appPN = base.packageName.emptyToDefault()
        apksInfo.appVN = base.versionName.emptyToDefault()
        apksInfo.appVC = base.versionCode
        apksInfo.appmSDK = base.minSdkVersion
        apksInfo.apptSDK = base.targetSdkVersion
        apksInfo.appSplit = base.split.emptyToDefault()
        if (apksInfo.appSplit != "-1") {
            apksInfo.isSplit = true
        }
        Logger.debug("拆分名称    ${apksInfo.isSplit}: ${apksInfo.appSplit}")

        val appName = base.applicationName
        if (appName.isNotEmpty()) {
            apksInfo.appAN = appName
        }

        // isApks stays true only if the base came from a real inner APK.
        apksInfo.isApks = base.isValid()

        fillInstalledInfo(apksInfo)

        // appPath was set by parseDescriptor before this method was called.
        apksInfo.appPathLink = Os.readlink(apksInfo.appPath)

        // An installed package's label and icon replace the parsed ones. This lookup uses flags 0,
        // so a package found only through MATCH_UNINSTALLED_PACKAGES ends in the catch and gets
        // the default icon.
        try {
            val packageName = apksInfo.appPN!!

            val appInfo = context.packageManager.getPackageInfo(packageName, 0).applicationInfo
            apksInfo.appAN = appInfo.loadLabel(context.packageManager).toString()

            ROApplication.appIcon = appInfo.loadIcon(context.packageManager)
        } catch (e: PackageManager.NameNotFoundException) {

            ROApplication.appIcon = context.packageManager.defaultActivityIcon
            Logger.info("PackageManager.NameNotFoundException")
        }

        return Pair(true, apksInfo)
    }


    /**
     * Reads module.prop or an updater-script entry from the zip and then, through a root shell,
     * the installed module's module.prop. It returns true after a completed scan, with isZipMod
     * set. It returns false with isZipMod cleared if reading the archive throws.
     */
    fun parseZipModule(
        pFD: ParcelFileDescriptor,
        apksInfo: ApksInfo2,
    ): Pair<Boolean, ApksInfo2> {
        // 解析模块信息
        try {
            apksInfo.isZipMod = false
            apksInfo.appPathLink = Os.readlink(apksInfo.appPath)

            // The duplicate keeps pFD open when the zip streams are closed; a length of -1 means
            // the stream runs to the end of the file.
            val fdDup: ParcelFileDescriptor = pFD.dup()
            val zipInput = AssetFileDescriptor(fdDup, 0, -1).createInputStream()
            val zin = ZipInputStream(zipInput)
            while (true) {
                val entry = zin.nextEntry ?: break
                Logger.debug("内容:  ${entry.name}")

                // Reads key=value lines, split at the first '=' and trimmed. Lines without '=' and
                // keys starting with '#' are skipped. For example, "versionCode = 42" sets appVC
                // to 42, while a non-numeric versionCode throws and ends the method with false.
                if (entry.name.lowercase(Locale.getDefault()) == "module.prop" && !entry.isDirectory) {
                    val `in` = BufferedReader(InputStreamReader(zin))
                    // When the reader reports nothing ready, no line is read, but the entry still
                    // marks the file as a module.
                    if (`in`.ready()) {
                        var line: String?
                        while (true) {
                            try {
                                line = `in`.readLine()
                            } catch (e: IOException) {
                                e.printStackTrace()
                                line = null
                            }
                            if (line == null) break
                            val pair = line.split("=".toRegex(), 2).map { it.trim() }
                            if (pair.size != 2) continue
                            val key = pair[0]
                            val value = pair[1]
                            if (key.isNotEmpty() && key[0] != '#') {
                                when (key) {
                                    "name" -> apksInfo.appAN = value
                                    "version" -> apksInfo.appVN = value
                                    "versionCode" -> apksInfo.appVC = value.toLong()
                                    "author" -> apksInfo.modAuthor = value
                                    "description" -> apksInfo.modDescription = value
                                    "id" -> apksInfo.appPN = value
                                }
                            }
                        }
                    }
                    apksInfo.isZipMod = true
                    // Closing the reader also closes zin, so the loop has to break here.
                    `in`.close()
                    break
                }
                // Matches updater-script at any depth, such as under META-INF. The reader is left
                // open and the scan goes on with closeEntry.
                if (entry.name.lowercase(Locale.getDefault())
                        .endsWith("updater-script") && !entry.isDirectory
                ) {
                    val `in` = BufferedReader(InputStreamReader(zin))

                    if (`in`.ready()) {
                        var line: String?
                        try {
                            line = `in`.readLine()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            line = ""
                        }
                        // Only the first line of the script is checked for the marker; an empty
                        // script has none.
                        if (line?.contains("#MAGISK") == true) {
                            apksInfo.appVN = "<font color=\"#FF3D2E\">可疑! 可疑! 可疑!</font>"
                            Logger.debug("内容: updater-script3 ${apksInfo.appAN}")
                        }
                    }
                    apksInfo.isZipMod = true

                    zin.closeEntry()
                } else {
                    zin.closeEntry()
                }
            }
            // Errors while closing are ignored, since every field has already been read.
            try {
                zipInput.close()
                zin.close()
            } catch (e: IOException) {
            }

            try {
                AppHelper.isRooted()

                // Lines are parsed as in module.prop above, but only version and versionCode are
                // taken, and a versionCode also sets appOLD. Any failure, including a non-numeric
                // versionCode, is logged, and the method still returns true.
                if (apksInfo.appPN != "******") {

                    // Read the already installed module's module.prop; the id is escaped for the single-quoted path
                    (RootShell.execute(
                        "dos2unix < $(magisk --path)/.magisk'/" + (
                            "modules/${apksInfo.appPN?.replace("'", "'\\''")}"
                        ).trim() + "/module.prop'"
                    ).out as List<String?>?).orEmpty()
                        .forEach { line ->
                            if (line != null) {
                                val pair = line.split("=".toRegex(), 2).map { it.trim() }
                                if (pair.size == 2) {
                                    val key = pair[0]
                                    val value = pair[1]
                                    if (key.isNotEmpty() && key[0] != '#') {
                                        when (key) {
                                            "version" -> apksInfo.appOVN = value
                                            "versionCode" -> {
                                                apksInfo.appOVC = value.toLong()
                                                apksInfo.appOLD = true
                                            }
                                        }
                                    }
                                }
                            }
                        }

                }

            } catch (e: Throwable) {
                Logger.error("mod == *****", e)
            }

            apksInfo.isZipMod = true
            // True tells parseUri to close the descriptor without keeping it as reliablePipe.
            return Pair(true, apksInfo)
        } catch (e: Throwable) {
            apksInfo.isZipMod = false
            Logger.error("内容: 2 ${e.message}", e)
            return Pair(false, apksInfo)
        }

    }

}
