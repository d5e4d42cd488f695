/*
 * Carries a list of Bundles across a binder in pages so that no reply grows past the IPC size
 * limit. A caller in the same process gets the list straight from the object. Across processes,
 * fromBinder sends transaction code 1 with the next start index and collects bundles until a reply
 * ends with marker 0. On the serving side, onTransact fills each page starting at that index.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** Binder for Bundle transactions. */
public final class BundleListBinder extends Binder {

  /**
   * From API 30 this asks the platform for its suggested limit; older versions use 64 KiB.
   */
  public static final int maxIpcSizeBytes = Util.SDK_INT >= 30 ? IBinder.getSuggestedMaxIpcSizeBytes() : 64 * 1024;

  public final ImmutableCollection2 bundles;

  public BundleListBinder(List<Bundle> bundles) {
    this.bundles = ImmutableCollection2.copyOf(bundles);
  }

  public static ImmutableCollection2 fromBinder(IBinder binder) {
    if (binder instanceof BundleListBinder) {
      return ((BundleListBinder) binder).bundles;
    }
    // Each bundle in a reply is preceded by 1; the reply ends with 2 if more remain, else 0.
    int marker = 1;
    int readIndex = 0;
    ImmutableListBuilder listBuilder = ImmutableCollection2.builder();
    while (marker != 0) {
      Parcel parcel = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
        // The start index tells the serving side where to resume after the previous page.
        parcel.writeInt(readIndex);
        try {
          binder.transact(1, parcel, reply, 0);
        } catch (RemoteException e) {
          throw new RuntimeException(e);
        }
        while (true) {
          marker = reply.readInt();
          if (marker != 1) {
            break;
          }
          Bundle bundle = reply.readBundle();
          // A null bundle fails here with a NullPointerException.
          bundle.getClass();
          listBuilder.add(bundle);
          readIndex++;
        }
      } finally {
        reply.recycle();
        parcel.recycle();
      }
    }
    return listBuilder.build();
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code != 1) {
      return super.onTransact(code, data, reply, flags);
    }
    if (reply == null) {
      return false;
    }
    ImmutableCollection2 bundles = this.bundles;
    int count = bundles.size();
    int i = data.readInt();
    // The size is checked before each write, so a page always holds at least one bundle and may
    // exceed the limit by one bundle.
    while (i < count && reply.dataSize() < maxIpcSizeBytes) {
      reply.writeInt(1);
      reply.writeBundle((Bundle) bundles.get(i));
      i++;
    }
    // For example, with 5 bundles and room for 3, the reply is 1,b0,1,b1,1,b2 followed by 2, and
    // the reader's next request starts at index 3.
    reply.writeInt(i < count ? 2 : 0);
    return true;
  }
}
