/*
 * Client-side Binder proxy for RemoteBundleService: sendBundle writes the interface token, a
 * status and an optional Bundle into a Parcel, then sends it to the remote as transaction 1.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteBundleProxy implements RemoteBundleService {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void sendBundle(int status, Bundle bundle) throws RemoteException {
        Parcel _parcel = Parcel.obtain();

        try {
            _parcel.writeInterfaceToken(RemoteBundleService.DESCRIPTOR);
            _parcel.writeInt(status);
            if (bundle != null) {
                // The 1/0 marker tells the receiver whether Bundle data follows.
                _parcel.writeInt(1);
                bundle.writeToParcel(_parcel, 0);
            } else {
                _parcel.writeInt(0);
            }
            // FLAG_ONEWAY with a null reply parcel returns without waiting for the remote; the
            // finally block recycles the parcel even if transact throws.
            remote.transact(1, _parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            _parcel.recycle();
        }
    }
}
