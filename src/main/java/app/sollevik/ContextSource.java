package app.sollevik;


import androidx.core.app.NotificationManagerCompat;

import app.support.AppUtils;
import app.util2.AppHelper;

/**
 * Supplies application-level objects, selected by kind.
 */
public final class ContextSource extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public static final ContextSource contentResolver = new ContextSource(0, 0);
    public static final ContextSource preferences = new ContextSource(0, 1);
    public static final ContextSource notifications = new ContextSource(0, 2);
    public static final ContextSource packageManagerSource = new ContextSource(0, 3);

    public final int kind;

    /**
     * kind picks the object returned. 0 is the content resolver, 1 the default-named shared
     * preferences, 2 a new Notifier, and any other value the package manager.
     */
    public ContextSource(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AppHelper.getApplication().getContentResolver();
            case 1:
                // The app's "settings" preferences, which the settings screen writes.
                return AppUtils.prefs;
            case 2:
                // Each call builds a new notifier, unlike the shared objects returned by the other
                // kinds.
                return NotificationManagerCompat.from(AppHelper.getApplication());
            default:
                return AppHelper.getApplication().getPackageManager();
        }
    }
}
