package app.listing;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.listing.item.AppEntry;
import kotlin.jvm.internal.Intrinsics;

public final class AppListViewModel extends ViewModel {
  public final ConcurrentLinkedQueue<AppEntry> pendingItems;
  public final MutableLiveData appsLiveData;
  public final MutableLiveData appsResult;
  public final MutableLiveData errorLiveData;
  public final MutableLiveData sessionLiveData;
  public final MutableLiveData sessionResult;

  public AppListViewModel(Context context) {
    super();
    Intrinsics.checkNotNullParameter(context, "context");
    context.getPackageName();

    MutableLiveData mutableLiveData = new MutableLiveData();
    // appsLiveData and appsResult are the same object, so a post through one is seen through the
    // other.
    this.appsLiveData = mutableLiveData;
    this.appsResult = mutableLiveData;
    MutableLiveData mutableLiveData2 = new MutableLiveData();
    // sessionLiveData and sessionResult share one instance in the same way.
    this.sessionLiveData = mutableLiveData2;
    this.sessionResult = mutableLiveData2;
    this.errorLiveData = new MutableLiveData();
    // A concurrent queue, so loaders on other threads can add to it while it is read.
    this.pendingItems = new ConcurrentLinkedQueue<>();
  }
}
