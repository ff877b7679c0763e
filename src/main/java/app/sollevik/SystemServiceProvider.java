/*
 * Creates a system service interface on the first get, and LazyValue caches it. Kind 0 gives the
 * package manager and any other kind gives the activity manager. Each is built over a
 * ShizukuBinderWrapper, so its calls go through Shizuku.
 */
package app.sollevik;

import android.app.IActivityManager;
import android.content.pm.IPackageManager;

import rikka.shizuku.ShizukuBinderWrapper;
import rikka.shizuku.SystemServiceHelper;

public final class SystemServiceProvider extends LazyValue {
    public final int kind;

    public SystemServiceProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create() {
        return switch (kind) {
            case 0 ->
                    IPackageManager.Stub.asInterface(new ShizukuBinderWrapper(SystemServiceHelper.getSystemService("package")));
            default ->
                    IActivityManager.Stub.asInterface(new ShizukuBinderWrapper(SystemServiceHelper.getSystemService("activity")));
        };
    }
}
