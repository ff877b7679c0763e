package app.installer4;

import app.crash.ServiceCache;

/** Where the app keeps its connection to the privileged service. */
public final class PrivilegedService {
    /**
     * The one shared instance.
     */
    public static final PrivilegedService INSTANCE = new PrivilegedService();

    /**
     * Holds a ServiceCache, typed as Object.
     */
    public final Object cache = new ServiceCache();
}
