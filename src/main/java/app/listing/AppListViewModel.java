/*
 * Holds the app list state shared by the loaders and the UI: appsLiveData gets AllAppsLoader
 * results, sessionLiveData gets SortedAppsLoader results, errorLiveData gets AllAppsLoader
 * failures, and pendingItems queues the sorted entries.
 */
package app.listing;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.listing.item.AppEntry;
import kotlin.jvm.internal.Intrinsics;

public final class AppListViewModel extends ViewModel {
  /**
   * A concurrent queue, so entries can be added from off the main thread.
   */
  public final ConcurrentLinkedQueue<AppEntry> pendingItems;
  public final MutableLiveData appsLiveData;
  public final MutableLiveData errorLiveData;
  public final MutableLiveData sessionLiveData;

  public AppListViewModel(Context context) {
    super();
    Intrinsics.checkNotNullParameter(context, "context");
    context.getPackageName();

    this.appsLiveData = new MutableLiveData();
    this.sessionLiveData = new MutableLiveData();
    this.errorLiveData = new MutableLiveData();
    this.pendingItems = new ConcurrentLinkedQueue<>();
  }
}
