/*
 * Tracks listener handles and their observer tasks, and runs onChange after each removal. The
 * copy-on-write list lets iteration proceed while listeners are added or removed.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {

    public final Runnable onChange;
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
    public final HashMap tasks = new HashMap<>();

    public ListenerRegistry(Runnable onChange) {
        this.onChange = onChange;
    }

    public final boolean hasActiveListeners() {
        // Iterates a snapshot. Each handle is cast to ListenerOwner, so any other handle type
        // throws ClassCastException.
        for (ListenerHandle glListener : (CopyOnWriteArrayList<ListenerHandle>) listeners) {
            if (((ListenerOwner) glListener).target.isActive()) {
                return true;
            }
        }
        return false;
    }

    public final void removeListener(ListenerHandle glListener) {
        listeners.remove(glListener);
        // A matching task is detached from its source and its observer reference is cleared.
        ListenerTask disposableHandle = (ListenerTask) tasks.remove(glListener);
        if (disposableHandle != null) {
            disposableHandle.source.remove(disposableHandle.observer);
            disposableHandle.observer = null;
        }
        // Runs even when the handle was never registered.
        onChange.run();
    }
}
