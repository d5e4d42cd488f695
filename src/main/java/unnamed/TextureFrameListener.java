/*
 * Receives SurfaceTexture frame-available callbacks and forwards them according to mode, given at
 * construction alongside the target.
 */
package unnamed;

import android.graphics.SurfaceTexture;

import livekit.org.webrtc.Logging;

public final class TextureFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    public final int mode;
    public final Object target;

    public TextureFrameListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        switch (this.mode) {
            case 0:
                ((FrameState) this.target).frameAvailable.set(true);
                return;
            default:
                livekit.org.webrtc.n nVar = (livekit.org.webrtc.n) this.target;
                // The log line is written only when h is already true; in both cases h is then set
                // and f called.
                if (nVar.h) {
                    Logging.b(2, "SurfaceTextureHelper",
                            "A frame is already pending, dropping frame.");
                }
                nVar.h = true;
                nVar.f();
                return;
        }
    }
}
