package app.remote;

import android.os.IBinder;

import app.crash.ServiceCache;

/** Forgets the cached privileged service when its process dies. */
public final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    private final ServiceCache holder;

    public ServiceDeathRecipient(ServiceCache holder) {
        this.holder = holder;
    }

    @Override
    public void binderDied() {
        // Cleared under holder.lock, so this does not race other code that holds that lock.
        synchronized (holder.lock) {
            holder.service = null;
        }
    }
}
