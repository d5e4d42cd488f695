/*
 * Passes each notification on to every listener in its set. Those listeners are CompositeListener
 * instances themselves, so one event can travel down a tree of them.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public final class CompositeListener {
    /**
     * This is a copy-on-write set: a duplicate is kept only once, and each loop walks a snapshot,
     * so a listener added or removed during a notification joins or leaves from the next call.
     */
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();

    public final void notifyStart() {
        for (CompositeListener listener : (CopyOnWriteArraySet<CompositeListener>) listeners) {
            listener.notifyStart();
        }
    }

    public final void notifyStop() {
        for (CompositeListener listener : (CopyOnWriteArraySet<CompositeListener>) listeners) {
            listener.notifyStop();
        }
    }

    public final void notifyError(String str) {
        // A null message throws NullPointerException here before any listener runs; notifyInfo has
        // no such check.
        str.getClass();
        for (CompositeListener listener : (CopyOnWriteArraySet<CompositeListener>) listeners) {
            listener.notifyError(str);
        }
    }

    public final void notifyInfo(String str) {
        for (CompositeListener listener : (CopyOnWriteArraySet<CompositeListener>) listeners) {
            listener.notifyInfo(str);
        }
    }

    public final void notifyWarning(String str) {
        str.getClass();
        for (CompositeListener listener : (CopyOnWriteArraySet<CompositeListener>) listeners) {
            listener.notifyWarning(str);
        }
    }

    public final void notifyFinish() {
        for (CompositeListener listener : (CopyOnWriteArraySet<CompositeListener>) listeners) {
            listener.notifyFinish();
        }
    }
}
