/*
 * Closes a surface texture helper at most once. The first close marks the wrapper closed, calls
 * the helper's e(), logs the dispose, and passes a DisposeRunnable for the helper to
 * ViewModelResolver.invokeBlocking with the helper's Handler. Later calls return at once.
 */
package unnamed;

import android.os.Handler;

import java.io.Closeable;

import livekit.org.webrtc.Logging;

public final class SurfaceTextureHelperCloser implements Closeable {
    public boolean closed;

    public final livekit.org.webrtc.n surfaceTextureHelper;

    public SurfaceTextureHelperCloser(livekit.org.webrtc.n surfaceTextureHelper) {
        this.surfaceTextureHelper = surfaceTextureHelper;
    }

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        // Marked before any work, so a repeated close does nothing; with a null helper, only the
        // marker is set.
        this.closed = true;
        livekit.org.webrtc.n surfaceTextureHelper = this.surfaceTextureHelper;
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.e();
        }
        if (surfaceTextureHelper != null) {
            Logging.b(2, "SurfaceTextureHelper", "dispose()");
            Handler handler = surfaceTextureHelper.b;
            DisposeRunnable disposeRunnable = new DisposeRunnable(surfaceTextureHelper, 0);
            ViewModelResolver.invokeBlocking(handler, new BlockingRunnable(disposeRunnable, 1));
        }
    }
}
