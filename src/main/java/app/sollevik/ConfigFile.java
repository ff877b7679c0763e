/*
 * Gson-mapped root of the stored package settings: a format version and a package entry list.
 */
package app.sollevik;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class ConfigFile {
    @SerializedName("version")
    public int version;
    @SerializedName("packages")
    public List<PackageEntry> packages;
}
