/*
 * Mutable record for one service, identified by a ComponentName. It holds a bound flag, a
 * connection handle, a restart counter and a queue of pending requests that starts empty.
 */
package unnamed;

import android.content.ComponentName;

import java.util.ArrayDeque;

public final class ServiceConnectionState {
   public boolean isBound = false;
   public ConnectionHandle connection;
   public int restartCount = 0;
   public final ComponentName componentName;
   public final ArrayDeque pendingRequests;

   public ServiceConnectionState(ComponentName componentName) {
      this.componentName = componentName;
      this.pendingRequests = new ArrayDeque();
   }
}
