package app.installer4;

import app.crash.CrashCallback;

/** Where the app keeps its connection to the privileged service. */
public final class LimitedExecutor {
    public static final LimitedExecutor DEFAULT_POOL = new LimitedExecutor();

    public final Object callback = new CrashCallback();
}
