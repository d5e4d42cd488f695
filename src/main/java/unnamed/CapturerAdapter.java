/*
 * Adapts a CapturerDelegate to the VideoCapturer API, forwarding lifecycle calls unchanged. It
 * answers resolution queries from the format list of the camera named at construction.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

public final class CapturerAdapter extends VideoCapturer {
    public final CapturerDelegate delegate;
    public final String name;

    public CapturerAdapter(CapturerDelegate capturerDelegate, String str, CompositeListener compositeListener) {
        this.delegate = capturerDelegate;
        this.name = str;
    }

    @Override
    public final void initialize(livekit.org.webrtc.n helper, Context context, VideoFrameSink videoFrameSink) {
        this.delegate.initialize(helper, context, videoFrameSink);
    }

    @Override
    public final void pause() {
        this.delegate.pause();
    }

    @Override
    public final void resize(int i, int i2, int i3) {
        this.delegate.resize(i, i2, i3);
    }

    @Override
    public final Resolution createFrame(int i, int i2) {
        // Looks up the camera's formats by name on every call; nothing is cached between calls.
        Iterable formats = FrameEncoding.toFormatList(CameraFormats.forCamera(this.name));
        ArrayList arrayList = new ArrayList(CollectionsKt.h(formats));
        Iterator it = ((Iterable) formats).iterator();
        while (it.hasNext()) {
            FormatEntry formatEntry = (FormatEntry) it.next();
            // Keeps only the width and height of each format, so formats that differ in other
            // fields become duplicate candidates.
            arrayList.add(new Resolution(formatEntry.width, formatEntry.height));
        }
        // Picks from the candidate list the entry that ResolutionTable considers closest to the
        // requested i by i2 size.
        Resolution closestResolution = ResolutionTable.closestResolution(i, i2, arrayList);
        return closestResolution;
    }

    @Override
    public final void dispose() {
        this.delegate.dispose();
    }
}
