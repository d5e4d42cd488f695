package unnamed;

import android.os.RemoteException;

import java.util.List;

/** Replaces a range of items through the session binder. */
public final class ProxyCallbackSender implements kg3 {
  public final ng3 host;
  public final List items;
  public final int rangeStart;
  public final int rangeEnd;

	public ProxyCallbackSender(
    ng3 host, List items, int rangeStart, int rangeEnd) {
    this.host = host;
    this.items = items;
    this.rangeStart = rangeStart;
    this.rangeEnd = rangeEnd;
  }

  @Override
  public final void c(wf2 callback, int sequence)
      throws RemoteException {
    qi2 builder = si2.o();
    for (int i = 0; i < this.items.size(); i++) {
      builder.a(((ph3) this.items.get(i)).d(true));
    }
    ys4 items = builder.g();
    f20 bundleListBinder = new f20(items);
    // Older interface versions have no replace call: add the new items, then remove the old range.
    if (this.host.l.a.c >= 2) {
      callback.E(this.host.c, sequence, rangeStart, rangeEnd, bundleListBinder);
    } else {
      // The older path makes two calls: rangeEnd goes to the first and the full range to the
      // second. Both carry the same sequence number.
      callback.J(this.host.c, sequence, rangeEnd, bundleListBinder);
      callback.B(
          this.host.c, sequence, rangeStart, rangeEnd);
    }
  }
}
