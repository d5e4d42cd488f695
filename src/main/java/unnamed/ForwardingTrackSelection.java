/*
 * Wraps a TextBuffer and pairs it with a TrackGroupInfo. Most calls pass straight through to the
 * delegate. getLayout returns the stored group, and getLine and getCursor turn an index from the
 * delegate into an entry of the group's mediaRequests array. Equality and hashing combine both
 * fields, so two wrappers match only when both their delegates and their groups match.
 */
package unnamed;

public final class ForwardingTrackSelection implements TextBuffer {
    public final TextBuffer delegate;
    public final TrackGroupInfo trackGroup;

    public ForwardingTrackSelection(TextBuffer textBuffer, TrackGroupInfo trackGroupInfo) {
        this.delegate = textBuffer;
        this.trackGroup = trackGroupInfo;
    }

    @Override // unnamed.TextBuffer
    public final TrackGroupInfo getLayout() {
        return this.trackGroup;
    }

    @Override // unnamed.TextBuffer
    public final void setWrapped(boolean z) {
        this.delegate.setWrapped(z);
    }

    @Override // unnamed.TextBuffer
    public final MediaRequest getLine(int i) {
        // The delegate's start index for line i is used directly as the array index. A start that
        // is negative, or not below mediaRequests.length, throws ArrayIndexOutOfBoundsException.
        int lineStart = this.delegate.getLineStart(i);
        return this.trackGroup.mediaRequests[lineStart];
    }

    @Override // unnamed.TextBuffer
    public final void reset() {
        this.delegate.reset();
    }

    @Override // unnamed.TextBuffer
    public final int getLineStart(int i) {
        return this.delegate.getLineStart(i);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ForwardingTrackSelection)) {
            return false;
        }
        ForwardingTrackSelection forwardingTrackSelection = (ForwardingTrackSelection) obj;
        if (this.delegate.equals(forwardingTrackSelection.delegate) && this.trackGroup.equals(forwardingTrackSelection.trackGroup)) {
            return true;
        }
        return false;
    }

    @Override // unnamed.TextBuffer
    public final void clear() {
        this.delegate.clear();
    }

    @Override // unnamed.TextBuffer
    public final int getCapacity() {
        return this.delegate.getCapacity();
    }

    @Override // unnamed.TextBuffer
    public final MediaRequest getCursor() {
        // The cursor is the request at the index given by the delegate's capacity value; for
        // example, a capacity of 2 returns mediaRequests[2].
        int capacity = this.delegate.getCapacity();
        return this.trackGroup.mediaRequests[capacity];
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Computes (group hash + 527) * 31 + delegate hash. Since 527 is 17 * 31, this is the
        // usual 17-seeded, 31-multiplier combination over the same two fields that equals
        // compares.
        return this.delegate.hashCode() + ((this.trackGroup.hashCode() + 527) * 31);
    }

    @Override // unnamed.TextBuffer
    public final void setScale(float f) {
        this.delegate.setScale(f);
    }

    @Override // unnamed.TextBuffer
    public final void flush() {
        this.delegate.flush();
    }

    @Override // unnamed.TextBuffer
    public final void commit() {
        this.delegate.commit();
    }

    @Override // unnamed.TextBuffer
    public final int getLineEnd(int i) {
        return this.delegate.getLineEnd(i);
    }

    @Override // unnamed.TextBuffer
    public final int length() {
        return this.delegate.length();
    }
}
