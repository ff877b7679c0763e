package app.sollevik;

import android.app.NotificationManager;
import android.content.Context;

import notifications.Notifier;
import app.util2.AppHelper;

/**
 * Supplies application-level objects, selected by kind.
 */
public final class ContextSource extends o000Oo0O.OooO0oo_2 implements app.callbacks.OooO00o_2 {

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
    public final Object OooO00o() {
        switch (this.kind) {
            case 0:
                return AppHelper.getApplication().getContentResolver();
            case 1:
                Context context = AppHelper.getApplication();
                // The file name is the package name plus "_preferences", which matches the default
                // shared preferences file.
                return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            case 2:
                Context context2 = AppHelper.getApplication();
                // Each call builds a new Notifier, unlike the shared objects returned by the other
                // kinds.
                Notifier notifier = new Notifier();
                NotificationManager notificationManager = (NotificationManager) context2.getSystemService(Context.NOTIFICATION_SERVICE);
                return notifier;
            default:
                return AppHelper.getApplication().getPackageManager();
        }
    }
}
