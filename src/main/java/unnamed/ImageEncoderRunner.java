/*
 * Turns one still image into a video input. start() reports the duration and a single track, loads
 * the bitmap through the factory and delivers the result on a single-thread scheduled executor.
 * processFrame first creates the VideoSource and defers the frame 10 ms, then encodes it,
 * rescheduling every 10 ms while the encoder answers 2. state is 0 when idle and 2 while running,
 * and queryProgress copies progress out only in state 2. release() shuts the executor down.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ImageEncoderRunner implements MediaAssetLoader {
    public int state;
    public volatile int progress;
    public final boolean lowLatency;
    public final ImageItemConfig config;
    public final LoaderListener session;
    public final BitmapSource factory;
    public final ScheduledExecutorService executor;
    public VideoSource videoSource;

    public ImageEncoderRunner(ImageItemConfig config, LoaderListener session, BitmapSource factory, boolean lowLatency) {
        this.lowLatency = lowLatency;
        // Configs whose duration or frame rate equal these fixed values are rejected with an
        // exception before anything is stored.
        Checks.checkState(config.durationUs != -9223372036854775807L);
        Checks.checkState(config.frameRate != -2147483647);
        this.config = config;
        this.session = session;
        this.factory = factory;
        // One thread runs the load callback and every retry, so frame handling never overlaps.
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.state = 0;
    }

    @Override
    public final int queryProgress(ProgressRef progressRef) {
        if (this.state == 2) progressRef.value = this.progress;
        return this.state;
    }

    @Override
    public final void release() {
        this.state = 0;
        // shutdownNow also drops any retry still scheduled.
        this.executor.shutdownNow();
    }

    @Override
    public final void start() {
        this.state = 2;
        ImageItemConfig config = this.config;
        long durationUs = config.durationUs;
        LoaderListener listener = this.session;
        listener.onDuration(durationUs);
        listener.onTrackCount(1);
        LocalConfig localConfig = config.mediaItem.localConfig;
        Objects.requireNonNull(localConfig);
        BitmapFuture future = this.factory.load(localConfig.uri);
        BitmapLoadCallback callback = new BitmapLoadCallback(this);
        future.addListener(new FutureCallbackRunnable(0, future, callback), this.executor);
    }

    @Override
    public final FrozenMap getSupportedFormats() {
        return HashedImmutableMap.EMPTY;
    }

    public final void processFrame(Bitmap bitmap, MediaRequest mediaRequest) {
        try {
            VideoSource videoSource = this.videoSource;
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            if (videoSource == null) {
                this.videoSource = this.session.createSource(mediaRequest);
                // The first call only creates the source and hands the same bitmap and request to
                // a FrameRetryTask 10 ms later.
                this.executor.schedule(new FrameRetryTask(this, bitmap, mediaRequest, 0), 10L, timeUnit);
                return;
            }
            ImageItemConfig config = this.config;
            int frame = videoSource.encodeFrame(bitmap, new FrameMetadata(config.durationUs, config.frameRate));
            // Result 1 sets progress to 100 and starts the source, 3 sets progress to 100 only, 2
            // retries after 10 ms, and any other value throws.
            if (frame == 1) {
                this.progress = 100;
                this.videoSource.start();
            } else if (frame != 2) {
                if (frame != 3) {
                    throw new IllegalStateException();
                }
                this.progress = 100;
            } else {
                this.executor.schedule(new FrameRetryTask(this, bitmap, mediaRequest, 1), 10L, timeUnit);
            }
        } catch (ExportFailureException e) {
            this.session.onError(e);
        } catch (RuntimeException e2) {
            // Any other runtime failure, including the throw above, is wrapped with code 1000 and
            // reported to the listener.
            this.session.onError(ExportFailureException.fromCause(e2, 1000));
        }
    }
}
