/*
 * Keeps a set of listeners and delivers events to them in order on one looper thread. Events are
 * queued as snapshots of the current listener set and run only when flushEvents is called. A flush
 * that starts while another is running only appends to the running queue, so events keep their
 * order even when a listener triggers further events. The lock guards only the released flag and
 * listener adds. The remaining methods assume the handler's looper thread, which checkThread
 * asserts when threading checks are on.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet {
    public final ClockProvider clock;
    public final HandlerHolder handlerHolder;
    public final ListenerEventInvoker invoker;
    public final CopyOnWriteArraySet listeners;
    public final Object lock;
    public boolean released;
    public final boolean checkThreading;
    /**
     * Events queued since the last flush; flushEvents moves them in one batch to runningEvents.
     */
    public final ArrayDeque pendingEvents = new ArrayDeque();
    /**
     * Events being delivered. This deque is non-empty only while a flush is running, which is how
     * a nested flush knows not to run them itself.
     */
    public final ArrayDeque runningEvents = new ArrayDeque();

    public ListenerSet(Looper looper, ClockProvider clockProvider, ListenerEventInvoker iterationFinishedEvent) {
        // Defaults to a new, empty listener set with thread checks enabled.
        this(new CopyOnWriteArraySet(), looper, clockProvider, iterationFinishedEvent, true);
    }

    public ListenerSet(CopyOnWriteArraySet copyOnWriteArraySet, Looper looper, ClockProvider clockProvider, ListenerEventInvoker iterationFinishedEvent, boolean checkThreading) {
        this.clock = clockProvider;
        this.listeners = copyOnWriteArraySet;
        this.invoker = iterationFinishedEvent;
        this.lock = new Object();
        HandlerCallback callback = new HandlerCallback(this, 1);
        // The clock provider must be a DefaultClockProvider, or this cast throws
        // ClassCastException.
        this.handlerHolder = ((DefaultClockProvider) clockProvider).createHandler(looper, callback);
        this.checkThreading = checkThreading;
    }

    public final void addListener(Object obj) {
        // Dereferences obj so a null listener throws NullPointerException. Once released is set,
        // adds are silently ignored.
        obj.getClass();
        synchronized (this.lock) {
            if (!this.released) {
                this.listeners.add(new ListenerHolder(obj));
            }
        }
    }

    public final void flushEvents() {
        checkThread();
        ArrayDeque arrayDeque = this.pendingEvents;
        if (arrayDeque.isEmpty()) {
            return;
        }
        HandlerHolder handlerHolder = this.handlerHolder;
        Handler handler = handlerHolder.handler;
        Handler handler2 = handlerHolder.handler;
        // Posts at most one message with code 1, at the front of the queue; if one is already
        // waiting, no second message is sent.
        if (!handler.hasMessages(1)) {
            MessageHandle messageHandle = HandlerHolder.obtainMessageHandle();
            Message obtainMessage = handler2.obtainMessage(1);
            messageHandle.message = obtainMessage;
            obtainMessage.getClass();
            handler2.sendMessageAtFrontOfQueue(obtainMessage);
            messageHandle.recycle();
        }
        ArrayDeque arrayDeque2 = this.runningEvents;
        boolean isEmpty = arrayDeque2.isEmpty();
        arrayDeque2.addAll(arrayDeque);
        arrayDeque.clear();
        // A nested flush only enqueues; the outermost call runs everything.
        if (isEmpty) {
            while (!arrayDeque2.isEmpty()) {
                // Each event is removed only after it has run, so the deque stays non-empty during
                // the run and a nested flush appends instead of recursing. Example: while A and B
                // are running, A queues C and flushes; C goes after B and runs after it.
                Runnable runnable = (Runnable) arrayDeque2.peekFirst();
                runnable.run();
                arrayDeque2.removeFirst();
            }
        }
    }

    public final void queueEvent(int i, ListenerEvent listenerEvent) {
        checkThread();
        // Copies the listeners now, so a listener added or removed after queueing does not change
        // who receives this event.
        CopyOnWriteArraySet set = new CopyOnWriteArraySet(this.listeners);
        QueuedEvent queuedEvent = new QueuedEvent(set, i, listenerEvent, 4);
        this.pendingEvents.add(queuedEvent);
    }

    public final void release() {
        checkThread();
        synchronized (this.lock) {
            // Setting the flag under the lock means no addListener call can add a listener after
            // this point.
            this.released = true;
        }
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ListenerHolder listenerHolder = (ListenerHolder) it.next();
            ListenerEventInvoker listenerEventInvoker = this.invoker;
            // Each holder is marked released first. One with pending events then gets a last
            // invoke with its built flags before the set is cleared.
            listenerHolder.released = true;
            if (listenerHolder.hasPendingEvents) {
                listenerHolder.hasPendingEvents = false;
                listenerEventInvoker.invoke(listenerHolder.listener, listenerHolder.flags.build());
            }
        }
        this.listeners.clear();
    }

    public final void removeListener(Object obj) {
        checkThread();
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ListenerHolder listenerHolder = (ListenerHolder) it.next();
            // Matches by equals, so every holder whose listener equals obj is removed, not only
            // the first. A CopyOnWriteArraySet iterator works on a snapshot, so removing during
            // the loop does not disturb it.
            if (listenerHolder.listener.equals(obj)) {
                ListenerEventInvoker listenerEventInvoker = this.invoker;
                listenerHolder.released = true;
                if (listenerHolder.hasPendingEvents) {
                    listenerHolder.hasPendingEvents = false;
                    listenerEventInvoker.invoke(listenerHolder.listener, listenerHolder.flags.build());
                }
                this.listeners.remove(listenerHolder);
            }
        }
    }

    public final void queueEventAndFlush(int i, ListenerEvent listenerEvent) {
        queueEvent(i, listenerEvent);
        flushEvents();
    }

    public final void checkThread() {
        if (!this.checkThreading) {
            return;
        }
        // Fails through Assertions.check when called from any thread other than the one owning the
        // handler's looper.
        Assertions.check(Thread.currentThread() == this.handlerHolder.handler.getLooper().getThread());
    }
}
