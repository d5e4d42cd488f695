/*
 * Lock-free pool of reusable segments, split into buckets chosen by a hash of the thread id; each
 * bucket is an atomic singly linked stack. take and recycle both claim a bucket by swapping in
 * LOCK. If another thread already holds it, they skip the pool instead of waiting: take allocates
 * a new segment and recycle drops the segment. The limit of the head segment also serves as the
 * bucket's running byte total.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class SegmentPool {
    // Marks a bucket as taken by another thread.
    public static final Segment LOCK;
    public static final int HASH_BUCKET_COUNT;
    public static final AtomicReference[] hashBuckets;

    static {
        Segment segment = new Segment(new byte[0], 0, 0, false, false);
        LOCK = segment;
        // The bucket count is a power of two, so masking the thread id picks a bucket. Example: 4
        // processors give highestOneBit(7) = 4 buckets.
        int highestOneBit = Integer.highestOneBit((Runtime.getRuntime().availableProcessors() * 2) - 1);
        HASH_BUCKET_COUNT = highestOneBit;
        AtomicReference[] atomicReferences = new AtomicReference[highestOneBit];
        for (int i = 0; i < highestOneBit; i++) {
            atomicReferences[i] = new AtomicReference();
        }
        hashBuckets = atomicReferences;
    }

    public static final Segment take() {
        int count = HASH_BUCKET_COUNT;
        long id = Thread.currentThread().getId();
        AtomicReference atomicReference = hashBuckets[((int) (id & (count - 1))) & (count - 1)];
        Segment lock = LOCK;
        // Swapping in LOCK claims the bucket. Every path that wins the claim writes a real value
        // back, which releases it.
        Segment first = (Segment) atomicReference.getAndSet(lock);
        if (first == lock) {
            return new Segment();
        }
        if (first == null) {
            atomicReference.set(null);
            return new Segment();
        }
        // The popped head's limit held the bucket total; setting it to 0 hands the caller an empty
        // segment.
        atomicReference.set(first.next);
        first.next = null;
        first.limit = 0;
        return first;
    }

    public static final void recycle(Segment segment) {
        segment.getClass();
        // Only segments linked into no list may be pooled; shared segments are not pooled at all.
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        if (segment.shared) {
            return;
        }
        int count = HASH_BUCKET_COUNT;
        long id = Thread.currentThread().getId();
        AtomicReference atomicReference = hashBuckets[((int) (id & (count - 1))) & (count - 1)];
        Segment lock = LOCK;
        Segment first = (Segment) atomicReference.getAndSet(lock);
        if (first == lock) {
            return;
        }
        int pooledBytes = first != null ? first.limit : 0;
        // the bucket is full
        if (pooledBytes >= 65536) {
            atomicReference.set(first);
        } else {
            // Each pooled segment adds 8192 to the head total, so totals run from 8192 up to 65536
            // and a bucket holds at most 8 segments.
            segment.next = first;
            segment.pos = 0;
            segment.limit = pooledBytes + 8192;
            atomicReference.set(segment);
        }
    }
}
