@file:JvmName("ZipManifest")

package zipmanifest

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.zip.ZipInputStream

/** The bytes of AndroidManifest.xml of the APK that the stream reads, or null when it has none. */
fun readManifestFromZip(apk: ZipInputStream): ByteBuffer? {
    while (true) {
        // Null once the entries run out; the stream is never closed here.
        val entry = apk.nextEntry ?: return null
        // Only the root entry with exactly this name matches; directories and nested paths are
        // skipped.
        if (!entry.isDirectory && entry.name == "AndroidManifest.xml") {
            val bytes = ByteArrayOutputStream()
            // copyTo reads only the current entry, to its end.
            apk.copyTo(bytes)
            return ByteBuffer.wrap(bytes.toByteArray())
        }
    }
}
