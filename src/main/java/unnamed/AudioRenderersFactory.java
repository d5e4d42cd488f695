/*
 * Builds a player's renderer list in a fixed order: video, audio, text, metadata, a no-op renderer
 * and a thumbnail renderer. The context, audio factory and codec selector kept from construction
 * are shared by the video and audio renderers. The audio renderer also gets an AudioOutput built
 * from a RenderersBuilder that is made fresh on each call.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class AudioRenderersFactory implements hu4 {
    public final AudioFactory audioFactory;
    public CodecSelector codecSelector;
    public final Context context;

    public AudioRenderersFactory(Context context) {
        this.context = context;
        this.audioFactory = new AudioFactory(context, (byte) 0);
        this.codecSelector = CodecSelector.DEFAULT;
    }

    @Override // unnamed.hu4
    public final MediaRenderer[] a(Handler eventHandler, RendererEventListener videoRendererEventListener, RendererEventListener audioRendererEventListener, RendererEventListener textRendererOutput, RendererEventListener metadataRendererOutput) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new VideoRenderer(this.context, this.audioFactory, this.codecSelector, eventHandler, videoRendererEventListener));
        Context context = this.context;
        RenderersBuilder builder = new RenderersBuilder(context);
        vq6.k(!builder.built);
        builder.built = true;
        // Before AudioOutput reads the builder, a missing verifier is filled with an empty
        // processor chain and a missing holder with one wrapping the context.
        if (((VerifierHolder) builder.verifier) == null) {
            builder.verifier = new VerifierHolder(new Processor[0]);
        }
        if (((MultiRoleHolder2) builder.holder) == null) {
            builder.holder = new MultiRoleHolder2((Object) context);
        }
        AudioOutput audioOutput = new AudioOutput(builder);
        Context context2 = this.context;
        AudioFactory audioFactory = this.audioFactory;
        CodecSelector codecSelector = this.codecSelector;
        arrayList.add(new AudioRenderer(context2, audioFactory, codecSelector, eventHandler, audioRendererEventListener, audioOutput));
        // The text and metadata renderers are tied to the looper of the event handler passed in,
        // not to a looper of their own.
        Looper looper = eventHandler.getLooper();
        arrayList.add(new r26(textRendererOutput, looper));
        Looper looper2 = eventHandler.getLooper();
        arrayList.add(new xp3(metadataRendererOutput, looper2));
        arrayList.add(new NoOpRenderer());
        arrayList.add(new ThumbnailRenderer(ih2.D));
        // The array keeps insertion order, so callers get video first and thumbnail last.
        return (MediaRenderer[]) arrayList.toArray(new MediaRenderer[0]);
    }
}
