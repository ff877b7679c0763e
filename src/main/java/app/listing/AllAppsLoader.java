/*
 * Loads the installed apps whose names are in the stored allow map and posts them to
 * AppListViewModel as AppEntry items. It runs as a Kotlin suspend lambda: invoke builds a fresh
 * copy through create and runs invokeSuspend at once, and invokeSuspend does all the work without
 * suspending. On success the list goes to appsLiveData. On any failure other than cancellation the
 * error goes to both appsLiveData and errorLiveData.
 */
package app.listing;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import app.support.AppUtils;

/**
 * 加载允许的应用列表
 */
public final class AllAppsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AppListViewModel model;

  public AllAppsLoader(AppListViewModel appListViewModel, Continuation continuation) {
    super(2, continuation);
    this.model=appListViewModel;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new AllAppsLoader(model, continuation);
  }

  @Override // Function2
  public final Object invoke(Object obj, Object obj2) {
    AllAppsLoader loader= (AllAppsLoader)create((CoroutineScope) obj, (Continuation) obj2);
    // The body never suspends, so the whole load finishes inside this call before
    // COROUTINE_SUSPENDED is returned.
    loader.invokeSuspend(IntrinsicsKt.getCOROUTINE_SUSPENDED());
    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    ResultKt.throwOnFailure($result);
    // A cancelled load is dropped silently and posts nothing, while any other throwable is turned
    // into error results.
    try {

      List<PackageInfo> packages = new ArrayList<>();
      List<String> allowedAppList =new ArrayList<>();
      List<PackageInfo> appsList = PackageLists.getAllowedPackages();
      for (PackageInfo app : appsList) {
        packages.add(app);
        String packageName=app.packageName;
        int uid=app.applicationInfo.uid;
        // Every name here came from the keys of the allow map, so the lookup inside
        // isPackageAllowed finds an entry.
        if(PackageLists.isPackageAllowed(packageName )){
          allowedAppList.add(app.packageName);
        }
      }

      // The allowed apps go to the list's observers.
      List<app.listing.item.AppEntry> entries = new ArrayList<>();
      for (PackageInfo app : packages) {
        entries.add(new app.listing.item.AppEntry(app));
      }
      model.appsLiveData.postValue(new app.viewmodel.Resource(app.viewmodel.ResourceStatus.SUCCESS, entries, app.viewmodel.Resource.NO_ERROR));
    } catch (CancellationException  ignored) {
    } catch (Throwable failure){
      model.appsLiveData.postValue(AppUtils.errorResult(failure, null));
      model.errorLiveData.postValue(AppUtils.errorResult(failure, 0));
    }
    return (Object) IntrinsicsKt.getCOROUTINE_SUSPENDED();
  }
}
