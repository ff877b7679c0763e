package device;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.IPackageInstaller;
import android.content.pm.IPackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the device's "package" system service, which Robolectric does not have: it hands
 * out its package installer, whose sessions Robolectric's PackageInstaller and
 * ShadowDeviceSession carry out, sets preferred activities in Robolectric's package manager, and
 * keeps which packages may not be uninstalled.
 */
public final class PackageService {
    private static final int TRANSACTION_REPLACE_PREFERRED_ACTIVITY = 59;
    private static final int TRANSACTION_GET_PACKAGE_INSTALLER = 137;
    private static final int TRANSACTION_SET_BLOCK_UNINSTALL = 138;
    private static final int TRANSACTION_GET_BLOCK_UNINSTALL = 139;
    /** The packages whose uninstall the device blocks. */
    public static final Set<String> blockedUninstall = new HashSet<>();

    /** Registers the service under "package" with Robolectric's service manager. */
    public static void register() {
        blockedUninstall.clear();
        Binder installerBinder = new Binder();
        IPackageInstaller installer = proxy(IPackageInstaller.class, installerBinder);
        installerBinder.attachInterface(installer, "android.content.pm.IPackageInstaller");
        Binder packageBinder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                switch (code) {
                    case TRANSACTION_GET_PACKAGE_INSTALLER:
                        data.enforceInterface("android.content.pm.IPackageManager");
                        reply.writeNoException();
                        reply.writeStrongBinder(installerBinder);
                        return true;
                    case TRANSACTION_REPLACE_PREFERRED_ACTIVITY: {
                        data.enforceInterface("android.content.pm.IPackageManager");
                        IntentFilter filter = data.readTypedObject(IntentFilter.CREATOR);
                        int match = data.readInt();
                        ComponentName[] set = data.createTypedArray(ComponentName.CREATOR);
                        ComponentName activity = data.readTypedObject(ComponentName.CREATOR);
                        RuntimeEnvironment.getApplication().getPackageManager().replacePreferredActivity(filter, match, set, activity);
                        reply.writeNoException();
                        return true;
                    }
                    // Any package name, installed or not, is added or removed and the reply is
                    // always true, and no caller permission is checked, unlike the device's
                    // service, which demands DELETE_PACKAGES; the user id that the device's
                    // interface sends after the flag is left unread.
                    case TRANSACTION_SET_BLOCK_UNINSTALL: {
                        data.enforceInterface("android.content.pm.IPackageManager");
                        String packageName = data.readString();
                        if (data.readBoolean()) {
                            blockedUninstall.add(packageName);
                        } else {
                            blockedUninstall.remove(packageName);
                        }
                        reply.writeNoException();
                        reply.writeBoolean(true);
                        return true;
                    }
                    // Only the package name is read, so the answer is the same for every user,
                    // where the device's service answers per user id.
                    case TRANSACTION_GET_BLOCK_UNINSTALL:
                        data.enforceInterface("android.content.pm.IPackageManager");
                        reply.writeNoException();
                        reply.writeBoolean(blockedUninstall.contains(data.readString()));
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
        };
        IPackageManager packageManager = proxy(IPackageManager.class, packageBinder);
        packageBinder.attachInterface(packageManager, "android.content.pm.IPackageManager");
        ShadowServiceManager.addBinderService("package", IPackageManager.class, packageManager);
        // Robolectric serves its own binder for a service; this one answers the transactions.
        java.util.Map<String, Object> services = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        ReflectionHelpers.setField(services.get("package"), "cachedBinder", packageBinder);
    }

    /** The service's interface: asBinder and, for the package manager, its installer. */
    private static <T extends IInterface> T proxy(Class<T> type, IBinder binder) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "asBinder":
                    return binder;
                case "getPackageInstaller":
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("android.content.pm.IPackageManager");
                        binder.transact(TRANSACTION_GET_PACKAGE_INSTALLER, data, reply, 0);
                        reply.readException();
                        return IPackageInstaller.Stub.asInterface(reply.readStrongBinder());
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                case "toString":
                    return type.getSimpleName() + " stand-in";
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                // Every other package manager method throws here, where the device's service would
                // answer it.
                default:
                    throw new UnsupportedOperationException(method.getName() + " is not served by the stand-in");
            }
        }));
    }
}
