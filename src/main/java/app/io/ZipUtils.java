/*
 * Extracts the files of a zip whose entry names start with a prefix into a folder, with or without
 * their folder paths, checking each target against the folder.
 */
package app.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks the entries of a zip that lie under one folder of it. */
public final class ZipUtils {

    /** With junkPath the entries land in folder without their own folders. */
    public static void unzip(File zip, File folder, String path, boolean junkPath) throws IOException {
        try (ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = zipStream.getNextEntry()) != null; ) {
                String name = entry.getName();
                // The match is a plain prefix test: path "lib/" matches "lib/x.so" but not
                // "assets/lib/x.so", and an empty path matches every file.
                if (entry.isDirectory() || !name.startsWith(path)) {
                    continue;
                }
                // Example: with junkPath, "lib/arm64/a.so" lands as folder/a.so, and two entries
                // with the same file name overwrite each other.
                File target = junkPath ? new File(folder, new File(name).getName()) : new File(folder, name);
                // Rejects names such as "../x" whose resolved path leaves the folder, and stops
                // the whole unzip at the first such entry.
                if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside the folder: " + name);
                }
                // Makes the entry's folders under the target, which are needed when junkPath is
                // false.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // Copies only the current entry, because the zip stream reports its end by
                    // returning -1.
                    copy(zipStream, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
    }
}
