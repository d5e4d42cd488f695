/*
 * Compare-and-set for three holder fields, done with a lock, plus plain setters for waiter-node
 * links. Each compareAndSet method locks the holder, compares the current field to the expected
 * object by identity, and writes the new value only on a match, returning whether it did. All
 * three lock the same holder object, so for one holder they shut each other out. The two setters
 * write node fields directly and take no lock.
 */
package unnamed;

public final class AtomicFieldUpdaterImpl extends StateCollector {
    @Override // unnamed.StateCollector
    public final boolean compareAndSetFirst(AtomicHolder atomicHolder, NodeRef nodeRef, NodeRef nodeRef2) {
        synchronized (atomicHolder) {
            // The check uses identity, so an equal but distinct object does not count as a match.
            if (atomicHolder.first != nodeRef) {
                return false;
            }
            atomicHolder.first = nodeRef2;
            return true;
        }
    }

    @Override // unnamed.StateCollector
    public final boolean compareAndSetItem(AtomicHolder atomicHolder, Object obj, Object obj2) {
        synchronized (atomicHolder) {
            if (atomicHolder.item != obj) {
                return false;
            }
            atomicHolder.item = obj2;
            return true;
        }
    }

    @Override // unnamed.StateCollector
    public final boolean compareAndSetLast(AtomicHolder atomicHolder, WaiterNode waiterNode, WaiterNode waiterNode2) {
        synchronized (atomicHolder) {
            if (atomicHolder.last != waiterNode) {
                return false;
            }
            atomicHolder.last = waiterNode2;
            return true;
        }
    }

    @Override // unnamed.StateCollector
    public final void setNext(WaiterNode waiterNode, WaiterNode waiterNode2) {
        waiterNode.next = waiterNode2;
    }

    @Override // unnamed.StateCollector
    public final void setThread(WaiterNode waiterNode, Thread thread) {
        waiterNode.thread = thread;
    }
}
