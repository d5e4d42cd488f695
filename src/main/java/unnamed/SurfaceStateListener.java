/*
 * Watches both SurfaceHolder (SurfaceView) and SurfaceTexture (TextureView) callbacks for one
 * VideoSurfaceView. Each callback first drops events from a holder or texture that is not the
 * container's current one. It then updates container.surface, dispatches a SurfaceEventTask (codes
 * 0/1 for holder created/destroyed, 2/3 for texture available/destroyed) and reports the size,
 * using 0 by 0 on destruction. The surface is always set before the task is dispatched, so the
 * task sees the new value.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

public final class SurfaceStateListener implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    public final VideoSurfaceView view;

    public SurfaceStateListener(VideoSurfaceView view) {
        this.view = view;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        VideoSurfaceView container = view;
        TextureView textureView = container.textureView;
        // Ignores a texture the container no longer uses, so a stale callback cannot overwrite the
        // current surface.
        if (textureView == null || textureView.getSurfaceTexture() != surfaceTexture) {
            return;
        }
        container.surface = new Surface(surfaceTexture);
        container.dispatchSurfaceEvent(new SurfaceEventTask(this, 2));
        container.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        VideoSurfaceView container = view;
        TextureView textureView = container.textureView;
        if (textureView == null || textureView.getSurfaceTexture() != surfaceTexture) {
            // Returning true tells TextureView to release the SurfaceTexture itself; this holds
            // for foreign textures too.
            return true;
        }
        Surface surface = container.surface;
        container.surface = null;
        container.dispatchSurfaceEvent(new SurfaceEventTask(this, 3));
        container.onSurfaceSizeChanged(0, 0);
        if (surface != null) {
            surface.release();
        }
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        VideoSurfaceView container = view;
        TextureView textureView = container.textureView;
        if (textureView != null && textureView.getSurfaceTexture() == surfaceTexture) {
            container.onSurfaceSizeChanged(width, height);
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture view) {

    }

    /**
     * Per SurfaceHolder.Callback the second argument is the pixel format and the third and fourth
     * are width and height, which are what get forwarded.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int event, int index, int orientation) {
        VideoSurfaceView container = view;
        if (container.surfaceHolder != holder) {
            return;
        }
        container.onSurfaceSizeChanged(index, orientation);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        VideoSurfaceView container = view;
        if (container.surfaceHolder != holder) {
            return;
        }
        container.surface = holder.getSurface();
        container.dispatchSurfaceEvent(new SurfaceEventTask(this, 0));
        // The frame rectangle supplies the initial size, since surfaceChanged may arrive later.
        Rect frame = holder.getSurfaceFrame();
        container.onSurfaceSizeChanged(frame.width(), frame.height());
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        VideoSurfaceView container = view;
        if (container.surfaceHolder != holder) {
            return;
        }
        container.surface = null;
        container.dispatchSurfaceEvent(new SurfaceEventTask(this, 1));
        container.onSurfaceSizeChanged(0, 0);
    }
}
