package app.sollevik;

import java.util.List;

import o0ooOoO.OooO0O0_2;

public final class ConfigFile {
    /**
     * Newly created files write version 1.
     */
    @OooO0O0_2("version")
    public int version;
    @OooO0O0_2("packages")
    public List<PackageEntry> packages;
}
