/*
 * Represents one link in a circular doubly linked list of byte buffers, where data[pos, limit)
 * holds the unread bytes in an array of up to 8192. push splices a segment in after this one, and
 * pop unlinks this one. sharedCopy lets two segments read one array; it marks the original shared
 * and makes the copy a non-owner. writeTo moves bytes into an owning sink and compacts the sink
 * when its tail lacks room.
 */
package unnamed;

import kotlin.collections.ArraysKt;

public final class Segment {
    public final byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public final boolean owner;
    public Segment next;
    public Segment prev;

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        data.getClass();

        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    public Segment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public final Segment pop() {
        // A segment that links to itself is alone in its ring, so pop returns null; otherwise it
        // returns the following segment.
        Segment result = (this.next != this ? this.next : null);
        Segment prev = this.prev;
        prev.getClass();
        prev.next = this.next;
        Segment next = this.next;
        next.getClass();
        next.prev = this.prev;
        this.next = null;
        this.prev = null;
        return result;
    }

    public final void push(Segment segment) {
        segment.getClass();

        segment.prev = this;
        segment.next = this.next;
        Segment next = this.next;
        next.getClass();
        next.prev = segment;
        this.next = segment;
    }

    public final Segment sharedCopy() {
        this.shared = true;
        return new Segment(this.data, this.pos, this.limit, true, false);
    }

    public final void writeTo(Segment sink, int byteCount) {
        sink.getClass();
        byte[] data = sink.data;

        if (!sink.owner) {
            ThrowHelper.throwIllegalStateMessage("only owner can write");
            return;
        }

        // When the tail lacks room the sink is compacted, but not if it is shared or if its unread
        // plus new bytes exceed 8192. For example, pos 8000, limit 8100 and 200 new bytes become
        // pos 0, limit 100, then limit 300.
        if (sink.limit + byteCount > 8192) {
            if (sink.shared) {
                IllegalStateThrower.throwError();
                return;
            }

            if ((sink.limit + byteCount) - sink.pos > 8192) {
                IllegalStateThrower.throwError();
                return;
            }

            // Shift the unread bytes to the start of the sink
            ArraysKt.q(data, data, sink.pos, sink.limit);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }

        ArraysKt.copyInto(this.data, data, sink.limit, this.pos, this.pos + byteCount);
        sink.limit += byteCount;
        this.pos += byteCount;
    }
}
