/*
 * Orders AppEntry items for the app list: entries marked checked come first, and entries with the
 * same mark are ordered by a long key taken from their PackageInfo, largest first. In mode 999 the
 * mark is whether the module config's app list holds the package name. In other modes the two
 * shared BooleanRef flags are left as the caller set them.
 */
package app.listing;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velneno.packageinstalles.ui.modApks.Config.JsonConfig;
import com.velneno.packageinstalles.ui.modApks.Config.ModConfig;

import java.util.Collections;
import java.util.Comparator;

import app.listing.item.AppEntry;
import kotlin.jvm.internal.Ref.BooleanRef;
import app.util2.AppHelper;

public final class AppListComparator implements Comparator{
  public final BooleanRef leftChecked;
  public final AppListViewModel model;
  public final BooleanRef rightChecked;
  public final int sortMode;

  public AppListComparator( int sortMode, BooleanRef leftChecked, BooleanRef rightChecked, AppListViewModel model) {
    this.sortMode = sortMode;
    this.leftChecked = leftChecked;
    this.rightChecked = rightChecked;
    this.model=model;
  }


  @Override
  public final int compare(Object left,Object right) {
    AppEntry o1= (AppEntry) left;
    AppEntry o2= (AppEntry) right;

    if (sortMode == 999) {//模块配置模式排序

      JsonConfig configHelper = ModConfig.config;
      leftChecked.element =    configHelper.getAppLists().containsKey((o1).packageName);
      rightChecked.element =configHelper.getAppLists().containsKey((o2).packageName);
    }
    int result;

    // Example: o1 in the config and o2 not gives -1, so o1 sorts ahead.
    if (leftChecked.element != rightChecked.element) {

      if(leftChecked.element){
        result=-1;
      }else
      {
          result = 1;
      }
    }
    else {

      PackageManager pm = AppHelper.getApplication().getPackageManager();
      new ApplicationInfo.DisplayNameComparator(pm);
      // reverseOrder flips the ascending key order, so an entry with key 20 sorts before one with
      // key 10.
      Comparator newestFirst=Collections.reverseOrder(Comparator.comparingLong(new LongKeySelector(0)));
      result = newestFirst.compare(o1.packageInfo, o2.packageInfo);
    }

    return result;
  }
}
