/*
 * Runs one of seven deferred actions chosen by selector, casting its two captured objects, target
 * and argument, to the types that branch expects. The branches replace a video output surface,
 * hand off to a transaction executor, push an item list into a composition runner, pass
 * cancellation from one future to another, run a checked task with failure handling, and publish a
 * video size or video format to a player. The constructor must pair the selector with objects of
 * matching types, or run fails with a ClassCastException.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.room.TransactionExecutor;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeferredTaskRunner implements Runnable {
    /**
     * Branch key read by run: 0 to 5 pick the numbered cases, and any other value takes the
     * default branch.
     */
    public final int selector;
    /**
     * Receiver of the action, such as the holder, player, future or dispatcher, cast per branch in
     * run.
     */
    public final Object target;
    /**
     * Value the action applies to the target, cast per branch in run.
     */
    public final Object argument;

    /**
     * Sets selector 6 so run takes the default branch and publishes the media request as the
     * player's video format; only the dispatcher and the request are kept.
     */
    public DeferredTaskRunner(VideoEventDispatcher dispatcher, MediaRequest mediaRequest, CacheKey2 cacheKey) {
        this.selector = 6;
        this.target = dispatcher;
        this.argument = mediaRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Surface finalVideoSurface;
        boolean isFirstStage = false;
        switch (this.selector) {
            case 0:
                // Builds the new Surface and installs it before releasing the old texture and
                // surface, so listeners are moved to the new surface first and never keep one that
                // has been released.
                SurfaceTextureHolder holder = (SurfaceTextureHolder) this.target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.argument;
                SurfaceTexture oldTexture = holder.surfaceTexture;
                Surface oldSurface = holder.surface;
                finalVideoSurface = new Surface(surfaceTexture);
                holder.surfaceTexture = surfaceTexture;
                holder.surface = finalVideoSurface;
                // Every listener in the holder is cast to PlayerComponentListener, so a listener
                // of another type throws a ClassCastException here.
                for (SurfaceChangeListener surfaceListener : (CopyOnWriteArrayList<SurfaceChangeListener>) holder.listeners) {
                    ((PlayerComponentListener) surfaceListener).player.setVideoSurface(finalVideoSurface);
                }
                if (oldTexture != null) {
                    oldTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                    return;
                }
                return;
            case 1:
                TransactionExecutor.a((Runnable) this.target, (TransactionExecutor) this.argument);
                return;
            case 2:
                // Applies the built item list and any non-null overrides to the runner's output
                // settings, then acts on runner.state.
                PlayerImpl playerImpl = (PlayerImpl) this.target;
                ImmutableListBuilder immutableListBuilder = (ImmutableListBuilder) this.argument;
                UpdateDispatcher updateDispatcher = playerImpl.updateDispatcher;
                ItemListSnapshot snapshot = immutableListBuilder.build();
                VerifierHolder verifierHolder = playerImpl.verifierHolder;
                String str = (String) verifierHolder.firstValue;
                String str2 = (String) verifierHolder.secondValue;
                CompositionRunner runner = (CompositionRunner) updateDispatcher.handler;
                OutputSettings settings = runner.settings;
                settings.items.update(snapshot);
                // A null value leaves the override already set in place.
                if (str != null) {
                    settings.firstOverride = str;
                }
                if (str2 != null) {
                    settings.secondOverride = str2;
                }
                runner.pendingResult = null;
                // In state 5 the runner moves to 6; in state 6 the settings mode becomes 1 before
                // advance runs; any state not handled here just calls advance.
                int state = runner.state;
                if (state != 1) {
                    if (state == 2) {
                        runner.session = null;
                        runner.state = 3;
                        long baseTime = ExportSession.baseTime;
                        throw null;
                    }
                    if (state == 3) {
                        runner.state = 4;
                        throw null;
                    }
                    if (state != 5) {
                        if (state == 6) {
                            settings.mode = 1;
                            CompositionRunner.advance(runner);
                        } else {
                            CompositionRunner.advance(runner);
                        }
                        return;
                    }
                    runner.state = 6;
                    ChannelConfig2 pendingComposition = runner.composition;
                    pendingComposition.getClass();
                    SequenceItem firstItem = (SequenceItem) ((ItemGroup) pendingComposition.groups.get(0)).items.get(0);
                    throw null;
                }
                // From state 1 the runner moves to 2 and rebuilds the composition, copying every
                // item with primaryFlag set to true.
                runner.state = 2;
                ChannelConfig2 composition = runner.composition;
                composition.getClass();
                ConnectionSpecBuilder connectionSpecBuilder = composition.toBuilder();
                ImmutableCollection2 groups = composition.groups;
                ArrayList newGroups = new ArrayList();
                for (int i = 0; i < groups.size(); i++) {
                    ImmutableCollection2 items = ((ItemGroup) groups.get(i)).items;
                    ArrayList newItems = new ArrayList();
                    for (int j = 0; j < items.size(); j++) {
                        SequenceItem item = (SequenceItem) items.get(j);
                        SequenceItemBuilder itemBuilder = item.buildUpon();
                        ContentLambda3 media = item.media;
                        // Only the first item of each group gets a new clipping start, computed
                        // from its current startValue; the condition start >= 0 is passed to a
                        // check before the start is stored.
                        if (j == 0) {
                            ClippingBuilder clippingBuilder = media.clipping.newBuilder();
                            long startValue = media.clipping.startValue;
                            long start = ve6.O(ve6.Y(0L) + startValue);
                            vq6.f(start >= 0L);
                            clippingBuilder.start = start;
                            ClippingSpec clippingSpec = new ClippingSpec(clippingBuilder);
                            MediaItemBuilder mediaItemBuilder = media.edit();
                            mediaItemBuilder.clippingSettings = clippingSpec.resolve();
                            itemBuilder.media = mediaItemBuilder.create();
                        }
                        itemBuilder.primaryFlag = true;
                        newItems.add(new SequenceItem(itemBuilder.media, itemBuilder.primaryFlag, itemBuilder.secondaryFlag, itemBuilder.timeValue, itemBuilder.countValue, itemBuilder.extras));
                    }
                    newGroups.add(new ItemGroup(newItems, 0));
                }
                // The check runs on the message shown here, which requires at least one rebuilt
                // group.
                vq6.e("The composition must contain at least one EditedMediaItemSequence.", !newGroups.isEmpty());
                connectionSpecBuilder.sequences = ImmutableCollection2.fromList(newGroups);
                connectionSpecBuilder.assemble();
                runner.session.getClass();
                ExportSession session = runner.session;
                // The export session must be in stage 1; the result of that test goes to a check,
                // and the session then moves to stage 2.
                if (session.stage == 1) {
                    isFirstStage = true;
                }
                vq6.k(isFirstStage);
                session.stage = 2;
                throw null;
            case 3:
                TrackedFuture trackedFuture = (TrackedFuture) this.target;
                DelegateProvider delegateProvider = (DelegateProvider) this.argument;
                // Passes cancellation on only when the tracked future holds a CancellationMarker;
                // the false argument means the delegate is cancelled without interrupting. Any
                // other value does nothing.
                if (trackedFuture.value instanceof CancellationMarker) {
                    delegateProvider.cancel(false);
                    return;
                }
                return;
            case 4:
                ExecutorService2 executorService2 = (ExecutorService2) this.target;
                CheckedTask task = (CheckedTask) this.argument;
                executorService2.getClass();
                // Any Exception from the task goes to handleFailure rather than out of run, so the
                // thread running this Runnable never sees it.
                try {
                    task.run();
                    return;
                } catch (Exception e) {
                    executorService2.handleFailure(e);
                    return;
                }
            case 5:
                // Stores the new size on the player before notifying its listeners with event code
                // 25, so listeners that read videoSize get the new value.
                VideoEventDispatcher sizeDispatcher = (VideoEventDispatcher) this.target;
                VideoDimensions videoSize = (VideoDimensions) this.argument;
                PlayerComponentListener sizeListener = sizeDispatcher.listener;
                int sdkLevel = ve6.a;
                PlayerCore sizePlayer = sizeListener.player;
                sizePlayer.videoSize = videoSize;
                sizePlayer.listeners.notifyListeners(25, new VideoSizeEvent(videoSize));
                return;
            default:
                // Stores the request as the player's video format, then sends analytics event 1017
                // stamped with the current playback event time.
                VideoEventDispatcher formatDispatcher = (VideoEventDispatcher) this.target;
                MediaRequest mediaRequest = (MediaRequest) this.argument;
                PlayerComponentListener formatListener = formatDispatcher.listener;
                int formatSdkLevel = ve6.a;
                PlayerCore formatPlayer = formatListener.player;
                formatPlayer.videoFormat = mediaRequest;
                PlayerAnalyticsListener playerAnalyticsListener = (PlayerAnalyticsListener) formatPlayer.analytics;
                playerAnalyticsListener.sendEvent(playerAnalyticsListener.playbackEventTime(), 1017, new NoOpConsumer(22));
                return;
        }
    }

    /**
     * General constructor; the caller must pass objects whose types match the branch that the
     * selector picks in run.
     */
    public DeferredTaskRunner(int i, Object obj, Object obj2) {
        this.selector = i;
        this.target = obj;
        this.argument = obj2;
    }
}
