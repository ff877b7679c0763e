package app.listing;

import android.content.Context;

import androidx.lifecycle.OooOo0_2;
import androidx.lifecycle.OooOooO;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.listing.item.AppEntry;
import app.runtime.Intrinsics;

public final class AppListViewModel extends OooOooO {
  public final ConcurrentLinkedQueue<AppEntry> pendingItems;
  public final OooOo0_2 appsLiveData;
  public final OooOo0_2 appsResult;
  public final OooOo0_2 errorLiveData;
  public final OooOo0_2 sessionLiveData;
  public final OooOo0_2 sessionResult;

  public AppListViewModel(Context context) {
    Intrinsics.checkNotNullParameter("context", context);
    super();
    context.getPackageName();

    OooOo0_2 mutableLiveData = new OooOo0_2();
    // appsLiveData and appsResult are the same object, so a post through one is seen through the
    // other.
    this.appsLiveData = mutableLiveData;
    this.appsResult = mutableLiveData;
    OooOo0_2 mutableLiveData2 = new OooOo0_2();
    // sessionLiveData and sessionResult share one instance in the same way.
    this.sessionLiveData = mutableLiveData2;
    this.sessionResult = mutableLiveData2;
    this.errorLiveData = new OooOo0_2();
    // A concurrent queue, so loaders on other threads can add to it while it is read.
    this.pendingItems = new ConcurrentLinkedQueue<>();
  }
}
