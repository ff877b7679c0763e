package factory;

import android.content.Context;

import app.ui.InstallNotifier2;

/** The one progress notifier of the app, made on first use. */
public final class NotifierFactory {

    public InstallNotifier2 get(Context context) {
        InstallNotifier2 notifier = InstallNotifier2.Companion.getVolatileInstance();
        if (notifier == null) {
            synchronized (this) {
                notifier = InstallNotifier2.Companion.getVolatileInstance();
                if (notifier == null) {
                    notifier = new InstallNotifier2(0);
                    InstallNotifier2.Companion.setVolatileInstance(notifier);
                    InstallNotifier2.Companion.setInstance(notifier);
                }
            }
        }
        return notifier;
    }
}
