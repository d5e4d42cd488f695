/*
 * Runs one of three jobs chosen by kind, using four untyped slots whose meaning depends on that
 * kind. Kind 0 closes a menu and may then run an entry's action. Kind 1 removes a subscription
 * from a browser service connection. Any other kind, including the 2 set by the four-argument
 * constructor, calls a Callable and stores either its result or its error. It then counts down a
 * latch so a waiting thread can read the holders.
 */
package unnamed;

import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object target;

    /**
     * Builds kind 2: a result holder, the Callable to run, an error holder and the latch to
     * release.
     */
    public BackgroundTask(ResultHolder resultHolder, Callable callable, ErrorHolder errorHolder, CountDownLatch latch) {
        this.kind = 2;
        this.first = resultHolder;
        this.second = callable;
        this.third = errorHolder;
        this.target = latch;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean removed;
        Object target = this.target;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                CascadingPopup popup = (CascadingPopup) ((MenuHost) target).popup;
                MenuEntry entry = (MenuEntry) second;
                MenuInfo menuInfo = (MenuInfo) first;
                // closingImmediately is true only while close(false) runs and is reset to false
                // right after.
                if (menuInfo != null) {
                    popup.closingImmediately = true;
                    menuInfo.menu.close(false);
                    popup.closingImmediately = false;
                }
                // Action code 4 runs only for an enabled entry that also has a submenu; otherwise
                // the task just ends.
                if (entry.isEnabled() && entry.hasSubMenu()) {
                    ((MenuModel) third).performAction(entry, null, 4);
                    return;
                }
                return;
            case 1:
                BinderHolder binderHolder = (BinderHolder) target;
                String str = (String) second;
                Messenger messenger = (Messenger) ((BinderHolder) first).value;
                IBinder binder = messenger.getBinder();
                BrowserService service = (BrowserService) binderHolder.value;
                ConnectionRecord record = (ConnectionRecord) service.connections.get(binder);
                // For an unregistered callback binder the method logs and returns before
                // currentConnection is touched.
                if (record == null) {
                    Log.w("MBServiceCompat", "removeSubscription for callback that isn't registered id=" + str);
                    return;
                }
                boolean found = false;
                IBinder token = (IBinder) third;
                HashMap hashMap = record.subscriptions;
                try {
                    // A null token removes the whole subscription list for the id. A non-null
                    // token removes only pairs whose first element is that same token, compared by
                    // identity, and the id key is dropped once its list empties. Example: for
                    // [(t,a),(u,b)], removing token t leaves [(u,b)]; removing u afterwards
                    // empties the list and deletes the key.
                    if (token == null) {
                        if (hashMap.remove(str) != null) {
                            removed = true;
                        } else {
                            removed = false;
                        }
                    } else {
                        List list = (List) hashMap.get(str);
                        if (list != null) {
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                if (token == ((TokenPair) it.next()).first) {
                                    it.remove();
                                    found = true;
                                }
                            }
                            if (list.size() == 0) {
                                hashMap.remove(str);
                            }
                        }
                        removed = found;
                    }
                } finally {
                    // the current connection is cleared whether or not removal succeeded
                    service.currentConnection = null;
                }
                // Both outcomes end the task; a failed removal only logs a warning.
                if (!removed) {
                    Log.w("MBServiceCompat", "removeSubscription called for " + str + " which is not subscribed");
                    return;
                }
                return;
            default:
                // countDown runs after both success and exception, so a waiter is always released,
                // and exactly one of the two holders has been written.
                try {
                    ((ResultHolder) first).value = ((Callable) second).call();
                } catch (Exception e) {
                    ((ErrorHolder) third).error = e;
                }
                ((CountDownLatch) target).countDown();
                return;
        }
    }

    /**
     * Takes the slots in the order target, first, second, third, which differs from the field
     * declaration order.
     */
    public BackgroundTask(int i, Object target, Object first, Object second, Object third) {
        this.kind = i;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
