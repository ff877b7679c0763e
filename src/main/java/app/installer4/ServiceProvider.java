/*
 * Wraps Shizuku's binder in an IRemoteService whose process method runs the given command through
 * AppUtils.runShellCommand.
 */
package app.installer4;

import android.os.IBinder;

import app.utils.AppUtils;
import rikka.shizuku.Shizuku;

/** The privileged service over Shizuku's binder: its commands run in Shizuku's shell. */
public final class ServiceProvider {

    public static IRemoteService getService() {
        IBinder binder = Shizuku.getBinder();
        if (binder == null) {
            // Thrown when Shizuku has not yet sent its binder, so callers must wait for the binder
            // first.
            throw new IllegalStateException("Shizuku binder not received");
        }
        return new IRemoteService() {
            @Override
            public void process(String command) {
                // An empty command runs nothing; the shell result is not passed back, since
                // process returns void.
                if (!command.isEmpty()) {
                    AppUtils.runShellCommand(command);
                }
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
