/*
 * Immutable bundle of the settings for one image request, from bitmap config and size to headers,
 * tags, parameters and three cache policies. Equality and hashing are written by hand. Config,
 * scale and the cache policies compare by identity and the remaining fields by equals.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.os.Build

import java.util.Arrays

class ImageLoadOptions(
    @JvmField val context: Context,
    @JvmField val config: Bitmap.Config,
    @JvmField val colorSpace: ColorSpace?,
    @JvmField val size: ImageSize,
    @JvmField val scale: ScaleMode,
    @JvmField val allowInexactSize: Boolean,
    @JvmField val allowRgb565: Boolean,
    @JvmField val premultipliedAlpha: Boolean,
    @JvmField val diskCacheKey: String?,
    @JvmField val headers: RequestHeaders,
    @JvmField val tags: TagMap,
    @JvmField val parameters: ParameterMap,
    @JvmField val memoryCachePolicy: CacheMode,
    @JvmField val diskCachePolicy: CacheMode,
    @JvmField val networkCachePolicy: CacheMode,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Any non-ImageLoadOptions value, including null, falls through to false.
        if (other is ImageLoadOptions) {
            val otherContext = other.context
            // The color space only takes part from API 26 on
            if (context == otherContext && config === other.config &&
                (Build.VERSION.SDK_INT < 26 || colorSpace == other.colorSpace) && size == other.size &&
                scale === other.scale && allowInexactSize == other.allowInexactSize &&
                allowRgb565 == other.allowRgb565 && premultipliedAlpha == other.premultipliedAlpha &&
                diskCacheKey == other.diskCacheKey && headers == other.headers && tags == other.tags &&
                parameters == other.parameters && memoryCachePolicy === other.memoryCachePolicy &&
                diskCachePolicy === other.diskCachePolicy && networkCachePolicy === other.networkCachePolicy
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Folds the fields in declaration order with the usual multiply-by-31 scheme. Booleans add
     * 1231 for true and 1237 for false, the same values Boolean.hashCode gives.
     */
    override fun hashCode(): Int {
        var result = context.hashCode() * 31
        result = (config.hashCode() + result) * 31
        result = (result + (colorSpace?.hashCode() ?: 0)) * 31
        result = (size.hashCode() + result) * 31
        result = ((((scale.hashCode() + result) * 31 + (if (allowInexactSize) 1231 else 1237)) * 31 +
            (if (allowRgb565) 1231 else 1237)) * 31 + (if (premultipliedAlpha) 1231 else 1237)) * 31
        // headers contributes through Arrays.hashCode of its items array, so the array's contents
        // count, not its identity.
        result = ((result + (diskCacheKey?.hashCode() ?: 0)) * 31 + Arrays.hashCode(headers.items)) * 31
        // Tags and parameters go through ObjectHelpers.combineHash with their backing maps, the
        // running result and the multiplier 31.
        result = ObjectHelpers.combineHash(tags.map, result, 31)
        result = ObjectHelpers.combineHash(parameters.map, result, 31)
        result = (memoryCachePolicy.hashCode() + result) * 31
        result = (diskCachePolicy.hashCode() + result) * 31
        // The last field is added without a final multiply.
        return networkCachePolicy.hashCode() + result
    }
}
