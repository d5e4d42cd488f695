/*
 * Media3 image output that ignores every decoded image and the disable notification.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.media3.exoplayer.image.ImageOutput;

public final class NoOpImageOutput implements ImageOutput {
    @Override
    public void onDisabled() {
    }

    @Override
    public void onImageAvailable(long presentationTimeUs, Bitmap bitmap) {
    }
}
