/*
 * Turns a value already in memory into a decode result, chosen by kind: a bitmap, a byte buffer or
 * a drawable. Each branch reads the Android context from the load options and tags its result with
 * the memory data source. The bitmap and drawable branches return a drawable result directly. The
 * buffer branch instead returns an image source that wraps a copy of the bytes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import java.nio.ByteBuffer;

import kotlin.coroutines.Continuation;

public final class ImageResultFactory implements ImageDecoder {
    public final int kind;
    /**
     * The input value; its expected type depends on kind, and a mismatch fails with
     * ClassCastException in decode.
     */
    public final Object decode;
    public final ImageLoadOptions details;

    public ImageResultFactory(Object obj, ImageLoadOptions imageLoadOptions, int i) {
        this.kind = i;
        this.decode = obj;
        this.details = imageLoadOptions;
    }

    @Override
    public final Object decode(Continuation continuation) {
        Bitmap.Config[] configArr;
        switch (this.kind) {
            case 0:
                Bitmap bitmap = (Bitmap) this.decode;
                Resources resources = this.details.context.getResources();
                // The false flag records that no conversion took place, unlike the drawable
                // branch, which passes true after rasterizing.
                return new DecodeResult(new BitmapDrawable(resources, bitmap), false, DataSource.MEMORY);
            case 1:
                ImageLoadOptions imageLoadOptions = this.details;
                ByteBuffer byteBuffer = (ByteBuffer) this.decode;
                Buffer2 buffer2;
                try {
                    buffer2 = new Buffer2();
                    buffer2.write(byteBuffer);
                } finally {
                    // Rewinding in finally leaves the caller's buffer at position 0 even if the
                    // copy throws, so the buffer can be read again.
                    byteBuffer.position(0);
                }
                Context context = imageLoadOptions.context;
                return new ImageSourceResult(new SourceFetcher(buffer2, new SourceFactory(context, 6), null), null, DataSource.MEMORY);
            default:
                Drawable drawable = (Drawable) this.decode;
                configArr = BitmapConfigs.configs;
                ImageLoadOptions imageLoadOptions2 = this.details;
                boolean z = true;
                // Only vector and animated drawables are rasterized; any other drawable passes
                // through unchanged with the flag false.
                if (!((drawable instanceof VectorDrawable) || (drawable instanceof AnimatedDrawable))) {
                    z = false;
                }
                if (z) {
                    // Rasterizes with the options' config, precision, scale and inexact-size
                    // setting, then wraps the bitmap with the context's resources.
                    drawable = new BitmapDrawable(imageLoadOptions2.context.getResources(), AppLog.toBitmap(drawable, imageLoadOptions2.config, imageLoadOptions2.precision, imageLoadOptions2.scale, imageLoadOptions2.allowInexactSize));
                }
                return new DecodeResult(drawable, z, DataSource.MEMORY);
        }
    }
}
