package biz.selvitia.app.core.util.media

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import biz.selvitia.app.R
import java.io.File
import java.net.URI
import java.security.MessageDigest
import java.util.UUID
import unnamed.dh3
import unnamed.ex2
import unnamed.fh3
import unnamed.gh3
import unnamed.hh3
import unnamed.ih3
import unnamed.j50
import unnamed.jh3
import unnamed.kh3
import unnamed.kk2
import unnamed.l24
import unnamed.l50
import unnamed.lh3
import unnamed.nd4
import unnamed.nl0
import unnamed.ob1
import unnamed.p11
import unnamed.ph3
import unnamed.s81
import unnamed.th3
import unnamed.tv1
import unnamed.ub1
import unnamed.uh3
import unnamed.vq5
import unnamed.vq6
import unnamed.w04
import unnamed.xb1
import unnamed.xv0
import unnamed.yp
import unnamed.ys4
import unnamed.yy3
import unnamed.zj5
import unnamed.zy1

@OptIn(UnstableApi::class)
object MediaPlayback {
    private var cache: zj5? = null
    private var uncachedFactory: xb1? = null
    private var appContext: Context? = null
    var currentUrl: String? by mutableStateOf(null)
        private set
    private val videoHosts = mutableMapOf<Any, String>()
    private var externalOwner: Any? = null
    private var pauseExternal: (() -> Unit)? = null
    fun pause(url: String? = null) {
        if (url == null || currentUrl == url) engine?.pause()
    }

    fun claimExternal(owner: Any, pause: () -> Unit) {
        // Re-claiming by the same owner only replaces its callback; a new owner pauses this player
        // and the previous owner.
        if (externalOwner !== owner) {
            engine?.pause()
            pauseExternal?.invoke()
        }
        externalOwner = owner
        pauseExternal = pause
    }

    fun releaseExternal(owner: Any) {
        // A stale owner cannot clear a newer owner's claim.
        if (externalOwner === owner) {
            externalOwner = null
            pauseExternal = null
        }
    }

    fun isExternalOwner(owner: Any) = externalOwner === owner

    /** Hex SHA-256 of the URL, used as the key of its saved position. */
    private fun positionKey(url: String): String =
        MessageDigest.getInstance("SHA-256").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun isPrivateFile(context: Context, uri: Uri) = runCatching {
        // Resolving to the canonical file removes ".." segments and symlinks before the prefix
        // test; a null path or an I/O error makes the result false.
        val root = File(requireNotNull(uri.path)).canonicalFile
        // The trailing separator stops a sibling such as "cache2" from matching "cache".
        listOf(context.cacheDir, context.filesDir).any { root.path.startsWith(it.canonicalPath + File.separator) }
    }.getOrElse { false }

    /** Saved position for the URL, limited to one day. */
    private fun restoredPosition(url: String): Long =
        appContext?.getSharedPreferences("media_positions", Context.MODE_PRIVATE)
            ?.getString(positionKey(url), null)
            ?.substringBefore('|')
            ?.toLongOrNull()
            ?.coerceIn(0L, 24 * 60 * 60_000L)
            ?: 0L

    fun videoSurfaceVisible(token: Any, url: String, visible: Boolean) {
        if (visible) videoHosts[token] = url else videoHosts.remove(token)
        updateVideoTracks()
    }

    var playRequested by mutableStateOf(false)
        private set

    /** Pauses this player and any external owner before recording. */
    fun pauseForRecording() { engine?.pause(); pauseExternal?.invoke() }
    /** Loads an https URL or a file in app storage; any other URL is reported through [errorUrl]. */
    fun select(context: Context, url: String, video: Boolean = false, autoplay: Boolean = true) {
        val parsed = Uri.parse(url.trim())
        val safeUrl = runCatching { URI(url.trim()) }.getOrNull()
        // Accept only https URLs that java.net.URI parses with a host and no user info, or file
        // URLs inside the app's cache or files directory; anything else sets errorUrl and leaves
        // the player untouched.
        if ((parsed.scheme != "https" || safeUrl?.host == null ||
                safeUrl.userInfo != null) &&
            !(parsed.scheme == "file" && isPrivateFile(context, parsed))
        ) { errorUrl = url; return }
        errorUrl = null
        // Playing here takes over from any external owner.
        pauseExternal?.invoke()
        externalOwner = null
        pauseExternal = null
        val exo = player(context)
        exo.setWakeMode(if (parsed.scheme == "https") {
            C.WAKE_MODE_NETWORK
        } else {
            C.WAKE_MODE_LOCAL
        })
        if (currentUrl != url) {
            // The position must be saved before currentUrl changes, or it would be stored under
            // the new URL's key.
            checkpointPosition()
            currentUrl = url; isVideo = video; failed = false
            val clipping = dh3()
            val drm = gh3()
            val live = ih3()
            val metadata = th3()
            metadata.a = context.getString(
                if (video) R.string.media_video_title else R.string.media_audio_title,
            )
            metadata.r = true
            val mediaMetadata = uh3(metadata)
            vq6.k(drm.b == null || drm.a != null)
            val localConfiguration = kh3(
                parsed, null, if (drm.a != null) hh3(drm) else null, null,
                emptyList(), null, ys4.e, C.TIME_UNSET,
            )
            val item = ph3(url, fh3(clipping), localConfiguration, jh3(live), mediaMetadata, lh3.d)
            val position = restoredPosition(url)
            // File URLs and URLs matched by isKlipyUrl go through uncachedFactory and are never
            // written to the playback cache.
            if (parsed.scheme != "file" && !MediaImageRequest.isKlipyUrl(url)) {
                exo.setMediaItem(item, position)
            } else {
                exo.setMediaSource(uncachedFactory!!.d(item), position)
            }
            exo.setPlaybackSpeed(1f); updateVideoTracks(); exo.prepare()
        } else if (exo.playerError != null || exo.playbackState == Player.STATE_IDLE)
            exo.prepare()
        if (autoplay) {
            // A player in the ended state would not restart on play, so rewind first.
            if (exo.playbackState == Player.STATE_ENDED) exo.seekTo(0)
            exo.play()
        }
    }

