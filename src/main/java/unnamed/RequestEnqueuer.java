/*
 * Receives each rendered texture, records it with its timestamp and producer, and feeds the
 * session's frame processor. The first texture registers the input stream, sized from that
 * texture. Later textures trigger queueNextFrame instead.
 */
package unnamed;

import java.util.ArrayList;

public final class RequestEnqueuer implements TextureOutputListener {
    public final FrameProcessorBridge session;

    public RequestEnqueuer(FrameProcessorBridge bridge) {
        this.session = bridge;
    }

    @Override
    public void onTextureRendered(TextureProducer producer, GlTexture texture, long presentationTimeUs) {
        FrameProcessorBridge session = this.session;
        // The processor must be set and the session not released, or the callback fails before
        // anything is recorded.
        Assertions.checkNotNull(session.frameProcessor);
        Assertions.checkState(!session.released);
        GlUtils.checkError();
        session.pendingFrames.add(new PendingFrame(texture, presentationTimeUs));
        // Keyed by texture id, so an id seen again overwrites its earlier producer entry.
        session.frameProducers.put(texture.texId, new FrameProducerEntry(producer, presentationTimeUs));
        if (!session.inputRegistered) {
            VideoFrameProcessorHandle frameProcessor = session.frameProcessor;
            frameProcessor.getClass();
            ArrayList effects = session.effects;
            ColorSpec colorSpec = session.colorSpec;
            int width = texture.width;
            int height = texture.height;
            // Width and height come from this first texture only; the stream is not registered
            // again for later sizes.
            frameProcessor.registerInputStream(3, effects, new FrameMetadata(colorSpec, width, height, 1.0f, 0L));
            session.inputRegistered = true;
            // Returns without queuing, so the first frame stays in pendingFrames until a later
            // call queues it.
            return;
        }
        session.queueNextFrame();
    }
}
