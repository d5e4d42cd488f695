/*
 * Contract for a video source: encode a Bitmap with FrameMetadata, report stats, Surface and
 * width, seek, start, and report whether it is running.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.Surface;

public interface VideoSource {
    int encodeFrame(Bitmap arg1, FrameMetadata arg2);

    DecoderInputBuffer getStats();

    Surface getSurface();

    int getWidth();

    boolean isRunning();

    boolean seekTo(long arg1);

    void start();
}
