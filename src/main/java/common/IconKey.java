/*
 * A value key of package name, size and density, so equal keys find the same cache entry.
 */
package common;

import java.util.Objects;

/** An app icon's place in the icon cache: package, size and screen density. */
public final class IconKey {
    public final String packageName;
    public final int size;
    public final int dpi;

    public IconKey(String packageName, int size, int dpi) {
        this.packageName = packageName;
        this.size = size;
        this.dpi = dpi;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IconKey)) {
            return false;
        }
        IconKey key = (IconKey) other;
        // Objects.equals lets two keys with a null package name match.
        return size == key.size && dpi == key.dpi && Objects.equals(packageName, key.packageName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, as hash-based maps require.
        return Objects.hash(packageName, size, dpi);
    }
}
