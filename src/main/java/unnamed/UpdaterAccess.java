/*
 * AtomicAccess implementation that performs a future's atomic field operations through five
 * AtomicReferenceFieldUpdaters supplied by the caller. The three cas methods compare-and-set the
 * head, state or value field of a FutureBase, while setNext and setThread write a WaiterNode's
 * fields with lazySet.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class UpdaterAccess extends AtomicAccess {
    public final AtomicReferenceFieldUpdater headField;
    public final AtomicReferenceFieldUpdater nextField;
    public final AtomicReferenceFieldUpdater stateField;
    public final AtomicReferenceFieldUpdater threadField;
    public final AtomicReferenceFieldUpdater valueField;

    /**
     * Parameters come in the order thread, next, head, state, value, which differs from the field
     * declaration order; each updater must target the field its name gives.
     */
    public UpdaterAccess(AtomicReferenceFieldUpdater threadField, AtomicReferenceFieldUpdater nextField, AtomicReferenceFieldUpdater headField, AtomicReferenceFieldUpdater stateField, AtomicReferenceFieldUpdater valueField)
    {
        this.threadField = threadField;
        this.nextField = nextField;
        this.headField = headField;
        this.stateField = stateField;
        this.valueField = valueField;
        return;
    }

    @Override
    public final boolean casHead(FutureBase future, WaiterNode expected, WaiterNode update)
    {
        // The loop retries while the field still reads expected, so false is returned only after
        // another thread has stored a different value.
        do {
            if (this.headField.compareAndSet(future, expected, update)) {
                return true;
            }
        } while(this.headField.get(future) == expected);
        return false;
    }

    @Override
    public final boolean casState(FutureBase future, ListenerNode expected, ListenerNode update)
    {
        do {
            if (this.stateField.compareAndSet(future, expected, update)) {
                return true;
            }
        } while(this.stateField.get(future) == expected);
        return false;
    }

    @Override
    public final boolean casValue(FutureBase future, Object expected, Object update)
    {
        do {
            if (this.valueField.compareAndSet(future, expected, update)) {
                return true;
            }
        } while(this.valueField.get(future) == expected);
        return false;
    }

    @Override
    public final void setNext(WaiterNode waiter, WaiterNode next)
    {
        // lazySet is an ordered write that other threads may see slightly later, and it costs less
        // than a full volatile write.
        this.nextField.lazySet(waiter, next);
        return;
    }

    @Override
    public final void setThread(WaiterNode waiter, Thread thread)
    {
        this.threadField.lazySet(waiter, thread);
        return;
    }
}
