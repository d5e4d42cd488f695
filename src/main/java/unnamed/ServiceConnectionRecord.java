/*
 * Per-component record of a service connection: a bound flag, the binder, a queue of pending
 * requests and releaseVisibilityMask. They start as false, null, an empty queue and 0.
 */
package unnamed;

import android.content.ComponentName;

import java.util.ArrayDeque;

public final class ServiceConnectionRecord {
    public boolean bound = false;
    public ServiceBinder binder;
    public final ComponentName componentName;
    public final ArrayDeque pendingRequests = new ArrayDeque();
    public int releaseVisibilityMask = 0;

    public ServiceConnectionRecord(ComponentName componentName) {
        this.componentName = componentName;
    }
}
