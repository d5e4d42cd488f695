/*
 * Loads one media item as a still bitmap and queues it into a frame input, with timing built from
 * the configured duration and frame rate. start() reports the duration and a single track to the
 * listener, then resolves the item's URI asynchronously, handling the result on a single-thread
 * scheduled executor. submitBitmap first obtains the frame input from the listener and then
 * schedules attempts 10 ms apart while the input is not ready. Progress and state are read through
 * getProgress, and failures reach the listener's onError.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class BitmapFrameProcessor implements MediaLoader {
    public final LoaderListener callback;
    public final boolean enabled;
    public final ScheduledExecutorService executor;
    public FrameInput processor;
    /**
     * Volatile so that a value written on one thread, such as the executor thread, is seen by
     * getProgress on another.
     */
    public volatile int progress;
    public final UriResolver factory;

    public final MediaItemConfig config;

    /**
     * 0 before start() and after release(), 2 once start() has run; getProgress returns it
     * unchanged.
     */
    public int state;

    public BitmapFrameProcessor(MediaItemConfig config, LoaderListener callback, UriResolver uriResolver, boolean enabled) {
        this.enabled = enabled;
        // Construction fails if either the duration or the frame rate equals the value tested
        // here.
        StateChecks.checkState(config.durationUs != -9223372036854775807L);
        StateChecks.checkState(config.frameRate != -2147483647);
        this.config = config;
        this.callback = callback;
        this.factory = uriResolver;
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.state = 0;
    }

    public final void submitBitmap(Bitmap bitmap, TrackFormat format) {
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        try {
            FrameInput input = this.processor;
            // On the first call the frame input is only fetched from the listener for this format,
            // and the bitmap is queued in a task 10 ms later rather than immediately.
            if (input == null) {
                this.processor = this.callback.onOutputFormat(format);
                this.executor.schedule(new BitmapRetryTask(this, bitmap, format, 0), 10L, timeUnit);
                return;
            }
            MediaItemConfig itemConfig = this.config;
            // The queue result picks the outcome. 1 sets progress to 100 and signals end of input.
            // 2 reschedules. 3 only sets progress to 100. Any other value throws
            // IllegalStateException, which the RuntimeException handler below passes on to the
            // listener.
            int result = input.queueBitmap(bitmap, new FrameTiming(itemConfig.durationUs, itemConfig.frameRate));
            if (result == 1) {
                this.progress = 100;
                this.processor.signalEndOfInput();
                return;
            }
            if (result == 2) {
                // Input not accepted yet: try again shortly.
                this.executor.schedule(new BitmapRetryTask(this, bitmap, format, 1), 10L, timeUnit);
                return;
            } else if (result != 3) {
                throw new IllegalStateException();
            }
            this.progress = 100;
        } catch (ProcessingException e) {
            this.callback.onError(e);
        } catch (RuntimeException e2) {
            // Runtime failures reach the listener wrapped with code 1000 instead of propagating to
            // the caller.
            this.callback.onError(ProcessingException.wrap(e2, 1000));
        }
    }

    @Override // unnamed.MediaLoader
    public final ReadOnlyMap getDecoderNames() {
        return MapConstants.EMPTY;
    }

    @Override // unnamed.MediaLoader
    public final int getProgress(ProgressHolder holder) {
        // The holder is filled only while started; in any other state it is left untouched.
        if (this.state == 2) {
            holder.progress = this.progress;
        }
        return this.state;
    }

    @Override // unnamed.MediaLoader
    public final void release() {
        this.state = 0;
        // shutdownNow drops scheduled attempts that have not yet run.
        this.executor.shutdownNow();
    }

    @Override // unnamed.MediaLoader
    public final void start() {
        this.state = 2;
        MediaItemConfig itemConfig = this.config;
        long durationUs = itemConfig.durationUs;
        LoaderListener listener = this.callback;
        listener.onDurationUs(durationUs);
        listener.onTrackCount(1);
        LocalConfig localConfig = itemConfig.mediaItem.localConfig;
        // getClass() acts as a null check: a media item without a local config throws
        // NullPointerException here, before any URI is resolved.
        localConfig.getClass();
        UriResolver uriResolver = this.factory;
        PendingResult pending = uriResolver.resolveUri(localConfig.uri);
        UriLoadCallback loadCallback = new UriLoadCallback(this);
        final CallbackDispatch dispatch = new CallbackDispatch(0, pending, loadCallback);
        // The dispatch runs on the same executor as the scheduled attempts, so the load result is
        // handled on that one thread.
        pending.addListener(dispatch, this.executor);
    }
}
