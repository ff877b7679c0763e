/*
 * Supplies empty bodies for the IProcessObserver callbacks, so a subclass overrides only the
 * process events it needs.
 */
package app.process;

import android.app.IProcessObserver;
import android.os.RemoteException;

public class ProcessObserverStub extends IProcessObserver.Stub {

    @Override
    public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) throws RemoteException {
    }

    @Override
    public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) throws RemoteException {
    }

    @Override
    public void onProcessDied(int pid, int uid) throws RemoteException {
    }

    public void onProcessStateChanged(int pid, int uid, int procState) throws RemoteException {
    }
}
