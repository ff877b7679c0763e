/*
 * Builds a PackageInstaller that talks to the system package installer through Shizuku, and reads
 * or writes the install flags of SessionParams by reflection. getPackageInstaller fetches the
 * installer binder and wraps it. createPackageInstaller turns that IPackageInstaller into the
 * public PackageInstaller type for a given package name and user. The two flag methods let a
 * caller read the current installFlags, change bits, and write the value back.
 */
package app.installer3;

import android.content.pm.IPackageInstaller;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageInstaller.SessionParams;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import rikka.shizuku.ShizukuBinderWrapper;
import app.sollevik.SystemServiceProvider;

public abstract class PackageInstallerCompat {
  /**
   * One shared provider; getPackageInstaller casts what its create() returns to IPackageManager.
   */
  public static final SystemServiceProvider packageManagerSupplier = new SystemServiceProvider(0);

  public static IPackageInstaller getPackageInstaller() throws RemoteException {
    // Gets the package installer binder from the IPackageManager that packageManagerSupplier
    // creates, and wraps it in ShizukuBinderWrapper before making it an IPackageInstaller.
    IBinder binder= ((IPackageManager)packageManagerSupplier.create()).getPackageInstaller().asBinder();
    // Transactions on the returned interface go through Shizuku's service instead of straight from
    // this app's process.
    return IPackageInstaller.Stub.asInterface(new ShizukuBinderWrapper(binder));
  }


  /**
   * 使用 IPackageInstaller 创建 PackageInstaller.
   */
  public static PackageInstaller createPackageInstaller(IPackageInstaller pmInstaller, String packageName, int userId) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    PackageInstaller packageInstaller;
    Constructor constructor;
    // From API 31 the constructor takes one more String, which is passed as null; on API 30 and
    // below the three-argument form is used.
    if (Build.VERSION.SDK_INT >= 31) {
      constructor = PackageInstaller.class.getConstructor(IPackageInstaller.class, String.class, String.class, Integer.TYPE);
      packageInstaller = (PackageInstaller) constructor.newInstance(pmInstaller, packageName, null, userId);
    } else {
      constructor = PackageInstaller.class.getConstructor(IPackageInstaller.class, String.class, Integer.TYPE);
      packageInstaller = (PackageInstaller) constructor.newInstance(pmInstaller, packageName, userId);
    }
    return packageInstaller;
  }

  public static int getInstallFlags(SessionParams sessionParams) throws IllegalAccessException, NoSuchFieldException {
    Field field = SessionParams.class.getDeclaredField("installFlags");
    return ((Integer) field.get(sessionParams)).intValue();
  }

  public static void setInstallFlags(SessionParams sessionParams, int installFlags) throws IllegalAccessException, NoSuchFieldException {
    Field field = SessionParams.class.getDeclaredField("installFlags");
    field.set(sessionParams, Integer.valueOf(installFlags));
  }
}
