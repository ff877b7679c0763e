/*
 * Loads every installed package except this app's own, keeps those that contain code, sorts them
 * with AppListComparator and posts the result to sessionLiveData. It runs as a Kotlin suspend
 * lambda like AllAppsLoader: invoke creates a fresh copy carrying the same model and sort mode and
 * runs invokeSuspend directly, and invokeSuspend never suspends. The sorted entries are also
 * appended to the model's pendingItems queue.
 */
package app.listing;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.listing.item.AppEntry;
import app.log2.Logger;
import kotlin.ResultKt;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlinx.coroutines.CoroutineScope;
import app.support.AppUtils;
import app.viewmodel.ResourceStatus;
import app.viewmodel.Resource;

public final class SortedAppsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AppListViewModel model;
  public final int sortMode;

  public SortedAppsLoader(AppListViewModel appListViewModel,int sortMode, Continuation continuation) {
    super(2, continuation);
    this.model=appListViewModel;
    this.sortMode=sortMode;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new SortedAppsLoader(model,sortMode,continuation);
  }

  @Override // Function2
  public final Object invoke(Object obj, Object obj2) {
    SortedAppsLoader loader= (SortedAppsLoader)create((CoroutineScope) obj, (Continuation) obj2);
    loader.invokeSuspend(IntrinsicsKt.getCOROUTINE_SUSPENDED());
    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    ResultKt.throwOnFailure($result);
    try {

      List<AppEntry> packages = new ArrayList<>();
      List<PackageInfo> appsList = PackageLists.getNonSelfPackages();
      for (PackageInfo pkgInfo : appsList) {
         // Packages without FLAG_HAS_CODE, meaning they have no code of their own, are skipped.
         if((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_HAS_CODE) != 0)
         {
           AppEntry entry = new AppEntry(pkgInfo);
           packages.add(entry);
         }
      }

      // Fresh refs start false; outside mode 999 the comparator never sets them, so the order then
      // falls to the PackageInfo key alone.
      BooleanRef leftChecked = new BooleanRef();
      BooleanRef rightChecked = new BooleanRef();
      Collections.sort(packages, new AppListComparator(sortMode, leftChecked, rightChecked, model));

      // An empty list is only logged; it is still posted as a success.
      if (packages.size() == 0) {
        Logger.warn("lists.size==0");

      }
      // Entries are appended, so the queue also keeps the entries from earlier runs.
      model.pendingItems.addAll(packages);
      model.sessionLiveData.postValue(new Resource(ResourceStatus.SUCCESS, packages, Resource.NO_ERROR));

    } catch (CancellationException  ignored) {
    } catch (Throwable throwable){
      model.sessionLiveData.postValue(AppUtils.errorResult(throwable, null));
    }
    return (Object) IntrinsicsKt.getCOROUTINE_SUSPENDED();
  }
}
