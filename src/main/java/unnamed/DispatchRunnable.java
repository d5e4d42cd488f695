/*
 * Runs one of several deferred jobs on whichever thread executes it. kind chooses the job, and the
 * types of the two captured objects depend on it. The jobs are: swapping a video output surface,
 * forwarding a transaction, advancing a media export, cancelling an input future once its owner is
 * cancelled, running a task with error capture, and pushing a video size or decoder stats to a
 * player. Each case casts first and second itself, so a constructor call must pair its kind with
 * objects of the matching types.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.room.TransactionExecutor;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    // 0 = surface texture update, 1 = transaction executor dispatch, 2 = export completion, 3 = future cancel, 4 = guarded task, 5 = video size update, 6 = video decoder stats update.

    public DispatchRunnable(RendererEventDispatcher dispatcher, DecoderStats stats, DispatchTag tag) {
        // Always kind 6, which the default branch handles; the tag argument is not stored.
        this.kind = 6;
        this.first = dispatcher;
        this.second = stats;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                VideoSurfaceHost host = (VideoSurfaceHost)this.first;
                SurfaceTexture texture = (SurfaceTexture)this.second;
                SurfaceTexture oldTexture = host.surfaceTexture;
                Surface oldSurface = host.surface;
                // The new Surface is built and given to every listener before the old texture and
                // surface are released.
                Surface surface = new Surface(texture);
                host.surfaceTexture = texture;
                host.surface = surface;
                // A copy-on-write list iterates over a snapshot, so listeners added or removed
                // during the loop don't disturb it; every element must be a
                // PlayerComponentListener or the cast fails.
                for (VideoSurfaceListener listener : (CopyOnWriteArrayList<VideoSurfaceListener>)host.listeners) {
                    ((PlayerComponentListener)listener).player.setVideoOutput(surface);
                }
                // Null on the first swap, when there is no earlier texture or surface.
                if (oldTexture != null) {
                    oldTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                }
                return;
            }
            case 1: {
                TransactionExecutor.a((Runnable)this.first, (TransactionExecutor)this.second);
                return;
            }
            case 2: {
                TransformerEventHandler handler = (TransformerEventHandler)this.first;
                ProcessedInputsBuilder inputsBuilder = (ProcessedInputsBuilder)this.second;
                Ref transformerRef = handler.transformerRef;
                // Inputs and any encoder names are merged into the export result before the state
                // is inspected; a null name keeps the one already recorded.
                ProcessedInputList processedInputs = inputsBuilder.build();
                Tuple encoderNames = handler.encoderNames;
                String audioEncoderName = (String)encoderNames.third;
                String videoEncoderName = (String)encoderNames.fourth;
                MediaTransformer transformer = (MediaTransformer)transformerRef.value;
                ExportResultBuilder exportResult = transformer.exportResult;
                exportResult.processedInputs.addAll(processedInputs);
                if (audioEncoderName != null) {
                    exportResult.audioEncoderName = audioEncoderName;
                }
                if (videoEncoderName != null) {
                    exportResult.videoEncoderName = videoEncoderName;
                }
                transformer.activeSession = null;
                // State picks the next step: 1 rebuilds the composition and moves to 2, 5 moves to
                // 6, 6 records an optimization result and then finishes, and any state other than
                // 1, 2, 3 or 5 goes straight to finishExport.
                int state = transformer.state;
                if (state != 1) {
                    if (state == 2) {
                        transformer.muxer = null;
                        transformer.state = 3;
                        long delayUs = MuxerSession.maxDelayUs;
                        throw null;
                    }
                    if (state == 3) {
                        transformer.state = 4;
                        throw null;
                    }
                    if (state != 5) {
                        if (state == 6) {
                            // The optimization result is set only on this path, before
                            // finishExport reads the export result.
                            exportResult.optimizationResult = 1;
                            MediaTransformer.finishExport(transformer);
                        } else {
                            MediaTransformer.finishExport(transformer);
                        }
                        return;
                    }
                    transformer.state = 6;
                    MediaComposition composition = transformer.composition;
                    composition.getClass();
                    EditedMedia firstItem = (EditedMedia)((MediaSequence)composition.sequences.get(0)).items.get(0);
                    throw null;
                }
                transformer.state = 2;
                MediaComposition composition = transformer.composition;
                composition.getClass();
                MediaCompositionBuilder compositionBuilder = composition.buildUpon();
                ImmutableSeq sequences = composition.sequences;
                ArrayList newSequences = new ArrayList<>();
                // Every sequence is copied item by item; only the first item of each sequence gets
                // its clipping start rewritten, and every item is marked to drop audio.
                for (int i = 0; i < sequences.size(); i++) {
                    ImmutableSeq items = ((MediaSequence)sequences.get(i)).items;
                    ArrayList newItems = new ArrayList<>();
                    for (int j = 0; j < items.size(); j++) {
                        EditedMedia item = (EditedMedia)items.get(j);
                        EditedMediaBuilder itemBuilder = item.buildUpon();
                        MediaEntry mediaItem = item.mediaItem;
                        if (j == 0) {
                            ClippingBuilder clippingBuilder = mediaItem.clipping.buildUpon();
                            long startPositionUs = mediaItem.clipping.startPositionUs;
                            // Zero milliseconds is added in microseconds and the sum is converted
                            // back to milliseconds; for example, a start of 2,500,000 us becomes
                            // 2,500 ms.
                            long startPositionMs = Util.usToMs(Util.msToUs(0L) + startPositionUs);
                            // A negative start fails this check, which ends the job with an
                            // exception.
                            Assertions.checkArgument(startPositionMs >= 0L);
                            clippingBuilder.startPositionMs = startPositionMs;
                            ClippingSettings clipping = new ClippingSettings(clippingBuilder);
                            MediaEntryBuilder mediaItemBuilder = mediaItem.buildUpon();
                            mediaItemBuilder.clippingBuilder = clipping.buildUpon();
                            itemBuilder.mediaItem = mediaItemBuilder.build();
                        }
                        // Set outside the first-item branch, so audio is removed from every item,
                        // not only the clipped one.
                        itemBuilder.removeAudio = true;
                        MediaEntry builtItem = itemBuilder.mediaItem;
                        boolean removeAudio = itemBuilder.removeAudio;
                        boolean removeVideo = itemBuilder.removeVideo;
                        long durationUs = itemBuilder.durationUs;
                        int frameRate = itemBuilder.frameRate;
                        EffectSet effects = itemBuilder.effects;
                        // Rebuilt straight from the builder's fields, so duration, frame rate and
                        // effects carry over unchanged.
                        newItems.add(new EditedMedia(builtItem, removeAudio, removeVideo, durationUs, frameRate, effects));
                    }
                    newSequences.add(new MediaSequence(newItems, 0));
                }
                // A composition with no sequences fails here with the given message.
                Assertions.checkWithMessage("The composition must contain at least one EditedMediaItemSequence.", !newSequences.isEmpty());
                compositionBuilder.sequences = ImmutableSeq.copyOf(newSequences);
                compositionBuilder.build();
                transformer.muxer.getClass();
                MuxerSession muxer = transformer.muxer;
                // The muxer must still be in mode 1 before it moves to mode 2; a muxer already
                // past mode 1 fails this check.
                Assertions.checkState(muxer.mode == 1);
                muxer.mode = 2;
                throw null;
            }
            case 3: {
                BaseFuture future = (TrustedResultFuture)this.first;
                Future input = (ListenableResult)this.second;
                // Cancellation goes one way only: the input is cancelled only if the owning future
                // was cancelled, and false means a running input is not interrupted.
                if (future.value instanceof CancelledState) {
                    input.cancel(false);
                }
                return;
            }
            case 4: {
                BackgroundWorker worker = (BackgroundWorker)this.first;
                WorkTask task = (WorkTask)this.second;
                worker.getClass();
                try {
                    task.run();
                }
                catch (Exception exception) {
                    // Only Exception is caught and handed to the worker; Errors and other
                    // Throwables still leave run.
                    worker.handleException(exception);
                }
                return;
            }
            case 5: {
                RendererEventDispatcher dispatcher = (RendererEventDispatcher)this.first;
                VideoSizeInfo videoSize = (VideoSizeInfo)this.second;
                PlayerComponentListener listener = dispatcher.listener;
                int sdkInt = Util.SDK_INT;
                PlayerImpl player = listener.player;
                // The size is stored on the player before the event is sent, so listeners that
                // read player state see the new size.
                player.videoSize = videoSize;
                player.listeners.sendEvent(25, new VideoSizeEvent(videoSize));
                return;
            }
            // Runs for kind 6 and also for any kind below 0 or above 5.
            default: {
                RendererEventDispatcher dispatcher = (RendererEventDispatcher)this.first;
                DecoderStats stats = (DecoderStats)this.second;
                PlayerComponentListener listener = dispatcher.listener;
                int sdkInt = Util.SDK_INT;
                PlayerImpl player = listener.player;
                // The stats are stored before the analytics event is sent, for the same reason as
                // the size update above.
                player.videoDecoderStats = stats;
                PlaybackAnalytics analytics = (PlaybackAnalytics)player.analytics;
                analytics.sendEvent(analytics.readingPeriodEventTime(), 1017, new AnalyticsEvent(22));
                return;
            }
        }
    }

    /**
     * The caller chooses kind and must pass first and second in the order and types that kind's
     * branch casts them to.
     */
    public DispatchRunnable(int n, Object object, Object object2) {
        this.kind = n;
        this.first = object;
        this.second = object2;
    }
}
