package app.log;

import android.util.Log;

import java.util.logging.Level;

import app.support.LogSink;

/**
 * A {@link LogSink} which writes log records to
 * <a href="https://developer.android.com/studio/command-line/logcat.html"
 * target="_blank">Logcat</a> under the {@code EventBus} tag.
 * <p>
 * The JUL log level is mapped to an android log level by its numeric value: below 500 is
 * logged via {@link Log#VERBOSE}, below 800 via {@link Log#DEBUG}, below 900 via
 * {@link Log#INFO}, below 1000 via {@link Log#WARN} and everything above via {@link Log#ERROR}.
 */
public final class LogcatLogger implements LogSink {

    /**
     * Whether the class {@code android.util.Log} is present on the current platform.
     */
    public static final boolean HAS_ANDROID_LOG;

    static {
        boolean hasAndroidLog;
        try {
            // Only probes for the class, so this also works off Android, where the lookup fails
            // and the flag is false.
            Class.forName("android.util.Log");
            hasAndroidLog = true;
        } catch (ClassNotFoundException e) {
            hasAndroidLog = false;
        }
        HAS_ANDROID_LOG = hasAndroidLog;
    }

    @Override
    public void log(Level logLevel, String message) {
        // Level.OFF has the highest int value, so without this check it would be logged as ERROR.
        if (logLevel != Level.OFF) {
            Log.println(toAndroidLogLevel(logLevel), "EventBus", message);
        }
    }

    /**
     * Example: FINE (500) maps to DEBUG, INFO (800) to INFO, WARNING (900) to WARN, SEVERE (1000)
     * to ERROR.
     */
    private static int toAndroidLogLevel(Level level) {
        final int verboseThreshold = 800;
        final int infoThreshold = 900;
        final int warnThreshold = 1000;
        int levelValue = level.intValue();
        if (levelValue < verboseThreshold) {
            if (levelValue < 500) {
                return Log.VERBOSE;
            } else {
                return Log.DEBUG;
            }
        } else if (levelValue < infoThreshold) {
            return Log.INFO;
        } else if (levelValue < warnThreshold) {
            return Log.WARN;
        } else {
            return Log.ERROR;
        }
    }
}
