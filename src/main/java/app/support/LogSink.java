/*
 * Callback contract that receives one log message together with its java.util.logging severity
 * level.
 */
package app.support;

import java.util.logging.Level;

public interface LogSink {
    void log(Level level, String message);
}
