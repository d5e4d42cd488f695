/*
 * Wraps a BackStackEntry with extras and ordering flags so entries can be ranked through
 * Comparable. `compareTo` casts its argument and delegates to `compareEntry`.
 */
package unnamed;

import android.os.Bundle;

public final class QueueEntry implements Comparable {
    public final BackStackEntry item;
    public final Bundle extras;
    public final boolean pinned;
    public final int priority;
    public final boolean deferred;

    public QueueEntry(BackStackEntry item, Bundle extras, boolean pinned, int priority, boolean deferred) {
        this.item = item;
        this.extras = extras;
        this.pinned = pinned;
        this.priority = priority;
        this.deferred = deferred;
    }

    // Orders by pinned, then priority, then presence and size of extras, then deferred.
    public final int compareEntry(QueueEntry other) {
        // Pinned status decides first, so a pinned entry outranks an unpinned one regardless of
        // priority.
        if (this.pinned && !other.pinned) {
            return 1;
        }
        if (!this.pinned && other.pinned) {
            return -1;
        }
        int difference = this.priority - other.priority;
        boolean deferredFirst = false;
        if (difference > 0) {
            return 1;
        }
        if (difference < 0) {
            return -1;
        }
        Bundle bundle = this.extras;
        // An entry with extras outranks one without. When both have extras, the larger bundle
        // wins, and when both are null the comparison moves on to the deferred flag.
        if (!(bundle == null || other.extras != null)) {
            return 1;
        }
        if (bundle == null && other.extras != null) {
            return -1;
        }
        if (bundle != null) {
            int size = bundle.size();
            Bundle otherExtras = other.extras;
            otherExtras.getClass();
            difference = size - otherExtras.size();
            if (difference > 0) {
                return 1;
            }
            if (difference < 0) {
                return -1;
            }
        }
        // Deferred outranks not deferred, and equal flags give 0. For example, two unpinned
        // entries with priority 3 and two extras each compare as 1 when only this one is deferred.
        boolean deferred = this.deferred;
        if (deferred && !other.deferred) {
            deferredFirst = true;
        }
        if (deferred || !other.deferred) {
            return deferredFirst ? 1 : 0;
        }
        return -1;
    }

    @Override
    public final int compareTo(Object other) {
        return compareEntry((QueueEntry) other);
    }
}
