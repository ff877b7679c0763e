/*
 * Hands out one shared ProgressNotifier. A lock-free read of the volatile slot serves the usual
 * case, and only a miss takes this factory's lock to create the notifier.
 */
package factory;

import android.content.Context;

import app.ui.ProgressNotifier;

/** The one progress notifier of the app, made on first use. */
public final class NotifierFactory {

    public ProgressNotifier get(Context context) {
        ProgressNotifier notifier = ProgressNotifier.Companion.getVolatileInstance();
        if (notifier == null) {
            synchronized (this) {
                // Read again under the lock, so two threads that both missed on the same factory
                // end up with one notifier between them.
                notifier = ProgressNotifier.Companion.getVolatileInstance();
                if (notifier == null) {
                    notifier = new ProgressNotifier(0);
                    // Published to the volatile slot that the unlocked check reads, and to the
                    // plain instance slot as well.
                    ProgressNotifier.Companion.setVolatileInstance(notifier);
                    ProgressNotifier.Companion.setInstance(notifier);
                }
            }
        }
        return notifier;
    }
}
