package unnamed;

import androidx.compose.ui.graphics.ImageBitmap;

/**
 * Contains default values used by {@link ImageBitmap} APIs.
 */
public abstract class ImageBitmapDefaults {
    public static final int DEFAULT_VALUE;

    static {
        // DEFAULT_VALUE is always 0. Reading ImageBitmap.Companion forces ImageBitmap to
        // initialize first.
        DEFAULT_VALUE = 0;
        ImageBitmap.Companion companion = ImageBitmap.Companion;
    }
}
