/*
 * Wraps a child media source and shows a masking timeline until the child reports its real one, so
 * a player can create a period before the child is prepared. Until then the timeline is a
 * placeholder built from the media item, with a placeholder window uid and a dummy period uid. A
 * period created early is kept as currentPeriod. When the first real timeline arrives, its start
 * position is resolved, the child period is created, and dummy and real period uids are mapped in
 * both directions. After a real timeline has been held once, the masked uids are kept, so period
 * ids already handed out stay valid.
 */
package unnamed;

import android.util.Pair;

public final class MaskingMediaSource extends BaseMediaSource {
    /**
     * Scratch period reused for timeline lookups; its contents are overwritten by each getPeriod
     * call.
     */
    public final Period period;
    /**
     * Period created before any timeline arrived; it waits here until onChildSourceInfoRefreshed
     * can create its child period. It is cleared when released.
     */
    public MaskingMediaPeriod currentPeriod;
    /**
     * Once true, later timelines are wrapped with the uids already in use instead of adopting new
     * ones.
     */
    public boolean hasRealTimeline;
    /**
     * Set only when deferral is requested and the child reports a single window; the child is then
     * prepared on the first createPeriod rather than in prepareSourceInternal.
     */
    public final boolean prepareDeferred;
    /**
     * Guards against preparing the child twice between prepareSourceInternal and createPeriod.
     */
    public boolean sourcePrepared;
    public MaskingTimeline timeline;
    /**
     * True after the child's first timeline; createPeriod then creates child periods immediately.
     */
    public boolean timelineReceived;
    /**
     * Scratch window reused for lookups, like period.
     */
    public final TimelineWindow window;

    /**
     * An initial timeline from the child counts as real at once; without one, a placeholder is
     * built from the child's media item.
     */
    public MaskingMediaSource(MediaSource mediaSource, boolean withDeferredPreparation) {
        super(mediaSource);
        this.prepareDeferred = withDeferredPreparation && mediaSource.isSingleWindow();
        this.window = new TimelineWindow();
        this.period = new Period();
        WindowPeriodList initialTimeline = mediaSource.getInitialTimeline();
        if (initialTimeline == null) {
            this.timeline = new MaskingTimeline(new MediaItemPlaceholderTimeline(mediaSource.getMediaItem()), TimelineWindow.PLACEHOLDER_UID, MaskingTimeline.DUMMY_ID);
        } else {
            this.timeline = new MaskingTimeline(initialTimeline, null, null);
            this.hasRealTimeline = true;
        }
    }

