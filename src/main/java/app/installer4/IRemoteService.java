package app.installer4;

import android.os.IInterface;
import android.os.RemoteException;

/** The app's privileged service (run by Shizuku or Sui): it runs a command it is given. */
public interface IRemoteService extends IInterface {
    /**
     * Callers must handle RemoteException, which the interface declares.
     */
    void process(String command) throws RemoteException;
}
