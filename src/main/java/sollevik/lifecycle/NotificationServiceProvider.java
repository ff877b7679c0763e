/*
 * Supplies the NotificationManager system service on each get2 call, looking it up through
 * SystemServiceLocator with the context returned by AppHelper.getApplication.
 */
package sollevik.lifecycle;

import android.app.NotificationManager;

import app.callbacks.ValueProvider;
import app.util2.AppHelper;
import runtime.Intrinsics;
import runtime.ServiceProviderBase;
import compat.SystemServiceLocator;

public final class NotificationServiceProvider extends ServiceProviderBase implements ValueProvider {

    public NotificationServiceProvider(int i) {
        super(i);
    }

    /**
     * The shared instance that NotificationServiceHolder passes to AppUtils.lazyOf.
     */
    public static final NotificationServiceProvider instance =new NotificationServiceProvider(0);

    @Override
    public final Object get2() {
        Object systemService = SystemServiceLocator.getSystemService(AppHelper.getApplication(), NotificationManager.class);
        Intrinsics.checkNotNull(systemService);
        return systemService;
    }
}
