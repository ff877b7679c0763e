package app.listing;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import app.callbacks.Combiner;
import app.continuation.Continuation;
import app.coroutines.SuspendLambda;
import app.intrinsics.CoroutineIntrinsics;
import app.results.ErrorFormatter;
import app.scope.CoroutineScope;
import app.support.AppUtils;

/**
 * 加载允许的应用列表
 */
public final class AllAppsLoader extends SuspendLambda implements Combiner {
  public final AppListViewModel model;

  public AllAppsLoader(AppListViewModel appListViewModel, Continuation continuation) {
    super(continuation);
    this.model=appListViewModel;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new AllAppsLoader(model, continuation);
  }

  @Override // app.callbacks.Combiner
  public final Object combine(Object obj, Object obj2) {
    AllAppsLoader loader= (AllAppsLoader)create((CoroutineScope) obj, (Continuation) obj2);
    loader.invokeSuspend(CoroutineIntrinsics.COROUTINE_SUSPENDED);
    return CoroutineIntrinsics.COROUTINE_SUSPENDED;
  }

  /**
   * Walks the allowed packages; failures are posted to both appsLiveData and errorLiveData, and
   * cancellation is swallowed.
   */
  @Override
  public final Object invokeSuspend(Object $result) {
    ErrorFormatter.throwOnFailure($result);
    try {

      List<PackageInfo> packages = new ArrayList<>();
      List<String> allowedAppList =new ArrayList<>();
      List<PackageInfo> appsList = PackageLists.getAllowedPackages();
      for (PackageInfo app : appsList) {
        packages.add(app);
        String packageName=app.packageName;
        // isPackageAllowed looks up a map entry for the name and reads its flags, so a name with
        // no entry in allowedPackages reaches that read without one.
        int uid=app.applicationInfo.uid;
        boolean b=PackageLists.isPackageAllowed(packageName );
        if(b){
          allowedAppList.add(app.packageName);
        }
      }

    } catch (CancellationException  ignored) {
    } catch (Throwable combiner){
      model.appsLiveData.OooO0o(AppUtils.errorResult(combiner, null));
      // The second argument differs between the two posts: null for appsLiveData, 0 for
      // errorLiveData.
      model.errorLiveData.OooO0o(AppUtils.errorResult(combiner, new Integer(0)));
    }
    return (Object) CoroutineIntrinsics.COROUTINE_SUSPENDED;
  }
}
