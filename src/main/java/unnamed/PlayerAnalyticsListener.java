/*
 * Turns player callbacks and media-source callbacks into timestamped events. Each handler builds a
 * wb event time, then sendEvent stores it in eventsByType under an integer event id and passes the
 * id and an event object to the current listeners holder. Event times are built by
 * eventTimeForMediaPeriod, eventTimeFor or generateEventTime, which read the attached Player and
 * the mediaPeriodQueue, so setPlayer must run before any handler that reads the player. Position
 * discontinuities and timeline changes recompute the queue's d slot, which
 * currentPlaybackEventTime reads afterwards.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.media3.common.Player;

import java.io.IOException;
import java.util.List;

public final class PlayerAnalyticsListener implements vb {
    /**
     * Cast to kw5 in generateEventTime and setPlayer; setPlayer builds the handler from it.
     */
    public final lk0 clock;
    /**
     * Replaced, not mutated, by setPlayer; until then it is the instance built in the constructor
     * on this thread's looper or the main looper.
     */
    public l03 listeners;
    public mw5 handler;
    public Player player;
    public final t65 mediaPeriodQueue;
    public final d56 window;
    /**
     * Keeps only the latest event time per event id, because put overwrites any earlier entry
     * under the same id.
     */
    public final SparseArray eventsByType;
    public final f56 period;
    /**
     * Cleared in onPositionDiscontinuity when the reason is 1; no code in this class sets it to
     * true.
     */
    public boolean seekPending;

    public PlayerAnalyticsListener(lk0 clock) {
        // getClass on a null clock throws NullPointerException here, before any field is assigned.
        clock.getClass();
        this.clock = clock;
        int sdkInt = ve6.a;
        Looper looper = Looper.myLooper();
        // A thread without its own Looper falls back to the main looper, so the listeners holder
        // is always given a non-null looper.
        Looper eventLooper = looper == null ? Looper.getMainLooper() : looper;
        t81 noOp = new t81(17);
        this.listeners = new l03(eventLooper, clock, noOp);
        this.window = new d56();
        this.period = new f56();
        t65 queue = new t65();
        // The queue's a field holds the same window instance that eventTimeForMediaPeriod passes
        // to the timeline.
        queue.a = this.window;
        b32 emptyKeys = si2.b;
        queue.b = ys4.e;
        queue.c = dt4.g;
        this.mediaPeriodQueue = queue;
        this.eventsByType = new SparseArray();
    }

    public final wb currentPlaybackEventTime() {
        // Reads the queue's d slot; when that is null, or has no timeline entry, the event is
        // timed against the player's current item instead.
        return eventTimeForMediaPeriod((pl3) this.mediaPeriodQueue.d);
    }

    public final wb eventTimeForMediaPeriod(pl3 mediaPeriodId) {
        // Throws NullPointerException if setPlayer has not been called yet.
        this.player.getClass();
        g56 timeline;

        if (mediaPeriodId == null) {
            timeline = null;
        }
        else {
            // Looks the period id up in the queue's c field; a miss yields null and drops into the
            // fallback below.
            timeline = (g56) ((ui2) this.mediaPeriodQueue.c).get(mediaPeriodId);
        }

        if ((mediaPeriodId != null) && (timeline != null)) {
            // The window index comes from the timeline's g call with the period id's a field,
            // passing this.window.
            int windowIndex = timeline.g(mediaPeriodId.a, this.window).c;
            return generateEventTime(timeline, windowIndex, mediaPeriodId);
        }
        int currentMediaItemIndex = this.player.getCurrentMediaItemIndex();
        g56 currentTimeline = this.player.getCurrentTimeline();
        g56 timelineToUse;

        // An index past the end of the current timeline falls back to g56.a; for example index 3
        // with o() == 3 uses g56.a.
        if (currentMediaItemIndex >= currentTimeline.o()) {
            timelineToUse = g56.a;
        }
        else {
            timelineToUse = currentTimeline;
        }
        return generateEventTime(timelineToUse, currentMediaItemIndex, null);
    }

    public final wb generateEventTime(g56 timeline, int windowIndex, pl3 mediaPeriodId) {
        pl3 mediaPeriodId1;
        // When p() is true for the timeline, the period id is dropped, so the event carries no
        // period.
        if (timeline.p()) {
            mediaPeriodId1 = null;
        }
        else {
            mediaPeriodId1 = mediaPeriodId;
        }

        ((kw5) this.clock).getClass();
        // The timestamp comes from SystemClock directly; the clock line above only throws if the
        // cast or the clock fails.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int isCurrent;
        // isCurrent is 1 only when the timeline equals the player's current one and the window
        // index equals the player's current item index.
        if (!timeline.equals(this.player.getCurrentTimeline()) || (windowIndex != this.player.getCurrentMediaItemIndex())) {
            isCurrent = 0;
        }
        else {
            isCurrent = 1;
        }
        long positionMs = 0L;
        // Period ids whose b() is true take the player's current position only if it is on the
        // same b and c indices; otherwise positionMs stays 0.
        if ((mediaPeriodId1 != null) && mediaPeriodId1.b()) {
            if (isCurrent != 0 && this.player.getCurrentAdGroupIndex() == mediaPeriodId1.b && this.player.getCurrentAdIndexInAdGroup() == mediaPeriodId1.c) {
                positionMs = this.player.getCurrentPosition();
            }
        }
        else if (isCurrent != 0) {
            // Any other event for the player's current window uses the content position.
            positionMs = this.player.getContentPosition();
        }
        else if (!timeline.p()) {
            // A non-current window in a timeline whose p() is false takes the j field of
            // m(windowIndex, period, 0) through ve6.Y; if p() is true the position stays 0.
            positionMs = ve6.Y(timeline.m(windowIndex, this.period, 0L).j);
        }

        pl3 currentMediaPeriodId = (pl3) this.mediaPeriodQueue.d;
        // Besides the event's own timeline, window, period and position, the wb also records the
        // player's current timeline, item index, the queue's d period id, position and total
        // buffered duration.
        return new wb(elapsedRealtime, timeline, windowIndex, mediaPeriodId1, positionMs, this.player.getCurrentTimeline(), this.player.getCurrentMediaItemIndex(), currentMediaPeriodId, this.player.getCurrentPosition(), this.player.getTotalBufferedDuration());
    }

    /**
     * A period id found in the queue goes through eventTimeForMediaPeriod; an unknown id is kept
     * but timed against g56.a.
     */
    public final wb eventTimeFor(int windowIndex, pl3 mediaPeriodId) {
        this.player.getClass();

        if (mediaPeriodId != null) {
            if ((g56) ((ui2) this.mediaPeriodQueue.c).get(mediaPeriodId) != null) {
                return eventTimeForMediaPeriod(mediaPeriodId);
            }
            return generateEventTime(g56.a, windowIndex, mediaPeriodId);
        }

        g56 currentTimeline = this.player.getCurrentTimeline();
        g56 timelineToUse;

        // Without a period id, a window index past the end of the current timeline also falls back
        // to g56.a.
        if (windowIndex >= currentTimeline.o()) {
            timelineToUse = g56.a;
        }
        else {
            timelineToUse = currentTimeline;
        }
        return generateEventTime(timelineToUse, windowIndex, null);
    }

    public final wb playbackEventTime() {
        // Like currentPlaybackEventTime but keyed on the queue's f slot; the audio, volume,
        // skip-silence, surface and video-size handlers use this one.
        return eventTimeForMediaPeriod((pl3) this.mediaPeriodQueue.f);
    }

    @Override
    public final void f(int windowIndex, pl3 mediaPeriodId, Exception e) {
        // Media-source callbacks resolve their event time from the window index and period id they
        // receive.
        sendEvent(eventTimeFor(windowIndex, mediaPeriodId), 1024, new y81(13));
    }

    @Override
    public final void g(int windowIndex, pl3 mediaPeriodId, sh3 mediaLoadData) {
        wb eventTime = eventTimeFor(windowIndex, mediaPeriodId);
        // The t2 event captures both the event time and the load data, unlike the y81 events built
        // from an int alone.
        sendEvent(eventTime, 1004, new t2(3, eventTime, mediaLoadData));
    }

    @Override
    public final void h(int windowIndex, pl3 mediaPeriodId, int code) {
        sendEvent(eventTimeFor(windowIndex, mediaPeriodId), 1022, new y81(12));
    }

    @Override
    public final void i(int windowIndex, pl3 mediaPeriodId, h73 loadInfo, sh3 mediaLoadData) {
        sendEvent(eventTimeFor(windowIndex, mediaPeriodId), 1000, new y81(8));
    }

    @Override
    public final void j(int windowIndex, pl3 mediaPeriodId, h73 loadInfo, sh3 mediaLoadData) {
        sendEvent(eventTimeFor(windowIndex, mediaPeriodId), 1002, new y81(10));
    }

    @Override
    public final void k(int windowIndex, pl3 mediaPeriodId, h73 loadInfo, sh3 mediaLoadData) {
        sendEvent(eventTimeFor(windowIndex, mediaPeriodId), 1001, new y81(14));
    }

    /**
     * The event time is stored before listeners.f runs, so eventsByType already holds it during
     * that call.
     */
    public final void sendEvent(wb eventTime, int eventId, i03 event) {
        this.eventsByType.put(eventId, eventTime);
        this.listeners.f(eventId, event);
    }

    @Override
    public final void m(int windowIndex, pl3 mediaPeriodId, h73 loadInfo, sh3 mediaLoadData, IOException e, boolean wasCanceled) {
        wb eventTime = eventTimeFor(windowIndex, mediaPeriodId);
        // Load errors carry the load info, load data, IOException and cancel flag into the y81
        // event.
        sendEvent(eventTime, 1003, new y81(eventTime, loadInfo, mediaLoadData, e, wasCanceled));
    }

    @Override
    public final void n(int windowIndex, pl3 mediaPeriodId) {
        sendEvent(eventTimeFor(windowIndex, mediaPeriodId), 1025, new y81(16));
    }

    public final void setPlayer(ow1 player, Looper looper) {
        // The condition given to vq6.k holds only when no player is attached yet or the queue's b
        // field is empty.
        vq6.k(this.player == null || ((si2) this.mediaPeriodQueue.b).isEmpty());
        player.getClass();
        this.player = player;
        // The handler is created on the given looper by the clock's a method.
        this.handler = ((kw5) this.clock).a(looper, null);

        l03 listeners = this.listeners;
        t2 callback = new t2(2, this, player);

        lk0 clock = listeners.a;
        // Builds a new listeners holder on the player's looper, reusing the old holder's d and i
        // fields and its clock, with a t2 callback bound to this instance and the player.
        this.listeners = new l03(listeners.d, looper, clock, callback, listeners.i);
    }

    @Override
    public final void onAudioAttributesChanged(yp audioAttributes) {
        sendEvent(playbackEventTime(), 20, new t81(6));
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
        sendEvent(playbackEventTime(), 21, new t81(25));
    }

    @Override
    public final void onAvailableCommandsChanged(md4 availableCommands) {
        sendEvent(currentPlaybackEventTime(), 13, new br0(27));
    }

    @Override
    public final void onCues(oz0 cues) {
        sendEvent(currentPlaybackEventTime(), 27, new t81(23));
    }

    @Override
    public final void onDeviceInfoChanged(ye1 deviceInfo) {
        sendEvent(currentPlaybackEventTime(), 29, new t81(21));
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        sendEvent(currentPlaybackEventTime(), 30, new t81(15));
    }

    @Override
    public final void onEvents(Player player, nd4 events) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        sendEvent(currentPlaybackEventTime(), 3, new br0(25));
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        sendEvent(currentPlaybackEventTime(), 7, new t81(9));
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        sendEvent(currentPlaybackEventTime(), 18, new y81(19));
    }

    @Override
    public final void onMediaItemTransition(ph3 mediaItem, int reason) {
        sendEvent(currentPlaybackEventTime(), 1, new br0(29));
    }

    @Override
    public final void onMediaMetadataChanged(uh3 mediaMetadata) {
        sendEvent(currentPlaybackEventTime(), 14, new y81(1));
    }

    @Override
    public final void onMetadata(tp3 metadata) {
        sendEvent(currentPlaybackEventTime(), 28, new t81(7));
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        sendEvent(currentPlaybackEventTime(), 5, new t81(16));
    }

    @Override
    public final void onPlaybackParametersChanged(hd4 playbackParameters) {
        sendEvent(currentPlaybackEventTime(), 12, new br0(24));
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        sendEvent(currentPlaybackEventTime(), 4, new t81(20));
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        sendEvent(currentPlaybackEventTime(), 6, new t81(11));
    }

    @Override
    public final void onPlayerError(fd4 error) {
        pl3 mediaPeriodId;
        wb eventTime;

        // Errors of type pv1 with a non-null p field are timed against that period; all other
        // errors use the current playback period.
        if ((error instanceof pv1) && (mediaPeriodId = ((pv1) error).p) != null) {
            eventTime = eventTimeForMediaPeriod(mediaPeriodId);
        }
        else {
            eventTime = currentPlaybackEventTime();
        }
        sendEvent(eventTime, 10, new v81(eventTime, error));
    }

    @Override
    public final void onPlayerErrorChanged(fd4 error) {
        pl3 mediaPeriodId;
        wb eventTime;

        if ((error instanceof pv1) && (mediaPeriodId = ((pv1) error).p) != null) {
            eventTime = eventTimeForMediaPeriod(mediaPeriodId);
        }
        else {
            eventTime = currentPlaybackEventTime();
        }
        sendEvent(eventTime, 10, new t81(14));
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        sendEvent(currentPlaybackEventTime(), -1, new t81(5));
    }

    @Override
    public final void onPlaylistMetadataChanged(uh3 playlistMetadata) {
        sendEvent(currentPlaybackEventTime(), 15, new t81(26));
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override
    public final void onPositionDiscontinuity(od4 oldPosition, od4 newPosition, int reason) {
        // Reason 1 clears seekPending before the queue's d slot is recomputed.
        if (reason == 1) {
            this.seekPending = false;
        }

        Player player = this.player;
        player.getClass();
        t65 queue = this.mediaPeriodQueue;
        // Recomputes the queue's d slot from the player and the queue's b, e and a fields, so the
        // event time built below reads the new value.
        queue.d = t65.A(player, (si2) queue.b, (pl3) queue.e, (d56) queue.a);

        wb eventTime = currentPlaybackEventTime();
        sendEvent(eventTime, 11, new x81(eventTime, reason, oldPosition, newPosition));
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        sendEvent(currentPlaybackEventTime(), 8, new y81(0));
    }

    @Override
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        sendEvent(currentPlaybackEventTime(), 16, new y81(11));
    }

    @Override
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        sendEvent(currentPlaybackEventTime(), 17, new y81(22));
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        sendEvent(currentPlaybackEventTime(), 9, new y81(5));
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        sendEvent(playbackEventTime(), 23, new t81(0));
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        sendEvent(playbackEventTime(), 24, new y81(6));
    }

    @Override
    public final void onTimelineChanged(g56 timeline, int reason) {
        Player player = this.player;
        player.getClass();

        t65 queue = this.mediaPeriodQueue;
        // d is recomputed first, then i0 gets the player's timeline, and only then is the event
        // time built, so it reads the updated queue.
        queue.d = t65.A(player, (si2) queue.b, (pl3) queue.e, (d56) queue.a);

        queue.i0(player.getCurrentTimeline());
        sendEvent(currentPlaybackEventTime(), 0, new br0(28));
    }

    @Override
    public final void onTrackSelectionParametersChanged(t76 parameters) {
        sendEvent(currentPlaybackEventTime(), 19, new y81(20));
    }

    @Override
    public final void onTracksChanged(y76 tracks) {
        sendEvent(currentPlaybackEventTime(), 2, new t81(4));
    }

    @Override
    public final void onVideoSizeChanged(hi6 videoSize) {
        wb eventTime = playbackEventTime();
        // The w81 event captures the event time together with the new video size.
        sendEvent(eventTime, 25, new w81(eventTime, videoSize));
    }

    @Override
    public final void onVolumeChanged(float volume) {
        sendEvent(playbackEventTime(), 22, new t81(1));
    }

    @Override
    public final void r(int windowIndex, pl3 mediaPeriodId) {
        sendEvent(eventTimeFor(windowIndex, mediaPeriodId), 1023, new y81(17));
    }

    @Override
    public final void s(int windowIndex, pl3 mediaPeriodId) {
        sendEvent(eventTimeFor(windowIndex, mediaPeriodId), 1027, new y81(15));
    }

    /**
     * This List overload records under id 27, the same id as the other onCues overload, so each
     * call overwrites the other's stored event time.
     */
    @Override
    public final void onCues(List cues) {
        wb eventTime = currentPlaybackEventTime();
        sendEvent(eventTime, 27, new u81(eventTime, cues));
    }
}
