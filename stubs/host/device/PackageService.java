package device;

import android.content.pm.IPackageInstaller;
import android.content.pm.IPackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * Stand-in for the device's "package" system service, which Robolectric does not have: it hands
 * out its package installer, whose sessions Robolectric's PackageInstaller and
 * ShadowDeviceSession carry out.
 */
public final class PackageService {
    private static final int TRANSACTION_GET_PACKAGE_INSTALLER = 137;

    /** Registers the service under "package" with Robolectric's service manager. */
    public static void register() {
        Binder installerBinder = new Binder();
        IPackageInstaller installer = proxy(IPackageInstaller.class, installerBinder);
        installerBinder.attachInterface(installer, "android.content.pm.IPackageInstaller");
        Binder packageBinder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != TRANSACTION_GET_PACKAGE_INSTALLER) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface("android.content.pm.IPackageManager");
                reply.writeNoException();
                reply.writeStrongBinder(installerBinder);
                return true;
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
                default:
                    throw new UnsupportedOperationException(method.getName() + " is not served by the stand-in");
            }
        }));
    }
}
