/*
 * Holds one shared lazily computed value, built by AppUtils.lazyOf from
 * NotificationServiceProvider.instance.
 */
package sollevik.lifecycle;

import lazy.LazyValue;

import app.support.AppUtils;

public abstract class NotificationServiceHolder {

    public static final LazyValue notificationManagerProvider = AppUtils.lazyOf(NotificationServiceProvider.instance);
}
