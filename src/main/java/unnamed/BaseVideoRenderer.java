/*
 * Base for video render sinks that run work on an ExecutorService2 and keep one pending job
 * guarded by a lock. setCurrentJob stores the job and releaseCurrent runs it on the handler, both
 * under the same lock so they never interleave, while scheduleRelease submits a fresh JobCallback
 * instead. Optional features default to no-ops or throw UnsupportedOperationException until a
 * subclass overrides them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.Surface;

public abstract class BaseVideoRenderer implements RenderSink {
    public final ExecutorService2 handler;
    public final Object lock;
    public PendingJob pendingJob;

    public BaseVideoRenderer(ExecutorService2 handler) {
        this.handler = handler;
        this.lock = new Object();
    }

    public abstract int getBufferCount();

    public abstract void onStart();

    public abstract void configure(EncoderConfig config);

    public abstract void stop();

    public void start() {
    }

    public void onBufferReleased(VideoFrame3 videoFrame3) {
    }

    @Override
    public void onEvent(EglConfig eglConfig) {
    }

    public void setFormat(SessionStartListener sessionStartListener) {
        throw new UnsupportedOperationException();
    }

    public void renderBitmap(Bitmap bitmap, VideoFrame3 videoFrame3, FrameMetadata frameMetadata) {
        throw new UnsupportedOperationException();
    }

    public void setTimestamp(int i, long j) {
        throw new UnsupportedOperationException();
    }

    public Surface getSurface() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void scheduleRelease() {
        // Submits the callback rather than running it inline, so this call can return before the
        // callback executes.
        this.handler.submit(new JobCallback(this, 5));
    }

    public void releaseCurrent() throws VideoGraphException {
        synchronized (this.lock) {
            PendingJob pendingJob = this.pendingJob;
            // Does nothing while no job has been set. runTask is called while the lock is held, so
            // setCurrentJob blocks until it returns.
            if (pendingJob != null) {
                this.handler.runTask(pendingJob);
            }
        }
    }

    public void releaseBuffer(VideoFrame3 videoFrame3) {
        throw new UnsupportedOperationException();
    }

    public final void setCurrentJob(JobCallback jobCallback) {
        synchronized (this.lock) {
            this.pendingJob = jobCallback;
        }
    }
}