    fun toggle(context: Context, url: String, video: Boolean = false) {
        val exo = engine
        // A failed item falls through to select, which prepares it again.
        if (currentUrl == url && exo != null && exo.playWhenReady && !failed) exo.pause()
        else select(context, url, video)
    }

    /** Disables video tracks unless a visible host shows the current URL. */
    private fun updateVideoTracks() {
        val exo = engine ?: return
        // With no visible host for the current URL, or no current URL, video decoding is turned
        // off.
        val disable = videoHosts.values.none { it == currentUrl }
        exo.trackSelectionParameters = exo.trackSelectionParameters
            .a()
            .i(C.TRACK_TYPE_VIDEO, disable)
            .b()
    }

    var isPlaying by mutableStateOf(false)
        private set
    var isVideo by mutableStateOf(false)
        private set
    var errorUrl by mutableStateOf<String?>(null)
        private set
    var failed by mutableStateOf(false)
        private set
    var buffering by mutableStateOf(false)
        private set

    /** Returns the audio as a local file of at most 8 MiB, taken only from app storage or the fully cached copy. */
    internal fun cachedAudio(context: Context, url: String): File? {
        val parsed = Uri.parse(url)
        if (parsed.scheme == "file") {
            val path = parsed.path ?: return null
            val file = File(path).canonicalFile
            return file.takeIf {
                it.isFile && it.length() <= AUDIO_LIMIT &&
                    listOf(
                        context.cacheDir,
                        context.filesDir,
                    ).any { root ->
                        file.path.startsWith(root.canonicalPath + File.separator)
                    }
            }
        }
        val cache = cache ?: return null
        // The cached length must be between 1 byte and AUDIO_LIMIT; an unknown or larger length
        // returns null.
        val length = nl0.o(cache.f(url)).takeIf { it in 1..AUDIO_LIMIT } ?: return null
        // Read the cache index under the cache lock, and require the cached bytes to cover the
        // whole length.
        val fullyCached = synchronized(cache) {
            val content = cache.c.D(url)
            content != null && content.a(length) >= length
        }
        if (!fullyCached) return null
        // A random name keeps concurrent calls apart; on success the caller owns the file and must
        // delete it.
        val output = File(context.cacheDir, "waveform-input-${UUID.randomUUID()}")
        val dataSource = j50(cache, null, zy1(false), null, 0)
        return try {
            val dataUri = Uri.parse(url)
            vq6.m(dataUri, "The uri must be set.")
            dataSource.f(p11(dataUri, 0L, 1, null, emptyMap(), 0L, length, null, 0))
            output.outputStream().use { sink ->
                var remaining = length
                val chunk = ByteArray(32 * 1_024)
                while (remaining > 0) {
                    val read = dataSource.read(
                        chunk, 0, minOf(chunk.size.toLong(), remaining).toInt(),
                    )
                    // Reaching the end of the data before length bytes throws here, so the partial
                    // file is deleted and null returned.
                    check(read > 0)
                    sink.write(chunk, 0, read)
                    remaining -= read
                }
            }
            output
        } catch (e: Exception) {
            output.delete(); null
        } finally {
            dataSource.close()
        }
    }

    private const val AUDIO_LIMIT = 8L * 1_024 * 1_024

    /** Saves the current position and keeps only the 50 most recently saved entries. */
    internal fun checkpointPosition() {
        val exo = engine ?: return
        val url = currentUrl ?: return
        val preferences = appContext
            ?.getSharedPreferences("media_positions", Context.MODE_PRIVATE) ?: return
        val duration = exo.duration
        // Save 0 when playback ended or is within the last second of a known duration, so the next
        // play starts from the beginning; an unknown duration keeps the current position.
        val position = if (exo.playbackState != Player.STATE_ENDED &&
            (duration <= 0 || exo.currentPosition < duration - 1_000)
        ) exo.currentPosition.coerceAtLeast(0) else 0L
        val key = positionKey(url)
        val editor = preferences.edit()
            .putString(key, "$position|${System.currentTimeMillis()}")
        // Other entries are sorted newest first and all but 49 removed, so with the current one 50
        // remain; entries without a readable time sort as oldest and go first.
        preferences.all.entries.filterNot { it.key == key }
            .sortedByDescending {
                it.value.toString().substringAfter('|').toLongOrNull() ?: 0L
            }
            .drop(49)
            .forEach { editor.remove(it.key) }
        editor.apply()
    }

