package biz.selvitia.app.core.util.media

import android.app.ActivityManager
import android.content.Context

import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade

import java.io.File

import kotlin.collections.setOf
import kotlin.io.extension
import kotlin.text.endsWith

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import coil3.decode.StaticImageDecoder

/**
 * Builds Coil image requests for inline media surfaces.
 */
internal object MediaImageRequest {
    /**
     * Build the request for an image/video data source.
     *
     * - Animated candidates (GIF/WebP) decode as a still frame when
     *   [animate] is false or the device is a low-RAM device.
     * - [crossfade] toggles the request-level crossfade.
     * - Klipy URLs get DISABLED cache policies.
     */
    fun build(
        context: Context,
        source: Any?,
        crossfade: Boolean = true,
        animate: Boolean = true,
        cacheEnabled: Boolean = true,
    ): ImageRequest {
        val lowRamDevice =
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice
        // Strings are judged by URL path and files by extension, both case-insensitively; any
        // other source counts as not animated.
        val animatedCandidate =
            when (source) {
                is String -> isAnimatedCandidate(source)
                is File -> source.extension.lowercase() in setOf("gif", "webp")
                else -> false
            }
        return ImageRequest.Builder(context).apply {
            data(source)
            this.crossfade(crossfade)
            // Only GIF/WebP candidates are forced to a still frame; other sources keep the default
            // decoders.
            if ((!animate || lowRamDevice) && animatedCandidate) decoderFactory(StaticImageDecoder.Factory())
            // Klipy URLs get disabled disk and network cache policies;
            // other URLs keep Coil's default policies.
            if (!cacheEnabled || (source is String && isKlipyUrl(source))) {
                diskCachePolicy(CachePolicy.DISABLED)
                networkCachePolicy(CachePolicy.DISABLED)
            }
        }.build()
    }

    fun isAnimatedCandidate(value: String): Boolean {
        val path = value.toHttpUrlOrNull()?.encodedPath?.lowercase() ?: return false
        return path.endsWith(".gif") || path.endsWith(".webp")
    }

    fun isKlipyUrl(value: String): Boolean {
        val parsed = value.toHttpUrlOrNull() ?: return false
        // Plain-http Klipy URLs do not match and keep the default caching.
        if (!parsed.isHttps) return false
        val host = parsed.host
        // The leading dot matches subdomains but not hosts such as "notklipy.com".
        return host == "klipy.com" || host.endsWith(".klipy.com")
    }
}
