/*
 * Keeps one app-wide ExoPlayer and a disk cache, and exposes playback status as Compose state that
 * the UI reads. select checks the URL, takes audio over from any external owner and loads the item
 * at its saved position, either through the cached source factory or, for file and isKlipyUrl
 * URLs, through uncachedFactory. The listener installed in player() copies player state into the
 * observable fields, saves the position on pause and starts MediaPlaybackService on play.
 * Positions live in the "media_positions" preferences as "position|savedAtMillis", keyed by
 * positionKey, and reading or writing them needs appContext, which only player() sets.
 */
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
import androidx.core.content.ContextCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.ContentMetadata
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy

/**
 * The cache, data source and load-control classes used here are marked UnstableApi in media3, so
 * the whole object opts in.
 */
@OptIn(UnstableApi::class)
object MediaPlayback {
    /**
     * Created once in player() and not cleared by release(), so a rebuilt player reuses the same
     * cache directory; cachedAudio reads from it too.
     */
    private var cache: SimpleCache? = null
    /**
     * Set in player(); select dereferences it with !!, which works because select calls player()
     * first.
     */
    private var uncachedFactory: DefaultMediaSourceFactory? = null
    /**
     * Null until player() runs; until then restoredPosition returns 0 and checkpointPosition saves
     * nothing.
     */
    private var appContext: Context? = null
    var currentUrl: String? by mutableStateOf(null)
        private set
    /**
     * Each visible surface token maps to the URL it shows, and registering the same token again
     * replaces its URL.
     */
    private val videoHosts = mutableMapOf<Any, String>()
    /**
     * Compared by identity (===), so only the exact object that claimed can release or be
     * recognised.
     */
    private var externalOwner: Any? = null
    private var pauseExternal: (() -> Unit)? = null
    fun pause(url: String? = null) {
        // A null url pauses whatever is loaded; a given url pauses only if it is the current one.
        if (url == null || currentUrl == url) engine?.pause()
    }

    fun claimExternal(owner: Any, pause: () -> Unit) {
        // A new owner pauses this player and the previous owner before taking over, while a
        // repeated claim by the same owner only swaps its callback.
        if (externalOwner !== owner) {
            engine?.pause()
            pauseExternal?.invoke()
        }
        externalOwner = owner
        pauseExternal = pause
    }

    fun releaseExternal(owner: Any) {
        // A release from a stale owner is ignored, so it cannot drop the callback of an owner that
        // claimed later.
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
        // The canonical form resolves ".." and symlinks, and the appended separator stops a
        // sibling such as "cache2" from matching "cache"; a null path or an IO error yields false.
        val root = File(requireNotNull(uri.path)).canonicalFile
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
        // Track selection is recomputed on every change, so hiding the last surface for the
        // current URL disables video right away.
        if (visible) videoHosts[token] = url else videoHosts.remove(token)
        updateVideoTracks()
    }

    var playRequested by mutableStateOf(false)
        private set

    /** Pauses this player and any external owner before recording. */
    fun pauseForRecording() { engine?.pause(); pauseExternal?.invoke() }
    /** Loads an https URL or a file in app storage; any other URL is reported through [errorUrl]. */
    fun select(context: Context, url: String, video: Boolean = false, autoplay: Boolean = true) {
        // Uri supplies the scheme and path, while java.net.URI parses the host and user info
        // strictly; malformed input makes it throw, giving null and a rejection.
        val parsed = Uri.parse(url.trim())
        val safeUrl = runCatching { URI(url.trim()) }.getOrNull()
        // https is accepted only with a host and no user info, and file only inside cacheDir or
        // filesDir; the rejection returns before the player is touched.
        if ((parsed.scheme != "https" || safeUrl?.host == null ||
                safeUrl.userInfo != null) &&
            !(parsed.scheme == "file" && isPrivateFile(context, parsed))
        ) { errorUrl = url; return }
        errorUrl = null
        // Loading anything takes audio from the external owner: its pause callback runs and
        // ownership is cleared.
        pauseExternal?.invoke()
        externalOwner = null
        pauseExternal = null
        val exo = player(context)
        // The network wake mode also holds a Wi-Fi lock while streaming; local files need only the
        // CPU lock.
        exo.setWakeMode(if (parsed.scheme == "https") {
            C.WAKE_MODE_NETWORK
        } else {
            C.WAKE_MODE_LOCAL
        })
        // Selecting the current URL again does not reload it; it only re-prepares after an error
        // or in STATE_IDLE, keeping the position.
        if (currentUrl != url) {
            // Runs before currentUrl changes, because checkpointPosition saves under whatever URL
            // is current.
            checkpointPosition()
            currentUrl = url; isVideo = video; failed = false
            val metadata = MediaMetadata.Builder().setTitle(context.getString(
                if (video) R.string.media_video_title else R.string.media_audio_title,
            ))
            metadata.setIsPlayable(true)
            val mediaMetadata = metadata.build()
            val item = MediaItem.Builder().setMediaId(url).setUri(parsed).setMediaMetadata(mediaMetadata).build()
            val position = restoredPosition(url)
            // File and isKlipyUrl URLs bypass the disk cache; every other URL goes through the
            // cached factory set on the builder.
            if (parsed.scheme != "file" && !MediaImageRequest.isKlipyUrl(url)) {
                exo.setMediaItem(item, position)
            } else {
                exo.setMediaSource(uncachedFactory!!.createMediaSource(item), position)
            }
            // Speed is reset so the previous item's speed does not carry over, and tracks are
            // updated after currentUrl changed so the new URL's hosts apply.
            exo.setPlaybackSpeed(1f); updateVideoTracks(); exo.prepare()
        } else if (exo.playerError != null || exo.playbackState == Player.STATE_IDLE)
            exo.prepare()
        if (autoplay) {
            // In STATE_ENDED play() alone would not restart, so the position goes back to the
            // start first.
            if (exo.playbackState == Player.STATE_ENDED) exo.seekTo(0)
            exo.play()
        }
    }

