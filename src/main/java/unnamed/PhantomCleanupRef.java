/*
 * Phantom reference that sits in its owning CleanupQueue's doubly linked list and runs a cleanup
 * task when it is unlinked. cleanUp removes the entry while holding both queue locks, then runs
 * the task after releasing them. The task runs at most once.
 */
package unnamed;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

public final class PhantomCleanupRef<T> extends PhantomReference<T> implements Cleanable {
    /**
     * next and previous are changed in cleanUp only while the owner and its lock are both held.
     */
    public PhantomCleanupRef next;
    public final CleanupQueue owner;
    public PhantomCleanupRef previous;
    public final Runnable cleanupTask;

    public PhantomCleanupRef(CleanupQueue owner, T referent, ReferenceQueue<T> queue, Runnable cleanupTask) {
        super(referent, queue);
        this.owner = owner;
        this.cleanupTask = cleanupTask;
    }

    @Override
    public void cleanUp() {
        boolean removed;
        CleanupQueue cleanupQueue = this.owner;
        // The queue object and its lock field are both held while links and head change.
        synchronized (cleanupQueue) {
            synchronized (cleanupQueue.lock) {
                if (this == cleanupQueue.head) {
                    // Removing the head entry makes its previous neighbour the new head.
                    cleanupQueue.head = this.previous;
                    removed = true;
                } else {
                    removed = false;
                }
                PhantomCleanupRef nextRef = this.next;
                if (nextRef != null) {
                    nextRef.previous = this.previous;
                }
                PhantomCleanupRef previousRef = this.previous;
                if (previousRef != null) {
                    previousRef.next = nextRef;
                }
                // A linked neighbour means this entry was still in the list
                if (this.next != null || previousRef != null) {
                    removed = true;
                }
                // Clearing both links makes a second call find no neighbours and no head match, so
                // the task does not run twice.
                this.previous = null;
                this.next = null;
            }
        }
        if (removed) {
            // Runs after both locks are released, so the queue is not locked while the task
            // executes.
            this.cleanupTask.run();
        }
    }
}