    private var engine: ExoPlayer? by mutableStateOf(null)

    /** Returns the shared player, creating it and the playback cache on first use; main thread only. */
    fun player(context: Context): ExoPlayer {
        // Throws IllegalStateException when called off the main thread.
        check(Looper.myLooper() == Looper.getMainLooper())
        engine?.let { return it }
        val app = context.applicationContext
        appContext = app
        val lowMemory = (app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .isLowRamDevice
        // The cache is created once and kept across release, so a later player reuses it.
        if (cache == null) {
            cache = zj5(
                File(app.cacheDir, "playback_cache"), ex2(if (lowMemory) 64L shl 20 else 192L shl 20),
                vq5(app.applicationContext, "exoplayer_internal.db", null, 1),
            )
        }
        val activeCache = cache!!
        val upstreamFactory = kk2(app, l24(3).apply { a = 20_000; b = 30_000 })
        val upstream = xb1(upstreamFactory)
        upstream.f(w04(5))
        uncachedFactory = upstream
        val cacheFactory = yy3().apply {
            c = l50(26); b = activeCache; d = upstreamFactory; a = 2
        }
        val playerBuilder = tv1(app)
        val cachedSourceFactory = xb1(cacheFactory)
        cachedSourceFactory.f(w04(5))
        vq6.k(!playerBuilder.v)
        playerBuilder.d = ub1(cachedSourceFactory, 2)
        // These values repeat the ob1 arguments below, so change them together; each is checked
        // against the value named beside it.
        ob1.a(1_000, 0, "bufferForPlaybackMs", "0")
        ob1.a(3_000, 0, "bufferForPlaybackAfterRebufferMs", "0")
        ob1.a(15_000, 1_000, "minBufferMs", "bufferForPlaybackMs")
        ob1.a(15_000, 3_000, "minBufferMs", "bufferForPlaybackAfterRebufferMs")
        ob1.a(60_000, 15_000, "maxBufferMs", "minBufferMs")
        // The last argument is 8 MiB on low-RAM devices, 24 MiB otherwise.
        val loadControl = ob1(s81(), 15_000, 60_000, 1_000, 3_000, if (lowMemory) 8 shl 20 else 24 shl 20)
        vq6.k(!playerBuilder.v)
        playerBuilder.f = ub1(loadControl, 1)
        vq6.k(!playerBuilder.v)
        playerBuilder.o = 15_000L
        vq6.k(!playerBuilder.v)
        playerBuilder.p = 15_000L
        return playerBuilder.a().also { exo ->
            engine = exo
            exo.setAudioAttributes(yp(3, 0, 1, 1, 0), true)
            exo.setHandleAudioBecomingNoisy(true)
            exo.addListener(object : Player.Listener {
                override fun onEvents(player: Player, e: nd4) {
                    playRequested = player.playWhenReady
                    isPlaying = player.isPlaying
                    buffering = player.playbackState == Player.STATE_BUFFERING
                    failed = player.playerError != null
                    // errorUrl keeps the failed URL even after currentUrl later changes.
                    if (failed) errorUrl = currentUrl
                    PlaybackManager.setVideoActive(isVideo && player.isPlaying)
                    // Finished audio is stopped and cleared; finished video stays loaded.
                    if (player.playbackState == Player.STATE_ENDED && !isVideo && currentUrl != null) stop()
                }

                override fun onPlayWhenReadyChanged(playing: Boolean, reason: Int) {
                    // Every pause or stop request saves the position.
                    if (!playing) checkpointPosition()
                    if (playing) {
                        pauseExternal?.invoke()
                        externalOwner = null
                        pauseExternal = null
                        // Playback cannot continue without the service running.
                        val result = runCatching {
                            val service = Intent(
                                app,
                                MediaPlaybackService::class.java,
                            )
                            if (Build.VERSION.SDK_INT >= 26)
                                xv0.b(app, service)
                            else app.startService(service)
                        }
                        if (result.isFailure) exo.pause()
                    }
                }
            })
        }
    }

    fun stop() {
        checkpointPosition()
        engine?.clearVideoSurface(); engine?.stop(); engine?.clearMediaItems()
        currentUrl = null; isVideo = false; isPlaying = false; playRequested = false
    }

    fun release() {
        checkpointPosition()
        // Clearing engine makes the next player call build a new player.
        engine?.release(); engine = null; currentUrl = null
        isPlaying = false; playRequested = false; isVideo = false; buffering = false
        failed = false
        PlaybackManager.setVideoActive(false)
    }
}
