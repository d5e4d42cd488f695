/*
 * Wraps another PlaybackSource and passes duration, position, loading state, seeks and command
 * checks straight to it, returning its answers unchanged, while also keeping a ListSnapshot made
 * from the given list.
 */
package unnamed;

import java.util.List;

public final class DelegatingPlaybackSource implements PlaybackSource {
    public final PlaybackSource delegate;
    /**
     * Built once in the constructor from the list argument; none of the forwarding methods here
     * read it.
     */
    public final ListSnapshot snapshot;

    public DelegatingPlaybackSource(PlaybackSource delegatePlaybackSource, List list) {
        this.delegate = delegatePlaybackSource;
        this.snapshot = ListSnapshot.copyOf(list);
    }

    @Override // unnamed.PlaybackSource
    public final long getDuration() {
        return this.delegate.getDuration();
    }

    @Override // unnamed.PlaybackSource
    public final long getPosition() {
        return this.delegate.getPosition();
    }

    @Override // unnamed.PlaybackSource
    public final boolean isLoading() {
        return this.delegate.isLoading();
    }

    @Override // unnamed.PlaybackSource
    public final void seekTo(long j) {
        this.delegate.seekTo(j);
    }

    @Override // unnamed.PlaybackSource
    public final boolean supportsCommand(PlaybackCommand command) {
        return this.delegate.supportsCommand(command);
    }
}
