/*
 * Callback that receives an int status for a remote session.
 */
package unnamed;

import android.os.RemoteException;

public interface RemoteStatusListener {
    void notifyStatus(RemoteSession session, int status) throws RemoteException;
}
