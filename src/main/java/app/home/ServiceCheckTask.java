package app.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import rikka.shizuku.Shizuku;
import app.crash.ServiceCache;
import app.installer4.IRemoteService;
import app.installer4.PrivilegedService;
import app.installer4.ServiceProvider;
import kotlin.jvm.internal.Intrinsics;
import app.log2.Logger;
import app.remote.ServiceDeathRecipient;
import kotlinx.coroutines.BuildersKt;
import app.utils.AppUtils;

public final class ServiceCheckTask implements Runnable {

	public final int mode;
	public final StatusViewHolder holder;

	public ServiceCheckTask(StatusViewHolder statusHolder, int taskMode) {
		mode = taskMode;
		holder = statusHolder;
	}

	/**
	 * Mode 0 checks binding and permission; any other mode connects to the remote service or, if
	 * unbound, opens the Shizuku app.
	 */
	@Override public final void run() {
		try {
			switch (mode) {
				case 0: {
					StatusViewHolder statusHolder = holder;
					Intrinsics.checkNotNullParameter(statusHolder, "this$0");
					// Holding serviceLock keeps two checks on the same holder from requesting
					// permission or refreshing at once.
					synchronized (statusHolder.serviceLock) {
						// Fails only when neither the bound check nor the binder registry reports
						// a service.
						if (!statusHolder.ensureBound() && !Shizuku.pingBinder()) {
							throw new RuntimeException("Sui isn\'t available");
						}
						if (Shizuku.checkSelfPermission() != PackageManager.PERMISSION_GRANTED) {
							// Permission is requested only when not already granted; a false
							// result aborts with an exception.
							if (!((Boolean) BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
								new PermissionCallable(null)))
									.booleanValue()) {
								throw new RuntimeException("未授予 许可");
							}
							((PackageViewModel) statusHolder.data).refresh(true);
						}
					}
					return;
				}
				default: {
					StatusViewHolder statusHolder = holder;
					Intrinsics.checkNotNullParameter(statusHolder, "this$0");
					if (statusHolder.ensureBound()) {
						PrivilegedService.INSTANCE.getClass();
						Logger.info("确实: 超时取消2");
						ServiceCache cache = (ServiceCache) PrivilegedService.INSTANCE.cache;
						IRemoteService iRemoteService;
						// The cached service is read, created and linked to death under the
						// cache lock so one instance is shared.
						synchronized (cache.lock) {
							iRemoteService = (IRemoteService) cache.service;
							boolean fetched = iRemoteService == null;
							if (iRemoteService == null) {
								if (Shizuku.pingBinder()) {
									Logger.info("超时取消");
									iRemoteService = ServiceProvider.getService();
								} else {
									iRemoteService = ServiceProvider.getService();
								}
								cache.service = iRemoteService;
							}
							// A service is linked to death once, when it is fetched. If linking fails
							// the cached service is cleared, so the next run fetches a new one
							// instead of reusing it.
							try {
								if (fetched) iRemoteService.asBinder().linkToDeath((ServiceDeathRecipient) cache.deathRecipient, 0);
							} catch (RemoteException e) {
								cache.service = null;
								throw new RemoteException(e.getMessage());
							}
						}
						// Runs outside the lock, so a slow remote call does not block other users
						// of the cache.
						iRemoteService.process("");
						return;
					}
					Intent launchIntentForPackage =
							statusHolder.rootView
									.getContext()
									.getPackageManager()
									.getLaunchIntentForPackage("moe.shizuku.privileged.api");
					// With no launch intent for the package nothing happens and no error is
					// raised.
					if (launchIntentForPackage != null) {
						AppUtils.startActivitySafely(
								statusHolder.rootView.getContext(), launchIntentForPackage, "not shizuku");
						return;
					}
					return;
				}
			}
		} catch (Throwable thrown) {
			// This runs on a thread of its own, where a throw would end the app: the failure is
			// shown on the card's screen instead, as the click's other failures are.
			Logger.error(thrown);
			holder.rootView.post(() -> android.widget.Toast.makeText(holder.rootView.getContext(), String.valueOf(thrown.getMessage()), android.widget.Toast.LENGTH_SHORT).show());
		}
	}

	// Rethrows any throwable, checked or not, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
