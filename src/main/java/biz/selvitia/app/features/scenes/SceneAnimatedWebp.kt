/*
 * Plays a scene's animated WebP once on API 28 and later, telling the caller through onReady
 * whether it is showing. The public entry point filters out unsupported cases. The inner
 * composable runs an effect keyed by the asset's sha256 that leases a cached file, decodes it off
 * the main thread, publishes the drawable into Compose state, and then suspends until cancelled.
 * Its finally block undoes all of this, and the drawable state alone decides whether an ImageView
 * is composed.
 */
package biz.selvitia.app.features.scenes

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext

@Composable
fun SceneAnimatedWebp(
    asset: SceneAsset?,
    animated: Boolean,
    onReady: (Boolean) -> Unit,
) {
    // In these cases nothing is composed and onReady is never called.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || asset == null || !animated) return

    SceneAnimatedWebpApi28(
        asset = asset,
        onReady = onReady,
    )
}

@RequiresApi(Build.VERSION_CODES.P)
@Composable
private fun SceneAnimatedWebpApi28(
    asset: SceneAsset,
    onReady: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    // Keyed by sha256 so a different asset starts with no drawable rather than the previous one.
    var drawable by remember(asset.sha256) { mutableStateOf<AnimatedImageDrawable?>(null) }

    LaunchedEffect(asset.sha256, true) {
        var lease: SceneAssetCache.Lease? = null
        try {
            val cache = SceneAssetCache.get(context)
            val file = cache.acquire(
                asset,
                SceneDownloadPolicy.canDownload(context),
            )
            lease = file
            val decoded = withContext(Dispatchers.IO) {
                val source = ImageDecoder.createSource(file.file)
                // A wrong MIME type, or a size that differs from the asset's declared size, makes
                // require throw, which the generic catch reports as onReady(false).
                ImageDecoder.decodeDrawable(source) { decoder, info, _ ->
                    require(
                        info.mimeType == "image/webp" &&
                            info.size.width == asset.width &&
                            info.size.height == asset.height
                    )
                    // Downscales to fit 256 by 384 without ever upscaling: a 1024 by 1024 source
                    // gives scale min(0.25, 0.375, 1) = 0.25, so 256 by 256.
                    val scale = minOf(256f / info.size.width.toFloat(), 384f / info.size.height.toFloat(), 1f)
                    decoder.setTargetSize(
                        (info.size.width.toFloat() * scale)
                            .toInt()
                            .coerceAtLeast(1),
                        (info.size.height.toFloat() * scale)
                            .toInt()
                            .coerceAtLeast(1)
                    )
                } as? AnimatedImageDrawable
            }
            // A decode that yields a non-animated drawable leaves decoded null, so the effect ends
            // and finally reports false.
            if (decoded != null) {
                // Zero repeats means the animation plays through once.
                decoded.repeatCount = 0
                drawable = decoded
                onReady(true)
                decoded.start()
                // Suspending here keeps the lease open for as long as the drawable is displayed.
                awaitCancellation()
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not handled as a failure.
            throw e
        } catch (_: Exception) {
            // A missing or undecodable asset is reported as not ready.
            onReady(false)
        } finally {
            // Playback stops before the state is cleared, and the lease is closed last so the file
            // stays held until the drawable is released.
            drawable?.stop()
            drawable = null
            onReady(false)
            lease?.close()
        }
    }

    drawable?.let { loadedDrawable ->
        AndroidView(
            factory = { context -> createAnimatedImageView(loadedDrawable, context) },
            modifier = Modifier.fillMaxSize(),
            update = { imageView -> bindDrawableToImageView(loadedDrawable, imageView) },
        )
    }
}

@RequiresApi(Build.VERSION_CODES.P)
private fun createAnimatedImageView(
    drawable: AnimatedImageDrawable,
    context: Context,
): ImageView = ImageView(context).apply {
    scaleType = ImageView.ScaleType.FIT_CENTER
    setImageDrawable(drawable)
}

@RequiresApi(Build.VERSION_CODES.P)
private fun bindDrawableToImageView(
    drawable: AnimatedImageDrawable,
    imageView: ImageView,
) {
    imageView.setImageDrawable(drawable)
}
