/*
 * Stands in for a media period before the real one exists, then forwards calls to the wrapped
 * period that createPeriod builds from mediaSource. prepare may come before or after createPeriod.
 * Whichever comes second starts preparing the wrapped period with this object as its callback, so
 * prepare and continue-loading events reach the stored callback as coming from this masking
 * period. pendingStartUs, when set, overrides startPositionUs for the first prepare and the first
 * track selection, and is then cleared.
 */
package unnamed;

public final class MaskingMediaPeriod implements MediaPeriod, MediaPeriodCallback {
    public MediaPeriodCallback callback;
    public final Allocator allocator;
    public MediaSource mediaSource;
    public final long startPositionUs;
    public final MediaPeriodId periodId;
    // -9223372036854775807L marks an unset position.
    public long pendingStartUs = -9223372036854775807L;
    public MediaPeriod wrappedPeriod;

    public MaskingMediaPeriod(MediaPeriodId mediaPeriodId, Allocator allocator, long startPositionUs) {
        this.periodId = mediaPeriodId;
        this.allocator = allocator;
        this.startPositionUs = startPositionUs;
    }

    /**
     * mediaSource must already be set. The getClass call throws NullPointerException when it is
     * null, before any period is created.
     */
    public final void createPeriod(MediaPeriodId mediaPeriodId) {
        long positionUs = this.pendingStartUs;
        if (positionUs == -9223372036854775807L) {
            positionUs = this.startPositionUs;
        }
        MediaSource mediaSource = this.mediaSource;
        mediaSource.getClass();
        this.wrappedPeriod = mediaSource.createPeriod(mediaPeriodId, this.allocator, positionUs);
        // The wrapped period is prepared here only if prepare was already called and stored a
        // callback. Otherwise prepare does this later.
        if (this.callback != null) {
            this.wrappedPeriod.prepare(this, positionUs);
        }
    }

    @Override
    public void prepare(MediaPeriodCallback callback, long positionUs) {
        this.callback = callback;
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        if (mediaPeriod != null) {
            long preparePositionUs = this.pendingStartUs;
            if (preparePositionUs == -9223372036854775807L) {
                preparePositionUs = this.startPositionUs;
            }
            mediaPeriod.prepare(this, preparePositionUs);
        }
    }

    @Override
    public void maybeThrowPrepareError() {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        if (mediaPeriod != null) {
            mediaPeriod.maybeThrowPrepareError();
        } else {
            MediaSource source = this.mediaSource;
            if (source != null) {
                source.maybeThrowSourceError();
            }
        }
    }

    @Override
    public MediaPeriodTrackGroups getTrackGroups() {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int sdkInt = AudioUtil.SDK_INT;
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public long readDiscontinuity() {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int sdkInt = AudioUtil.SDK_INT;
        return mediaPeriod.readDiscontinuity();
    }

    @Override
    public long getBufferedPositionUs() {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int sdkInt = AudioUtil.SDK_INT;
        return mediaPeriod.getBufferedPositionUs();
    }

    @Override
    public long seekToUs(long positionUs) {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int sdkInt = AudioUtil.SDK_INT;
        return mediaPeriod.seekToUs(positionUs);
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int sdkInt = AudioUtil.SDK_INT;
        return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    @Override
    public long selectTracks(TextBuffer[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        long pendingPositionUs = this.pendingStartUs;
        long resolvedPositionUs = (pendingPositionUs == -9223372036854775807L || positionUs != this.startPositionUs) ? positionUs : pendingPositionUs;
        this.pendingStartUs = -9223372036854775807L;
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int sdkInt = AudioUtil.SDK_INT;
        return mediaPeriod.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, resolvedPositionUs);
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int sdkInt = AudioUtil.SDK_INT;
        mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public boolean continueLoading(LoadingInfo loadingInfo) {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        return mediaPeriod != null && mediaPeriod.continueLoading(loadingInfo);
    }

    @Override
    public long getNextLoadPositionUs() {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int sdkInt = AudioUtil.SDK_INT;
        return mediaPeriod.getNextLoadPositionUs();
    }

    @Override
    public boolean isLoading() {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        return mediaPeriod != null && mediaPeriod.isLoading();
    }

    @Override
    public void onContinueLoadingRequested(MediaPeriod mediaPeriod) {
        MediaPeriodCallback mediaPeriodCallback = this.callback;
        int sdkInt = AudioUtil.SDK_INT;
        mediaPeriodCallback.onContinueLoadingRequested(this);
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        MediaPeriodCallback mediaPeriodCallback = this.callback;
        int sdkInt = AudioUtil.SDK_INT;
        mediaPeriodCallback.onPrepared(this);
    }

    @Override
    public void discardBuffer(long positionUs) {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int sdkInt = AudioUtil.SDK_INT;
        mediaPeriod.discardBuffer(positionUs);
    }
}
