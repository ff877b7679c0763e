package app.sollevik;

import o0ooOoO.OooO0O0_2;

public final class PackageEntry {
    /**
     * The JSON keys below are the stored file format, so renaming them drops existing data.
     */
    @OooO0O0_2("flags")
    public int flags;

    @OooO0O0_2("pack")
    public String packageName;
}
