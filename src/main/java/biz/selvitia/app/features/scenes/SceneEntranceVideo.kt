/*
 * Plays a scene's entrance video muted and once, but only when the device has a hardware VP8 or
 * VP9 decoder and the cached file fits a hardware decoder's size and frame-rate limits. A
 * LaunchedEffect keyed on the asset hash and the enabled flag runs these checks off the main
 * thread. It acquires a cache lease and holds it by suspending until cancelled. The lease state
 * then drives creation of an ExoPlayer limited to hardware decoders. Readiness goes out through
 * onChange, and each caught failure calls onUnavailable instead of throwing.
 */
package biz.selvitia.app.features.scenes

import android.media.MediaCodecList
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.ui.PlayerView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext

@Composable
fun SceneEntranceVideo(
    asset: SceneAsset?,
    enabled: Boolean,
    onChange: (Boolean) -> Unit,
    onUnavailable: () -> Unit,
) {
    val assetSha256 = asset?.sha256
    val assetUrl = asset?.url
    // Alpha WebM variants are reported as unavailable right away.
    if (assetUrl?.endsWith(".alpha.webm") == true) {
        LaunchedEffect(assetSha256) { onUnavailable() }
        return
    }
    val context = LocalContext.current
    // The lease resets when the asset hash changes, but supported is not keyed, so it keeps its
    // last value until the effect writes it again.
    var lease by remember(assetSha256) { mutableStateOf<SceneAssetCache.Lease?>(null) }
    var supported by remember { mutableStateOf(false) }
    LaunchedEffect(assetSha256, enabled) {
        // MediaCodecInfo.isHardwareAccelerated needs API 29, so older devices stop here without
        // calling onUnavailable and simply render nothing.
        if (asset == null || !enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return@LaunchedEffect
        var acquired: SceneAssetCache.Lease? = null
        try {
            // Requires a hardware VP8/VP9 decoder.
            val hardware =
                withContext(Dispatchers.IO) {
                    MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { codec ->
                        !codec.isEncoder &&
                            codec.isHardwareAccelerated &&
                            codec.supportedTypes.any { type ->
                                type == MediaFormat.MIMETYPE_VIDEO_VP9 ||
                                    type == MediaFormat.MIMETYPE_VIDEO_VP8
                            }
                    }
                }
            if (!hardware) {
                onUnavailable()
                return@LaunchedEffect
            }
            val file =
                SceneAssetCache.get(context).acquire(
                    asset,
                    SceneDownloadPolicy.canDownload(context),
                )
            acquired = file
            val playable =
                withContext(Dispatchers.IO) {
                    // The whole file is read into memory, and any file with an alpha channel is
                    // rejected even without the alpha file suffix.
                    if (WebmAlpha.containsAlpha(file.file.readBytes())) {
                        false
                    } else {
                        val video = SceneVideoInspector.inspect(file.file, asset)
                        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { codec ->
                            !codec.isEncoder &&
                                codec.isHardwareAccelerated &&
                                codec.supportedTypes.any { type ->
                                    type == video.mime &&
                                        runCatching {
                                            // getCapabilitiesForType may throw, and runCatching
                                            // counts that as unsupported; a 1920x1080 video at 30
                                            // fps passes only if some hardware decoder for its
                                            // mime accepts exactly that width, height and rate.
                                            codec.getCapabilitiesForType(video.mime)
                                                .videoCapabilities
                                                ?.areSizeAndRateSupported(video.width, video.height, video.fps)
                                                ?: false
                                        }.getOrDefault(false)
                                }
                        }
                    }
                }
            supported = playable
            if (!playable) {
                onUnavailable()
            } else {
                lease = file
                // Suspending keeps the lease open while the video shows; a key change or leaving
                // composition cancels here and runs finally, which clears the state and closes the
                // lease.
                awaitCancellation()
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so that normal disposal is not reported as unavailable by
            // the generic handler below.
            throw error
        } catch (error: Exception) {
            supported = false
            onUnavailable()
        } finally {
            // finally also runs on the early return for missing hardware, when acquired is still
            // null and there is nothing to close.
            lease = null
            acquired?.close()
        }
    }
    val file = lease?.file
    if (file == null || !supported || !enabled) return
    val player =
        remember(file.path) {
            runCatching {
                ExoPlayer.Builder(
                    context,
                    DefaultRenderersFactory(context).setMediaCodecSelector { mime, requiresSecure, requiresTunneling ->
                        MediaCodecSelector.DEFAULT.getDecoderInfos(mime, requiresSecure, requiresTunneling)
                            .filter { it.hardwareAccelerated }
                    },
                ).build().apply {
                    volume = 0f
                    repeatMode = Player.REPEAT_MODE_OFF
                    setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
                    prepare()
                    playWhenReady = true
                }
            }.getOrNull()
        }
    // A builder failure yields null, and onUnavailable is reported once for that path.
    if (player == null) {
        LaunchedEffect(file.path) { onUnavailable() }
        return
    }
    // The listener is registered once per player, so it reads onChange through updated state to
    // always call the latest lambda.
    val readyCallback by rememberUpdatedState(onChange)
    DisposableEffect(player) {
        val listener =
            object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    readyCallback(state == Player.STATE_READY)
                }

                override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
                    readyCallback(false)
                    supported = false
                    onUnavailable()
                }
            }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            // The player is released on dispose, and then not-ready is reported so the caller
            // stops treating the video as shown.
            player.release()
            readyCallback(false)
        }
    }
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = {
            PlayerView(it).apply {
                useController = false
                this.player = player
            }
        },
        update = { it.player = player },
    )
}
