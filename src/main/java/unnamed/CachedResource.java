/*
 * Keeps a keyed resource's sorted set of cached spans and its list of locked ranges. findSpan
 * returns the span covering a position, or an uncached hole span reaching up to the next span.
 * getCachedLength builds on findSpan to measure the cached data from offset 0. A length of -1
 * means open-ended throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.TreeSet;

public final class CachedResource {

    public final TreeSet spans;
    public MetadataHolder metadata;
    public final String key;
    public final int id;
    public final ArrayList locks;

    public CachedResource(int id, String key, MetadataHolder metadata) {
        this.id = id;
        this.key = key;
        this.metadata = metadata;
        this.spans = new TreeSet();
        this.locks = new ArrayList();
    }

    /**
     * A positive result is the number of bytes cached without a gap from offset 0, capped at
     * length; a negative result is the size of the hole at 0. Spans [0,100), [100,150) and
     * [200,...) with length 300 give 150; a first span starting at 50 gives -50.
     */
    public final long getCachedLength(long length) {
        Checks.checkArgument(length >= 0);
        ContentSpan span = findSpan(0L, length);
        long spanLength = span.length;
        if (!span.cached) {
            // The start is not cached: the length of that hole, negated
            return -Math.min(spanLength == -1 ? Long.MAX_VALUE : spanLength, length);
        }
        long length2 = length >= 0 ? length : Long.MAX_VALUE;
        long position = span.position + spanLength;
        if (position < length2) {
            for (Object item : spans.tailSet(span, false)) {
                ContentSpan next = (ContentSpan) item;
                if (next.position > position) {
                    break;
                }
                position = Math.max(position, next.position + next.length);
                if (position >= length2) {
                    break;
                }
            }
        }
        return Math.min(position, length);
    }

    /**
     * A hole span is cut at the next span's start; if no span follows, the passed length is kept,
     * including -1.
     */
    public final ContentSpan findSpan(long position, long length) {
        ContentSpan lookupSpan = new ContentSpan(key, position, -1, -9223372036854775807L, null);
        ContentSpan floorSpan = (ContentSpan) spans.floor(lookupSpan);
        // The floor span may end before position, so it counts only if it reaches past position.
        if (floorSpan != null && floorSpan.position + floorSpan.length > position) {
            return floorSpan;
        }
        ContentSpan ceilingSpan = (ContentSpan) spans.ceiling(lookupSpan);
        if (ceilingSpan != null) {
            long holeLength = ceilingSpan.position - position;
            length = length == -1 ? holeLength : Math.min(holeLength, length);
        }
        return new ContentSpan(key, position, length, -9223372036854775807L, null);
    }

    public final boolean isLocked(long position, long length) {
        for (int i = 0; i < locks.size(); i++) {
            LongPair lock = (LongPair) locks.get(i);
            long lockPosition = lock.first;
            long lockLength = lock.second;
            if (lockLength == -1) {
                if (position >= lockPosition) {
                    return true;
                }
            } else if (length != -1 && lockPosition <= position && position + length <= lockPosition + lockLength) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CachedResource thatCachedContent = (CachedResource) o;
        return id == thatCachedContent.id
            && key.equals(thatCachedContent.key)
            && spans.equals(thatCachedContent.spans)
            && metadata.equals(thatCachedContent.metadata);
    }

    @Override
    public final int hashCode() {
        // Spans are left out of the hash, yet objects that are equal still share id, key and
        // metadata, so they hash alike.
        return metadata.hashCode() + HashUtils.combineHash(id * 31, 31, key);
    }
}
