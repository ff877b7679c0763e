package app.crash;

import app.remote.ServiceDeathRecipient;

/** The cached privileged service, dropped when its process dies. */
public final class ServiceCache {
    /**
     * Guards service.
     */
    public final Object lock = new Object();
    public Object service;
    /**
     * Built with this cache, so a death clears this one.
     */
    public final Object deathRecipient = new ServiceDeathRecipient(this);
}
