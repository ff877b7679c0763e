package app.listing;

import android.content.pm.PackageInfo;

import java.util.function.ToLongFunction;

/** A package's sort key: kind 0 is the time of its last update. */
public final class LongKeySelector implements ToLongFunction<PackageInfo> {
    public final int kind;

    public LongKeySelector(int kind) {
        this.kind = kind;
    }

    @Override
    public long applyAsLong(PackageInfo info) {
        // Any kind other than 0 sorts by the time of first install.
        return kind == 0 ? info.lastUpdateTime : info.firstInstallTime;
    }
}
