package app.remote;

import android.os.IBinder;

import app.crash.CrashCallback;

/** Forgets the cached privileged service when its process dies. */
public final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    private final CrashCallback holder;

    public ServiceDeathRecipient(CrashCallback holder) {
        this.holder = holder;
    }

    @Override
    public void binderDied() {
        synchronized (holder.lock) {
            holder.service = null;
        }
    }
}
