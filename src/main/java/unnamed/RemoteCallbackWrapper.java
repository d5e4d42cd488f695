/*
 * Deferred session call that captures a session, item and position, then forwards them with the
 * given int index to a SessionBinder, sending the item as toBundle(true).
 */
package unnamed;

import android.os.RemoteException;

public final class RemoteCallbackWrapper implements RemoteSessionCall {
    public final RemoteSessionImpl session;
    public final ContentLambda3 item;
    public final long positionMs;

    public RemoteCallbackWrapper(RemoteSessionImpl session, ContentLambda3 item, long positionMs) {
        this.session = session;
        this.item = item;
        this.positionMs = positionMs;
    }

    @Override
    public final void execute(SessionBinder binder, int i) throws RemoteException {
        binder.setMediaItemAtPosition(this.session.callback, i, this.item.toBundle(true), this.positionMs);
    }
}
