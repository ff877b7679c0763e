package core;

import java.util.HashMap;

/**
 * Start-up time stamps (step name to wall-clock milliseconds); one instance, made by ROApplication.
 */
public final class StartupTimer {
    /**
     * Null until assigned. The HashMap is not thread-safe.
     */
    public static StartupTimer instance;
    public final HashMap<String, Long> timestamps = new HashMap<>();
}
