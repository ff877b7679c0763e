/*
 * Supplies empty bodies for the IUidObserver callbacks, so a subclass overrides only the UID
 * events it needs.
 */
package app.process;

import android.app.IUidObserver;
import android.os.Parcel;
import android.os.RemoteException;

public class UidObserverStub extends IUidObserver.Stub {

    @Override
    public void onUidActive(int uid) throws RemoteException {
    }

    @Override
    public void onUidCachedChanged(int uid, boolean cached) throws RemoteException {
    }

    @Override
    public void onUidGone(int uid, boolean disabled) throws RemoteException {
    }

    @Override
    public void onUidIdle(int uid, boolean disabled) throws RemoteException {
    }

    public void onUidStateChanged(int uid, int procState, long procStateSeq) throws RemoteException {
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any failure while dispatching a transaction is treated as handled
        try {
            // Returning true on error also keeps the exception from propagating out of this binder
            // call.
            return super.onTransact(code, data, reply, flags);
        } catch (Throwable unused) {
            return true;
        }
    }
}
