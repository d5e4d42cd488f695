/*
 * Turns an in-memory source into an image fetch result, with the kind fixed at construction saying
 * what the source is. A Bitmap is wrapped as a BitmapDrawable. A ByteBuffer is copied into a
 * MemoryBuffer that a DecodeSource reads later. A Drawable is passed through, except that vector
 * drawables are first rasterized to a bitmap. Every result is tagged LoadSource.MEMORY.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.coroutines.Continuation;

public final class DrawableResultProducer implements DrawableFetcher {
    public final int kind;
    public final Object source;
    public final ImageLoadOptions options;

    public DrawableResultProducer(Object source, ImageLoadOptions options, int kind) {
        this.kind = kind;
        this.source = source;
        this.options = options;
    }

    @Override // unnamed.DrawableFetcher
    public final Object fetch(Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new DrawableFetchResult(new BitmapDrawable(this.options.context.getResources(), (Bitmap) this.source), false, LoadSource.MEMORY);
            case 1: {
                // The decode path reads the MemoryBuffer copy, not the caller's buffer, and the
                // caller's buffer ends with its position at 0.
                ByteBuffer byteBuffer = (ByteBuffer) this.source;
                ImageLoadOptions imageLoadOptions = this.options;
                MemoryBuffer buffer;
                try {
                    buffer = new MemoryBuffer();
                    buffer.write(byteBuffer);
                } finally {
                    // Rewind so the source buffer can be read again.
                    ((Buffer) byteBuffer).position(0);
                }
                return new SourceLoadResult(new DecodeSource(buffer, new ContextActionCallback(imageLoadOptions.context, 7), null), null, LoadSource.MEMORY);
            }
            default:
                Drawable drawable = (Drawable) this.source;
                Bitmap.Config[] configs = BitmapConfigHolder.configs;
                // Only platform or compat vector drawables are rasterized, using the options'
                // width, height, config and RGB565 flag. The flag passed to DrawableFetchResult is
                // true exactly when that conversion happened, and false for kind 0.
                boolean z = (drawable instanceof VectorDrawable) || (drawable instanceof VectorCompatDrawable);
                if (z) {
                    ImageLoadOptions imageLoadOptions2 = this.options;
                    drawable = new BitmapDrawable(imageLoadOptions2.context.getResources(), BitmapUtils.toBitmap(drawable, imageLoadOptions2.width, imageLoadOptions2.height, imageLoadOptions2.config, imageLoadOptions2.allowRgb565));
                }
                return new DrawableFetchResult(drawable, z, LoadSource.MEMORY);
        }
    }
}
