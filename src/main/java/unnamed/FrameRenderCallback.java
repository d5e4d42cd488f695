/*
 * Forwards MediaCodec frame-rendered events to a FrameRenderHandler. Below SDK 30 it posts the
 * presentation time as a message on the handler's Handler. From SDK 30 on it calls the renderer
 * directly on the calling thread. The kind fixed at construction selects between two branches that
 * behave alike.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Message;

public final class FrameRenderCallback implements MediaCodec.OnFrameRenderedListener {
    public final int kind;
    public final FrameRenderHandler renderer;

    public FrameRenderCallback(final CodecAdapter codecAdapter, final FrameRenderHandler renderer, final int kind) {
        this.kind = kind;
        this.renderer = renderer;
    }

    @Override
    public final void onFrameRendered(final MediaCodec mediaCodec, final long presentationTimeUs, final long nanoTime) {
        switch (this.kind) {
            case 0: {
                final FrameRenderHandler renderer = this.renderer;
                final Handler handler = renderer.handler;
                // Front-of-queue posting lets this event run before messages already waiting. The
                // receiver must rebuild the time as (arg1 << 32) | (arg2 & 0xffffffffL); for
                // example, 0x100000005 is split into arg1 1 and arg2 5.
                if (AudioUtil.sdkInt < 30) {
                    // The 64-bit timestamp is split into the message's two int arguments.
                    handler.sendMessageAtFrontOfQueue(Message.obtain(handler, 0, (int)(presentationTimeUs >> 32), (int)presentationTimeUs));
                } else {
                    renderer.notifyFrameRendered(presentationTimeUs);
                }
                return;
            }
            default: {
                final FrameRenderHandler renderer = this.renderer;
                final Handler handler = renderer.handler;
                if (AudioUtil.sdkInt < 30) {
                    handler.sendMessageAtFrontOfQueue(Message.obtain(handler, 0, (int)(presentationTimeUs >> 32), (int)presentationTimeUs));
                } else {
                    renderer.notifyFrameRendered(presentationTimeUs);
                }
                return;
            }
        }
    }
}
