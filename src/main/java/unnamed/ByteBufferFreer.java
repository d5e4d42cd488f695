/*
 * Runnable that hands one ByteBuffer to WebRTC's JniCommon.nativeFreeByteBuffer when run, so the
 * release can be queued and done on whichever thread runs it.
 */
package unnamed;

import java.nio.ByteBuffer;

import livekit.org.webrtc.JniCommon;

public final class ByteBufferFreer implements Runnable {
    public final int variant;
    public final ByteBuffer buffer;

    public ByteBufferFreer(ByteBuffer byteBuffer, int i) {
        this.variant = i;
        this.buffer = byteBuffer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.variant;
        ByteBuffer byteBuffer = this.buffer;
        // Both branches make the same native free call, so the variant value does not change the
        // result.
        switch (i) {
            case 0:
                JniCommon.nativeFreeByteBuffer(byteBuffer);
                return;
            default:
                JniCommon.nativeFreeByteBuffer(byteBuffer);
                return;
        }
    }
}