    /**
     * Requires currentPeriod to be set. Returns false when its period uid is not in the current
     * timeline. Otherwise it stores the position as the pending start, clamped below a known
     * duration: with durationUs 10,000,000 a position of 12,000,000 becomes 9,999,999, and a
     * duration of 0 gives 0. No clamp is applied when the duration holds the marker value checked
     * here.
     */
    public final boolean clampPeriodPosition(long position) {
        MaskingMediaPeriod maskingMediaPeriod = this.currentPeriod;
        int indexOfPeriod = this.timeline.getIndexOfPeriod(maskingMediaPeriod.periodId.periodUid);
        if (indexOfPeriod == -1) {
            return false;
        }
        this.timeline.getPeriod(indexOfPeriod, this.period, false);
        long durationUs = this.period.durationUs;
        if (durationUs != -9223372036854775807L && position >= durationUs) {
            position = Math.max(0L, durationUs - 1);
        }
        maskingMediaPeriod.pendingStartUs = position;
        return true;
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() {
    }

    /**
     * Called with each timeline the child reports. Before publishing the timeline, it works out
     * whether a waiting period must now create its child period.
     */
    @Override
    public final void onChildSourceInfoRefreshed(WindowPeriodList timeline) {
        MediaPeriodId mediaPeriodId;
        // Only the first timeline needs position resolution. Later ones are rewrapped with the
        // existing uids, and the waiting period's start is clamped again.
        if (this.timelineReceived) {
            MaskingTimeline maskingTimeline = this.timeline;
            this.timeline = new MaskingTimeline(timeline, maskingTimeline.windowUid, maskingTimeline.periodUid);
            MaskingMediaPeriod maskingMediaPeriod = this.currentPeriod;
            if (maskingMediaPeriod != null) {
                clampPeriodPosition(maskingMediaPeriod.pendingStartUs);
            }
            mediaPeriodId = null;
        } else if (timeline.isEmpty()) {
            this.timeline = this.hasRealTimeline ? new MaskingTimeline(timeline, this.timeline.windowUid, this.timeline.periodUid) : new MaskingTimeline(timeline, TimelineWindow.PLACEHOLDER_UID, MaskingTimeline.DUMMY_ID);
            mediaPeriodId = null;
        } else {
            // The first non-empty timeline: the start defaults to the window's default position.
            timeline.getWindow(0, this.window);
            long defaultPositionUs = this.window.defaultPositionUs;
            Object windowUid = this.window.uid;
            MaskingMediaPeriod maskingMediaPeriod2 = this.currentPeriod;
            long requestedPositionUs;
            if (maskingMediaPeriod2 != null) {
                // The requested position is the waiting period's start plus its period's offset in
                // the window, both measured in the masking timeline.
                long periodStartUs = maskingMediaPeriod2.startPositionUs;
                this.timeline.getPeriodByUid(maskingMediaPeriod2.periodId.periodUid, this.period);
                requestedPositionUs = this.period.positionInWindowUs + periodStartUs;
                this.timeline.getWindow(0, this.window, 0L);
                // a position equal to the masked default position follows the new default position
                if (requestedPositionUs == this.window.defaultPositionUs) {
                    requestedPositionUs = defaultPositionUs;
                }
            } else {
                requestedPositionUs = defaultPositionUs;
            }
            // Maps the window-relative position to a period uid and an offset inside that period
            // in the new timeline.
            Pair periodPosition = timeline.getPeriodPosition(this.window, this.period, 0, requestedPositionUs);
            Object periodUid = periodPosition.first;
            long longValue = (Long) periodPosition.second;
            // If a real timeline was held before, the uids already handed out are kept; otherwise
            // the new window and period uids replace the placeholders.
            this.timeline = this.hasRealTimeline ? new MaskingTimeline(timeline, this.timeline.windowUid, this.timeline.periodUid) : new MaskingTimeline(timeline, windowUid, periodUid);
            MaskingMediaPeriod maskingMediaPeriod3 = this.currentPeriod;
            // The child period is created only if the waiting period's uid resolves in the new
            // timeline. The dummy uid is swapped for the real period uid, so the child sees an id
            // it knows.
            if (maskingMediaPeriod3 != null && clampPeriodPosition(longValue)) {
                MediaPeriodId mediaPeriodId2 = maskingMediaPeriod3.periodId;
                Object childPeriodUid = mediaPeriodId2.periodUid;
                mediaPeriodId = mediaPeriodId2.copyWithPeriodUid(this.timeline.periodUid != null && childPeriodUid.equals(MaskingTimeline.DUMMY_ID) ? this.timeline.periodUid : childPeriodUid);
            } else {
                mediaPeriodId = null;
            }
        }
        // Flags are set before refreshSourceInfo, so calls made during the refresh already see a
        // received timeline.
        this.hasRealTimeline = true;
        this.timelineReceived = true;
        refreshSourceInfo(this.timeline);
        // The child period is created only after the new timeline has been published.
        if (mediaPeriodId != null) {
            MaskingMediaPeriod maskingMediaPeriod4 = this.currentPeriod;
            maskingMediaPeriod4.getClass();
            maskingMediaPeriod4.createPeriod(mediaPeriodId);
        }
    }

    @Override
    public final boolean canUpdateMediaItem(MediaItemInfo mediaItem) {
        return this.mediaSource.canUpdateMediaItem(mediaItem);
    }

    @Override
    public final void updateMediaItem(MediaItemInfo mediaItem) {
        // A real timeline is wrapped with the replaced media item, keeping its uids; otherwise a
        // fresh placeholder is built. The child is updated in both cases.
        if (this.hasRealTimeline) {
            MaskingTimeline maskingTimeline = this.timeline;
            this.timeline = new MaskingTimeline(new ReplacedMediaItemTimeline(this.timeline.timeline, mediaItem), maskingTimeline.windowUid, maskingTimeline.periodUid);
        } else {
            this.timeline = new MaskingTimeline(new MediaItemPlaceholderTimeline(mediaItem), TimelineWindow.PLACEHOLDER_UID, MaskingTimeline.DUMMY_ID);
        }
        this.mediaSource.updateMediaItem(mediaItem);
    }

    @Override
    public final void prepareSourceInternal() {
        // With deferral, preparation waits for the first createPeriod.
        if (!this.prepareDeferred) {
            this.sourcePrepared = true;
            prepareChildSource(null, this.mediaSource);
        }
    }

    @Override
    public final MaskingMediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        MaskingMediaPeriod maskingMediaPeriod = new MaskingMediaPeriod(id, allocator, startPositionUs);
        // The period is new, so its source is unset; this check enforces that it is assigned only
        // once.
        Checks.checkState(maskingMediaPeriod.mediaSource == null);
        maskingMediaPeriod.mediaSource = this.mediaSource;
        // Once a timeline exists the child period is created at once, with the dummy uid replaced
        // by the real period uid when one is known.
        if (this.timelineReceived) {
            Object obj = id.periodUid;
            if (this.timeline.periodUid != null && obj.equals(MaskingTimeline.DUMMY_ID)) {
                obj = this.timeline.periodUid;
            }
            maskingMediaPeriod.createPeriod(id.copyWithPeriodUid(obj));
        } else {
            // Before any timeline, the period waits, replacing any earlier waiting one, and the
            // child is prepared now if deferral delayed it.
            this.currentPeriod = maskingMediaPeriod;
            if (!this.sourcePrepared) {
                this.sourcePrepared = true;
                prepareChildSource(null, this.mediaSource);
            }
        }
        return maskingMediaPeriod;
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        // Only a period whose child period was created has something to release in the child.
        MaskingMediaPeriod maskingMediaPeriod = (MaskingMediaPeriod) mediaPeriod;
        MediaPeriod mediaPeriod2 = maskingMediaPeriod.wrappedPeriod;
        if (mediaPeriod2 != null) {
            MediaSource mediaSource = maskingMediaPeriod.mediaSource;
            mediaSource.getClass();
            mediaSource.releasePeriod(mediaPeriod2);
        }
        if (mediaPeriod == this.currentPeriod) {
            this.currentPeriod = null;
        }
    }

    @Override
    public final void releaseSourceInternal() {
        // Resetting these makes a later prepare prepare the child again and resolve the next first
        // timeline anew. The timeline and hasRealTimeline are kept.
        this.timelineReceived = false;
        this.sourcePrepared = false;
        super.releaseSourceInternal();
    }

    /**
     * Inverse of createPeriod's mapping: a child id carrying the masking timeline's real period
     * uid is reported back with the dummy uid. Other uids pass through unchanged.
     */
    @Override
    public final MediaPeriodId getMediaPeriodIdForChildMediaPeriodId(MediaPeriodId mediaPeriodId) {
        Object obj = mediaPeriodId.periodUid;
        Object periodUid = this.timeline.periodUid;
        return mediaPeriodId.copyWithPeriodUid(periodUid != null && periodUid.equals(obj) ? MaskingTimeline.DUMMY_ID : obj);
    }
}
