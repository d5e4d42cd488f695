/*
 * Performs the atomic reads and writes on waiter nodes and on a task's state, value and head
 * fields through five field updaters supplied at construction. The three compare-and-set methods
 * report failure only once the field no longer holds the expected reference. The two clear methods
 * swap in a sentinel and hand back what was there, so a caller can detach the waiter list or take
 * the state in one step.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Atomic operations backed by field updaters.
 */
public final class AtomicStateUpdaters extends AtomicUpdaterStrategy {

    public final AtomicReferenceFieldUpdater<WaiterNode, Thread>     threadUpdater;
    public final AtomicReferenceFieldUpdater<WaiterNode, WaiterNode> nextUpdater;
    public final AtomicReferenceFieldUpdater<ListenableTask, WaiterNode>  headUpdater;
    public final AtomicReferenceFieldUpdater<ListenableTask, TaskState>    stateUpdater;
    public final AtomicReferenceFieldUpdater<ListenableTask, Object> valueUpdater;

    public AtomicStateUpdaters(AtomicReferenceFieldUpdater<WaiterNode, Thread>     threadUpdater,
                                AtomicReferenceFieldUpdater<WaiterNode, WaiterNode> nextUpdater,
                                AtomicReferenceFieldUpdater<ListenableTask, WaiterNode>  headUpdater,
                                AtomicReferenceFieldUpdater<ListenableTask, TaskState>    stateUpdater,
                                AtomicReferenceFieldUpdater<ListenableTask, Object> valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.stateUpdater = stateUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void lazySetNext(WaiterNode current, WaiterNode next) {
        nextUpdater.lazySet(current, next);
    }

    @Override
    public final void lazySetThread(WaiterNode current, Thread thread) {
        threadUpdater.lazySet(current, thread);
    }

    @Override
    public final boolean compareAndSetState(ListenableTask root, TaskState expect, TaskState update) {
        // Retries only while the field still holds expect, compared by reference, after a failed
        // swap. It returns false as soon as another value is seen, so a true result means this
        // call made the change.
        for (;;) {
            if (stateUpdater.compareAndSet(root , expect, update)) {
                return true;
            }
            if (stateUpdater.get(root) != expect) {
                return false;
            }
        }
    }

    @Override
    public final boolean compareAndSetValue(ListenableTask root, Object expect, Object update) {
        for (;;) {
            if (valueUpdater.compareAndSet(root , expect, update)) {
                return true;
            }
            if (valueUpdater.get(root) != expect) {
                return false;
            }
        }
    }

    @Override
    public final boolean compareAndSetHead(ListenableTask root, WaiterNode expect, WaiterNode update) {
        for (;;) {
            if (headUpdater.compareAndSet(root , expect, update)) {
                return true;
            }
            if (headUpdater.get(root) != expect) {
                return false;
            }
        }
    }

    @Override
    public final TaskState getAndClearState(ListenableTask root) {
        return stateUpdater.getAndSet(root, TaskState.sentinel);
    }

    @Override
    public final WaiterNode getAndClearHead(ListenableTask root) {
        return headUpdater.getAndSet(root, WaiterNode.sentinel);
    }
}
