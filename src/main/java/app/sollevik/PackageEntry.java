/*
 * One stored package: its name and an integer of flags.
 */
package app.sollevik;

import com.google.gson.annotations.SerializedName;

public final class PackageEntry {
    @SerializedName("flags")
    public int flags;

    @SerializedName("pack")
    public String packageName;
}
