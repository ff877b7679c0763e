/*
 * Lists installed packages from PackageManager and filters them against this app's own package
 * name and a package map from SollevikStore. allowedPackages starts as the store's map at class
 * load, and getAllowedPackages refills it on each call. isPackageAllowed therefore sees the flags
 * as of the latest refresh.
 */
package app.listing;

import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import app.log2.Logger;
import kotlin.collections.MapsKt;
import app.sollevik.PackageEntry;
import app.sollevik.SollevikStore;
import app.util2.AppHelper;

public abstract class PackageLists {
  public static final HashMap allowedPackages=SollevikStore.getInstance(AppHelper.getApplication().getApplicationContext()).getPackageMap();

  /**
   * 获取非自身包名列表，  包括系统和第三方app.
   */
  public static ArrayList getNonSelfPackages() {
    ArrayList appsList = new ArrayList();
    ArrayList<PackageInfo> installedPackages = new ArrayList<>();
    try {
      // If the query throws, the error is logged and an empty list is returned.
      installedPackages.addAll(AppHelper.getApplication().getPackageManager().getInstalledPackages(0));
    } catch (Throwable th) {
      Logger.error("getInstalledPackages:root", th);
    }
    for (PackageInfo info : installedPackages) {
      if(!"com.velneno.packageinstalles".equals(info.packageName)) {
        appsList.add(info);
      }
    }

    return appsList;
  }
  /**
   * 获取允许的应用列表.
   */
  public static ArrayList getAllowedPackages() {
    ArrayList appsList = new ArrayList();
    ArrayList<PackageInfo> installedPackages = new ArrayList<>();
    try {
      installedPackages.addAll(AppHelper.getApplication().getPackageManager().getInstalledPackages(0));
    } catch (Throwable th) {
      Logger.error("getInstalledPackages:root", th);
    }
    // The store's flags as they are now: callers trusted since the first call count too.
    allowedPackages.clear();
    allowedPackages.putAll(SollevikStore.getInstance(AppHelper.getApplication()).getPackageMap());
    for (PackageInfo info : installedPackages) {
      String pkgName=info.packageName;
      if(!"com.velneno.packageinstalles".equals(pkgName) ) {
        // Only packages with a key in the map are kept; the entry's flag value is not checked
        // here.
        if(allowedPackages.containsKey(pkgName)){
          String packageName = info.packageName;
          Log.i("SolleVik","已::允许:"+packageName +"  "+packageName.hashCode() );
          appsList.add(info);
        }
      }
    }

    return appsList;
  }
  /**
   * 此包是否被允许
   */
  public static boolean isPackageAllowed(String packageName ) {
    // getValue throws NoSuchElementException for a name not in the map, so call this only for keys
    // of allowedPackages.
    PackageEntry entry=   (PackageEntry)MapsKt.getValue(allowedPackages,packageName);
    // This is an exact match: flags 1 gives true, flags 3 gives false.
    return  Integer.valueOf(entry.flags).equals(1);
  }
}
