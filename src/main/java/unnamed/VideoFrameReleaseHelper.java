/*
 * Decides, for each decoded video frame, what the renderer should do with it. It returns an action
 * code from 0 to 5 and fills outTimes with how early the frame is and a target release time in
 * nanoseconds. Each new presentation time is first fed into the shared FrameTimingHelper, which
 * tracks frame cadence and a sync anchor. The raw release time is then smoothed against that
 * anchor's prediction and snapped to the vsync grid. enable, disable, setSurface, setPlaybackSpeed
 * and the joining methods set the state this calculation reads.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.SystemClock;
import android.view.Surface;

public final class VideoFrameReleaseHelper {
    public boolean started;
    public boolean frameReleaseForced;
    public long joiningStartTimeUs;
    /**
     * Long.MIN_VALUE + 1 marks no deadline. setFrameReleaseForced sets it to 5 s ahead, and
     * disable and isJoiningInProgress clear it.
     */
    public long joiningDeadlineMs;
    /**
     * Read as 0 to 3 by getFrameReleaseAction, which rejects other values. restrictJoiningState
     * can only lower it.
     */
    public int joiningState;
    /**
     * Captured from positionUs on the first call while it still holds the sentinel, and not reset
     * afterwards.
     */
    public long earliestTimeUs;
    public long previousPresentationTimeUs;
    public float playbackSpeed;
    public Clock clock;
    public final VideoRenderer videoSink;
    public final FrameTimingHelper displayHelper;

    public VideoFrameReleaseHelper(Context context, VideoRenderer videoSink) {
        this.videoSink = videoSink;
        this.displayHelper = new FrameTimingHelper(context);
        this.joiningState = 0;
        this.earliestTimeUs = -9223372036854775807L;
        this.previousPresentationTimeUs = -9223372036854775807L;
        this.joiningDeadlineMs = -9223372036854775807L;
        this.playbackSpeed = 1.0f;
        this.clock = Clock.DEFAULT;
    }

    public final int getFrameReleaseAction(long presentationTimeUs, long positionUs, long elapsedRealtimeUs, long streamStartPositionUs, boolean disallowDrop, FrameReleaseTimes outTimes) throws FrameRenderException {
        // earlyUs is always overwritten below. releaseTimeNs stays at the sentinel whenever action
        // 0 or the final action 5 is returned.
        outTimes.earlyUs = -9223372036854775807L;
        outTimes.releaseTimeNs = -9223372036854775807L;
        if (this.earliestTimeUs == -9223372036854775807L) {
            this.earliestTimeUs = positionUs;
        }
        // Cadence bookkeeping runs once per distinct presentation time, so asking about the same
        // frame again does not count it twice.
        if (this.previousPresentationTimeUs != presentationTimeUs) {
            FrameTimingHelper helper = this.displayHelper;
            long lastFrameCount = helper.lastFrameCount;
            // -1 means there is no candidate. Otherwise the last frame's count and release
            // estimate become the sync anchor.
            if (lastFrameCount != -1) {
                helper.syncFrameCount = lastFrameCount;
                helper.syncAdjustedTimeNs = helper.lastAdjustedTimeNs;
            }
            helper.frameCount += 1L;
            CadenceTracker cadence = helper.cadenceTracker;
            long timeNs = presentationTimeUs * 1000L;
            cadence.currentWindow.add(timeNs);
            // While the current window is not full and an earlier input exists, a second window is
            // started from the previous input and the new time. When a swap is already pending, it
            // restarts only if the flag for its latest history entry is set.
            if (cadence.currentWindow.isFull()) {
                cadence.pendingSwap = false;
            } else if (cadence.lastInputUs != -9223372036854775807L) {
                if (cadence.pendingSwap) {
                    SampleWindow window = cadence.previousWindow;
                    long size = window.size;
                    // History is a ring of 15 flags. For example, size 17 reads slot (17 - 1) % 15
                    // = 1.
                    boolean hasRepeat = size == 0 ? false : window.history[(int) ((size - 1) % 15)];
                    if (hasRepeat) {
                        cadence.previousWindow.clear();
                        cadence.previousWindow.add(cadence.lastInputUs);
                    }
                } else {
                    cadence.previousWindow.clear();
                    cadence.previousWindow.add(cadence.lastInputUs);
                }
                cadence.pendingSwap = true;
                cadence.previousWindow.add(timeNs);
            }
            // Once the candidate window fills, it becomes the current window and the old one is
            // kept for reuse.
            if (cadence.pendingSwap && cadence.previousWindow.isFull()) {
                SampleWindow current = cadence.currentWindow;
                cadence.currentWindow = cadence.previousWindow;
                cadence.previousWindow = current;
                cadence.pendingSwap = false;
            }
            cadence.lastInputUs = timeNs;
            // Resets to 0 whenever the current window is full, and otherwise grows by one per new
            // frame.
            cadence.repeatCount = cadence.currentWindow.isFull() ? 0 : cadence.repeatCount + 1;
            helper.updateSync();
            this.previousPresentationTimeUs = presentationTimeUs;
        }
        // Scaled by playback speed. For example, presentation 1,100,000 us, position 1,000,000 us
        // and speed 2 give 50,000 us ahead.
        long rawAheadUs = (long) ((double) (presentationTimeUs - positionUs) / this.playbackSpeed);
        if (this.started) {
            // Subtracts the time that passed since the caller sampled elapsedRealtimeUs. If 10 ms
            // passed, the 50,000 us above becomes 40,000 us.
            rawAheadUs -= Util.toMicros(SystemClock.elapsedRealtime()) - elapsedRealtimeUs;
        }
        outTimes.earlyUs = rawAheadUs;
        boolean inJoiningPhase;
        // While a deadline is pending and release is not forced, joining never applies. Otherwise
        // joiningState picks the test.
        if (this.joiningDeadlineMs != -9223372036854775807L && !this.frameReleaseForced) {
            inJoiningPhase = false;
        } else {
            switch (this.joiningState) {
                case 0:
                    inJoiningPhase = this.started;
                    break;
                case 1:
                    inJoiningPhase = true;
                    break;
                case 2:
                    inJoiningPhase = positionUs >= streamStartPositionUs;
                    break;
                case 3:
                    // Case 3 needs playback started, the frame more than 30 ms late and over 100
                    // ms since enable.
                    long elapsedPhaseUs = Util.toMicros(SystemClock.elapsedRealtime()) - this.joiningStartTimeUs;
                    inJoiningPhase =
                                        (this.started && rawAheadUs < -30000 && elapsedPhaseUs > 100000) ? true : false;
                    break;
                default:
                    // Any joiningState outside 0 to 3 is rejected here.
                    MultiModeHandler.throwIllegalStateEmpty();
                    return 0;
            }
        }
        if (inJoiningPhase) {
            return 0;
        }
        // A release time is computed only once started and after the position has moved off the
        // first one seen. Otherwise action 5 is returned with no release time.
        if (this.started && positionUs != this.earliestTimeUs) {
            long beforeNs = System.nanoTime();
            FrameTimingHelper tracker = this.displayHelper;
            // The raw target is now plus the early margin converted to nanoseconds.
            long releaseNs = beforeNs + (outTimes.earlyUs * 1000L);
            if (tracker.syncFrameCount != -1 && tracker.cadenceTracker.currentWindow.isFull()) {
                CadenceTracker cadenceTracker = tracker.cadenceTracker;
                long averaged;
                if (cadenceTracker.currentWindow.isFull()) {
                    SampleWindow sampleWindow = cadenceTracker.currentWindow;
                    long count = sampleWindow.count;
                    // Mean of the window's samples. A count of 0 gives 0 instead of a division by
                    // zero.
                    averaged = count == 0 ? 0L : sampleWindow.total / count;
                } else {
                    averaged = -9223372036854775807L;
                }
                // Steps from the anchor by whole frames. For example, anchor 1,000,000,000 ns, 3
                // frames since sync, average 33,000,000 and divisor 1 give 1,099,000,000 ns.
                long predictedNs =
                        tracker.syncAdjustedTimeNs
                                        + (long)
                                                ((tracker.frameCount - tracker.syncFrameCount)
                                                                * averaged
                                                                / tracker.sampleDivisor);
                // A prediction within 20 ms replaces the raw target. A larger gap drops the anchor
                // and frame count, so prediction starts over.
                if (Math.abs(releaseNs - predictedNs) <= 20000000L) {
                    releaseNs = predictedNs;
                } else {
                    tracker.frameCount = 0L;
                    tracker.syncFrameCount = -1L;
                    tracker.lastFrameCount = -1L;
                }
            }
            // This frame becomes the sync candidate, promoted when the next new presentation time
            // arrives.
            tracker.lastFrameCount = tracker.frameCount;
            tracker.lastAdjustedTimeNs = releaseNs;
            // Snap the release time to the closer of the two surrounding vsync times.
            VsyncHandler vsyncHandler = tracker.vsyncHandler;
            if (vsyncHandler != null && tracker.frameIntervalNs != -9223372036854775807L) {
                long vsyncNs = vsyncHandler.lastVsyncNs;
                if (vsyncNs != -9223372036854775807L) {
                    long intervalNs = tracker.frameIntervalNs;
                    // Integer division steps whole intervals from the last vsync. For example,
                    // vsync 0, interval 16,000,000 and release 42,000,000 give 32,000,000.
                    // Candidates are then 32 and 48 million, and 48 million is closer.
                    long nearestVsyncNs =
                            vsyncNs
                                    + (((releaseNs - vsyncNs) / intervalNs) * intervalNs);
                    long candidateA;
                    long candidateB;
                    if (releaseNs <= nearestVsyncNs) {
                        candidateA = nearestVsyncNs - intervalNs;
                        candidateB = nearestVsyncNs;
                    } else {
                        candidateA = nearestVsyncNs;
                        candidateB = nearestVsyncNs + intervalNs;
                    }
                    long deltaB = candidateB - releaseNs;
                    long deltaA = releaseNs - candidateA;
                    // Ties go to the earlier vsync, and offsetNs is subtracted from the chosen
                    // slot.
                    releaseNs = (deltaB >= deltaA ? candidateA : candidateB) - tracker.offsetNs;
                }
            }
            outTimes.releaseTimeNs = releaseNs;
            // earlyUs is rebased on the snapped release time, measured from beforeNs.
            outTimes.earlyUs = (outTimes.releaseTimeNs - beforeNs) / 1000L;
            boolean isInJoining =
                    this.joiningDeadlineMs != -9223372036854775807L && !this.frameReleaseForced;
            VideoRenderer sink = this.videoSink;
            boolean droppedFrame = false;
            // A frame over 500 ms late, when drops are allowed, skips input up to the current
            // position relative to streamOffsetUs. Counts go to skipped output while joining and
            // to dropped buffers otherwise.
            if (outTimes.earlyUs < -500000 && !disallowDrop) {
                int dropped = sink.sampleStream.skipData(positionUs - sink.streamOffsetUs);
                // If nothing was skipped, the frame falls through to the ordinary lateness checks
                // below.
                if (dropped != 0) {
                    if (isInJoining) {
                        sink.decoderCounters.skippedOutputBufferCount += dropped;
                        sink.decoderCounters.skippedTimeUs += sink.pendingSkipTimeUs;
                    } else {
                        sink.decoderCounters.droppedBufferCount++;
                        sink.recordSkipped(dropped, sink.pendingSkipTimeUs);
                    }
                    if (sink.hasPendingSkip()) {
                        sink.flushSkipped();
                    }
                    if (sink.rendererController != null) {
                        sink.rendererController.reset(false);
                    }
                    droppedFrame = true;
                }
            }
            if (droppedFrame) {
                return 4;
            } else {
                // More than 30 ms late gives 3 while joining and 2 otherwise. Otherwise the result
                // is 1 when the frame is due within 50 ms, for example earlyUs 20,000, and 5 when
                // it is further ahead, for example 80,000.
                boolean shouldSkip =
                        outTimes.earlyUs < -30000 && !disallowDrop;
                if (shouldSkip) {
                    if (isInJoining) {
                        return 3;
                    }

                    return 2;
                } else {
                    if (outTimes.earlyUs <= 50000) {
                        return 1;
                    }

                    return 5;
                }
            }
        }
        return 5;
    }

    public final boolean isJoiningInProgress(boolean releaseFirstFrameBeforeStartedEnabled) {
        // With the flag set and state 3, the deadline is cleared and joining is reported at once.
        if (releaseFirstFrameBeforeStartedEnabled && this.joiningState == 3) {
            this.joiningDeadlineMs = -9223372036854775807L;
            return true;
        }
        if (this.joiningDeadlineMs == -9223372036854775807L) {
            return false;
        }
        // Reports true until the deadline passes, then clears it so later calls return false
        // immediately.
        if (SystemClock.elapsedRealtime() < this.joiningDeadlineMs) {
            return true;
        }
        this.joiningDeadlineMs = -9223372036854775807L;
        return false;
    }

    public final void setFrameReleaseForced(boolean forced) {
        this.frameReleaseForced = forced;
        // The deadline is moved 5 s ahead on every call, whether forcing is turned on or off.
        this.joiningDeadlineMs = SystemClock.elapsedRealtime() + 5000;
    }

    public final void restrictJoiningState(int maxState) {
        // Only ever lowers the state. For example, state 3 restricted to 1 becomes 1, and state 0
        // stays 0.
        this.joiningState = Math.min(this.joiningState, maxState);
    }

    public final void enable() {
        this.started = true;
        // Stored in microseconds. Case 3 of the joining test measures its 100 ms from here.
        this.joiningStartTimeUs = Util.toMicros(SystemClock.elapsedRealtime());
        FrameTimingHelper helper = this.displayHelper;
        helper.vsyncEnabled = true;
        helper.frameCount = 0L;
        // -1 marks no sync anchor, so prediction starts afresh after enabling.
        helper.syncFrameCount = -1L;
        helper.lastFrameCount = -1L;
        DisplayVsyncListener vsync = helper.displayListener;
        if (vsync != null) {
            DisplayManager manager = vsync.displayManager;
            // Message 2 here pairs with message 3 in disable. Display 0 is applied right away
            // rather than waiting for a change event.
            helper.vsyncHandler.handler.sendEmptyMessage(2);
            manager.registerDisplayListener(vsync, Util.createHandler(null));
            FrameTimingHelper.applyDisplay(vsync.owner, manager.getDisplay(0));
        }
        helper.updateVsyncRegistration(false);
    }

    public final void disable() {
        this.started = false;
        // Clearing the deadline lets the joining states apply again on the next enable.
        this.joiningDeadlineMs = -9223372036854775807L;
        FrameTimingHelper helper = this.displayHelper;
        helper.vsyncEnabled = false;
        DisplayVsyncListener vsync = helper.displayListener;
        if (vsync != null) {
            vsync.displayManager.unregisterDisplayListener(vsync);
            helper.vsyncHandler.handler.sendEmptyMessage(3);
        }
        helper.reset();
    }

    public final void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed;
        FrameTimingHelper helper = this.displayHelper;
        helper.playbackSpeed = speed;
        CadenceTracker cadence = helper.cadenceTracker;
        // Cadence history collected at the old speed is discarded before sync is recomputed.
        cadence.currentWindow.clear();
        cadence.previousWindow.clear();
        cadence.pendingSwap = false;
        cadence.lastInputUs = -9223372036854775807L;
        cadence.repeatCount = 0;
        helper.updateSync();
    }

    public final void setSurface(Surface surface) {
        Surface real;
        FrameTimingHelper helper = this.displayHelper;
        // A PlaceholderSurface is treated as no surface at all.
        if (surface instanceof PlaceholderSurface) {
            real = null;
        } else {
            real = surface;
        }
        // Only a real change resets timing state, so setting the same surface again keeps the
        // cadence history.
        if (helper.surface != real) {
            helper.reset();
            helper.surface = real;
            helper.updateVsyncRegistration(true);
        }
        // Runs on every call, even when the surface is unchanged.
        restrictJoiningState(1);
    }
}
