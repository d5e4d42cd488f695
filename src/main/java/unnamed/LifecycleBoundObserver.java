/*
 * Keeps a listener handle in the registry's listener list only between two lifecycle events tied
 * to a target state. On each event it compares the incoming event with the one that enters the
 * target state and with the one LifecycleEventMapper.eventFor gives for it, adding or removing the
 * handle and then running the registry's onChange action; ON_DESTROY removes the handle through
 * the registry instead.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleBoundObserver implements StateObserver {
    public final ListenerRegistry host;
    public final LifecycleState event;
    public final ListenerHandle observer;

    public LifecycleBoundObserver(final ListenerRegistry host, final LifecycleState event, final ListenerHandle observer) {
        this.host = host;
        this.event = event;
        this.observer = observer;
    }

    @Override // unnamed.StateObserver
    public final void onStateChanged(final LifecycleOwnerRef source, final LifecycleEvent targetEvent) {
        final ListenerRegistry listenerRegistry = this.host;
        listenerRegistry.getClass();
        final Runnable clearAction = listenerRegistry.onChange;
        final CopyOnWriteArrayList listeners = listenerRegistry.listeners;
        LifecycleEvent.Companion.getClass();
        final LifecycleState targetState = this.event;
        targetState.getClass();
        final int ordinal = targetState.ordinal();
        final LifecycleEvent subscriptionEvent;
        // Ordinals 2, 3 and 4 map to ON_CREATE, ON_START and ON_RESUME; any other state leaves
        // subscriptionEvent null, so no non-null event adds the handle.
        if (ordinal != 2) {
            if (ordinal != 3) {
                if (ordinal != 4) {
                    subscriptionEvent = null;
                } else {
                    subscriptionEvent = LifecycleEvent.ON_RESUME;
                }
            } else {
                subscriptionEvent = LifecycleEvent.ON_START;
            }
        } else {
            subscriptionEvent = LifecycleEvent.ON_CREATE;
        }
        final ListenerHandle handle = this.observer;
        // Order matters: the subscribe check wins first, ON_DESTROY second, and the eventFor
        // removal is tried only if neither matched.
        if (targetEvent == subscriptionEvent) {
            listeners.add(handle);
            // onChange runs after a direct add or remove, but not on the ON_DESTROY path here.
            clearAction.run();
        } else if (targetEvent == LifecycleEvent.ON_DESTROY) {
            listenerRegistry.removeListener(handle);
        } else if (targetEvent == LifecycleEventMapper.eventFor(targetState)) {
            listeners.remove(handle);
            clearAction.run();
        }
    }
}
