/*
 * Returns two ActivityManager constants, the unknown process state and the active UID observer
 * flag, through static getters.
 */
package app.process;

import android.app.ActivityManager;

public abstract class ProcessStates {

    public static int getProcessStateUnknown() {
        return ActivityManager.PROCESS_STATE_UNKNOWN;
    }

    public static int getUidObserverActive() {
        return ActivityManager.UID_OBSERVER_ACTIVE;
    }
}