    fun toggle(context: Context, url: String, video: Boolean = false) {
        val exo = engine
        // Pauses only when this URL is loaded, play is requested and nothing failed; otherwise
        // select retries or loads.
        if (currentUrl == url && exo != null && exo.playWhenReady && !failed) exo.pause()
        else select(context, url, video)
    }

    /** Disables video tracks unless a visible host shows the current URL. */
    private fun updateVideoTracks() {
        val exo = engine ?: return
        // Example: hosts {t1: "a"} with currentUrl "b" gives disable = true, so "b" plays its
        // audio only.
        val disable = videoHosts.values.none { it == currentUrl }
        exo.trackSelectionParameters = exo.trackSelectionParameters
            .buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, disable)
            .build()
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
            // A file URL is checked like isPrivateFile, and must also be a regular file within
            // AUDIO_LIMIT.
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
        // The length comes from cache metadata, so an unknown length (-1), 0 or more than
        // AUDIO_LIMIT returns null.
        val length = ContentMetadata.getContentLength(cache.getContentMetadata(url)).takeIf { it in 1..AUDIO_LIMIT } ?: return null
        val fullyCached = synchronized(cache) {
            // The whole range [0, length) must be cached; a partial copy returns null because the
            // source below has no upstream.
            cache.isCached(url, 0L, length)
        }
        if (!fullyCached) return null
        // A random name keeps concurrent calls from sharing a file; on success the file stays in
        // cacheDir for the caller.
        val output = File(context.cacheDir, "waveform-input-${UUID.randomUUID()}")
        // With a null upstream it reads only from the cache, and the key defaults to the URI
        // string, the same url used for the metadata lookup.
        val dataSource = CacheDataSource(cache, null, FileDataSource(), null, 0, null)
        return try {
            val dataUri = Uri.parse(url)
            dataSource.open(DataSpec.Builder().setUri(dataUri).setPosition(0L).setLength(length).build())
            output.outputStream().use { sink ->
                var remaining = length
                // Reads 32 KiB at most per call; for length 40_000 that is 32_768 and then 7_232
                // bytes.
                val chunk = ByteArray(32 * 1_024)
                while (remaining > 0) {
                    val read = dataSource.read(
                        chunk, 0, minOf(chunk.size.toLong(), remaining).toInt(),
                    )
                    // End of input (-1) before length bytes arrived throws here, and the catch
                    // deletes the partial file.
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

    /**
     * 8 MiB, that is 8_388_608 bytes.
     */
    private const val AUDIO_LIMIT = 8L * 1_024 * 1_024

    /** Saves the current position and keeps only the 50 most recently saved entries. */
    internal fun checkpointPosition() {
        val exo = engine ?: return
        val url = currentUrl ?: return
        val preferences = appContext
            ?.getSharedPreferences("media_positions", Context.MODE_PRIVATE) ?: return
        // duration is negative while unknown, which keeps the current position.
        val duration = exo.duration
        // Ended items or positions within a second of the end save 0, so playback restarts; with
        // duration 120_000, 119_500 saves 0 and 60_000 saves 60_000.
        val position = if (exo.playbackState != Player.STATE_ENDED &&
            (duration <= 0 || exo.currentPosition < duration - 1_000)
        ) exo.currentPosition.coerceAtLeast(0) else 0L
        val key = positionKey(url)
        val editor = preferences.edit()
            .putString(key, "$position|${System.currentTimeMillis()}")
        // The other entries are sorted newest first by their saved time and all but 49 are
        // removed, which with the new one keeps 50; entries without a readable time sort as 0 and
        // go first.
        preferences.all.entries.filterNot { it.key == key }
            .sortedByDescending {
                it.value.toString().substringAfter('|').toLongOrNull() ?: 0L
            }
            .drop(49)
            .forEach { editor.remove(it.key) }
        editor.apply()
    }

    /**
     * Null before player() and after release().
     */
    private var engine: ExoPlayer? by mutableStateOf(null)

    /** Returns the shared player, creating it and the playback cache on first use; main thread only. */
    fun player(context: Context): ExoPlayer {
        // Throws IllegalStateException off the main thread.
        check(Looper.myLooper() == Looper.getMainLooper())
        engine?.let { return it }
        val app = context.applicationContext
        appContext = app
        // The low-RAM flag sizes both the cache (64 or 192 MiB) and the buffer target.
        val lowMemory = (app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .isLowRamDevice
        // Only one SimpleCache may use a folder at a time, so the instance is made once and
        // reused.
        if (cache == null) {
            cache = SimpleCache(
                File(app.cacheDir, "playback_cache"), LeastRecentlyUsedCacheEvictor(if (lowMemory) 64L shl 20 else 192L shl 20),
                StandaloneDatabaseProvider(app.applicationContext),
            )
        }
        val activeCache = cache!!
        // The timeouts are 20 s to connect and 30 s to read, and DefaultDataSource also handles
        // file and content URIs.
        val upstreamFactory = DefaultDataSource.Factory(app, DefaultHttpDataSource.Factory().apply { setConnectTimeoutMs(20_000); setReadTimeoutMs(30_000) })
        val upstream = DefaultMediaSourceFactory(upstreamFactory)
        // Load errors are retried up to 5 times before they fail the player.
        upstream.setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(5))
        uncachedFactory = upstream
        val cacheFactory = CacheDataSource.Factory().apply {
            // If the cache fails, reads go straight to the network instead of failing.
            setCache(activeCache); setUpstreamDataSourceFactory(upstreamFactory); setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        }
        val playerBuilder = ExoPlayer.Builder(app)
        val cachedSourceFactory = DefaultMediaSourceFactory(cacheFactory)
        cachedSourceFactory.setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(5))
        playerBuilder.setMediaSourceFactory(cachedSourceFactory)
        // The builder checks each buffer duration against the one named beside it (min against
        // the playback buffers, max against min). The target is 8 MiB on low-RAM devices, 24 MiB
        // otherwise.
        val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(15_000, 60_000, 1_000, 3_000)
            .setTargetBufferBytes(if (lowMemory) 8 shl 20 else 24 shl 20).build()
        playerBuilder.setLoadControl(loadControl)
        // These are the steps used by seekBack and seekForward.
        playerBuilder.setSeekBackIncrementMs(15_000L)
        playerBuilder.setSeekForwardIncrementMs(15_000L)
        return playerBuilder.build().also { exo ->
            engine = exo
            // The true flag makes the player manage audio focus itself.
            exo.setAudioAttributes(AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setUsage(C.USAGE_MEDIA).build(), true)
            // Pauses when audio output becomes noisy, such as when headphones are unplugged.
            exo.setHandleAudioBecomingNoisy(true)
            exo.addListener(object : Player.Listener {
                override fun onEvents(player: Player, e: Player.Events) {
                    // Each batch of events recomputes every flag from the player rather than from
                    // the individual events.
                    playRequested = player.playWhenReady
                    isPlaying = player.isPlaying
                    buffering = player.playbackState == Player.STATE_BUFFERING
                    failed = player.playerError != null
                    if (failed) errorUrl = currentUrl
                    PlaybackManager.isVideoActive = isVideo && player.isPlaying
                    // Finished audio is stopped, which clears currentUrl, while finished video
                    // stays loaded and select seeks it back to 0.
                    if (player.playbackState == Player.STATE_ENDED && !isVideo && currentUrl != null) stop()
                }

                override fun onPlayWhenReadyChanged(playing: Boolean, reason: Int) {
                    // Every pause, whatever its reason, saves the position.
                    if (!playing) checkpointPosition()
                    if (playing) {
                        // Starting playback also takes audio from any external owner.
                        pauseExternal?.invoke()
                        externalOwner = null
                        pauseExternal = null
                        // Playback cannot continue without the service running.
                        val result = runCatching {
                            val service = Intent(
                                app,
                                MediaPlaybackService::class.java,
                            )
                            // From API 26 a service that must run in the foreground is started
                            // with startForegroundService.
                            if (Build.VERSION.SDK_INT >= 26)
                                ContextCompat.startForegroundService(app, service)
                            else app.startService(service)
                        }
                        // If the service cannot start, playback is paused rather than left running
                        // without it.
                        if (result.isFailure) exo.pause()
                    }
                }
            })
        }
    }

    fun stop() {
        checkpointPosition()
        // The player and cache stay alive; clearing the items leaves it in STATE_IDLE, and since
        // currentUrl becomes null, selecting the same URL reloads it fully.
        engine?.clearVideoSurface(); engine?.stop(); engine?.clearMediaItems()
        currentUrl = null; isVideo = false; isPlaying = false; playRequested = false
    }

    fun release() {
        checkpointPosition()
        // The next player() call builds a new player over the existing cache; videoHosts, the
        // external owner and errorUrl are left as they are.
        engine?.release(); engine = null; currentUrl = null
        isPlaying = false; playRequested = false; isVideo = false; buffering = false
        failed = false
        PlaybackManager.isVideoActive = false
    }
}
