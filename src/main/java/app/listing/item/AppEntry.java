/*
 * Wraps one PackageInfo for the app list and keeps its ApplicationInfo and package name at hand;
 * label stays null until AppViewHolder.bind loads it once with the shared PackageManager.
 */
package app.listing.item;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util2.AppHelper;

public final class AppEntry  {

  public static final PackageManager packageManager = AppHelper.getApplication().getPackageManager();
  public String label;
  public final ApplicationInfo applicationInfo;
  public final PackageInfo packageInfo;
  public final String packageName;


  /**
   * packageInfo and its applicationInfo must be non-null, because the uid read dereferences
   * applicationInfo.
   */
  public   AppEntry(PackageInfo packageInfo) {
    this. applicationInfo = packageInfo.applicationInfo;
    this. packageInfo = packageInfo;
    var uid = this.applicationInfo.uid;
    this. packageName = packageInfo.packageName;
    var v= packageInfo.getLongVersionCode();

  }


}
