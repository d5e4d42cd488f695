/*
 * Turns an audio URL into 64 bar heights by decoding its first audio track with MediaCodec and
 * keeping the loudest sample in each equal time slice. load moves to the IO dispatcher and holds
 * one mutex for the whole job, which also guards the shared cache. loadLocked resolves the cache
 * key and input file, and decode runs the codec loop and stores the finished list. Failures give
 * null, while cancellation still reaches the caller.
 */
package biz.selvitia.app.core.util.media

import android.content.Context
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.ByteOrder
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.max

internal object AudioWaveforms {
    /**
     * Held for the whole load, so only one decode runs at a time and the plain LinkedHashMap is
     * touched by only one coroutine at a time.
     */
    private val mutex = Mutex()

    // Access-ordered cache of computed waveforms, keeping at most 32 entries.
    private val results = object : LinkedHashMap<String, List<Float>>(32, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, List<Float>>?): Boolean = size > 32
    }

    suspend fun load(context: Context, url: String): List<Float>? = withContext(Dispatchers.IO) {
        mutex.withLock { loadLocked(context, url) }
    }

    private fun CoroutineScope.loadLocked(context: Context, url: String): List<Float>? {
        val uri = Uri.parse(url)
        // Non-file schemes leave file null and use the raw URL as the key; a file URI without a
        // path gives null.
        val file = if (uri.scheme == "file") File(uri.path ?: return null) else null
        if (file != null && !file.isFile) return null
        // Local files are keyed by size and modification time so that edits invalidate the cache.
        val key = file?.let { "$url:${it.length()}:${it.lastModified()}" } ?: url
        // A hit returns before any audio is fetched or any extractor is created, and refreshes the
        // entry's access order.
        results[key]?.let { return it }
        val input = MediaPlayback.cachedAudio(context, url) ?: return null
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(input.path)
            decode(extractor, key)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        } finally {
            extractor.release()
            // Only inputs whose name has this prefix are deleted after use; other files are left
            // in place.
            if (input.name.startsWith("waveform-input-")) input.delete()
        }
    }

    private fun CoroutineScope.decode(extractor: MediaExtractor, key: String): List<Float>? {
        val track = (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        } ?: return null
        val format = extractor.getTrackFormat(track)
        val duration = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
        // Duration is in microseconds, so tracks with no duration or longer than 300 s are
        // rejected; this also keeps the divisor in the bucket formula nonzero.
        if (duration !in 1..300_000_000L) return null
        extractor.selectTrack(track)
        // This call sits outside the try, so if it throws, loadLocked's catch turns that into
        // null.
        val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
        return try {
            codec.configure(format, null, null, 0)
            codec.start()
            val peaks = FloatArray(64)
            val info = MediaCodec.BufferInfo()
            // Assumed until a format change reports a PCM encoding.
            var encoding = AudioFormat.ENCODING_PCM_16BIT
            // Decoding gives up after 8 seconds.
            val deadline = SystemClock.elapsedRealtime() + 8_000L
            var inputDone = false
            while (SystemClock.elapsedRealtime() < deadline) {
                ensureActive()
                if (!inputDone) {
                    val slot = codec.dequeueInputBuffer(5_000)
                    if (slot >= 0) {
                        val buffer = codec.getInputBuffer(slot)!!.apply { clear() }
                        val size = extractor.readSampleData(buffer, 0)
                        // At end of input, one empty buffer flagged END_OF_STREAM is queued, and
                        // then only output is drained.
                        codec.queueInputBuffer(slot, 0, max(size, 0), if (size < 0) 0 else extractor.sampleTime, if (size < 0) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                        if (size < 0) inputDone = true else extractor.advance()
                    }
                }
                val slot = codec.dequeueOutputBuffer(info, 5_000)
                if (slot == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (codec.outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                        encoding = codec.outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING)
                    }
                    continue
                }
                // Other negative codes, such as a dequeue timeout, just go round the loop again
                // until the deadline.
                if (slot < 0) continue
                val buffer = codec.getOutputBuffer(slot)?.duplicate()?.order(ByteOrder.LITTLE_ENDIAN)
                val outputFormat = codec.outputFormat
                val sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                val channels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                // Only 16-bit and float PCM output is supported.
                val width = when (encoding) {
                    AudioFormat.ENCODING_PCM_16BIT -> 2
                    AudioFormat.ENCODING_PCM_FLOAT -> 4
                    else -> return null
                }
                if (buffer != null) {
                    buffer.position(info.offset)
                    buffer.limit(info.offset + info.size)
                    var sample = 0
                    while (buffer.remaining() >= width) {
                        val level = when (encoding) {
                            AudioFormat.ENCODING_PCM_16BIT -> abs(buffer.short.toInt()) / 32_768f
                            else -> abs(buffer.float)
                        }
                        // sample counts interleaved values, and the multiplication happens before
                        // the division: at 44100 Hz stereo, sample 441 gives 441,000,000 / 88,200
                        // = 5,000 µs after the buffer's timestamp.
                        val timeUs = max(info.presentationTimeUs + sample++ * 1_000_000L / (sampleRate * channels), 0L)
                        // For a 10,000,000 µs track, timeUs 2,500,000 gives 2,500,000 × 64 /
                        // 10,000,000 = bucket 16; times past the duration clamp to 63.
                        val bucket = (timeUs * peaks.size / duration).toInt().coerceIn(peaks.indices)
                        // Non-finite levels are skipped, and each bucket keeps its largest clamped
                        // level.
                        if (level.isFinite()) peaks[bucket] = max(peaks[bucket], level.coerceIn(0f, 1f))
                    }
                }
                codec.releaseOutputBuffer(slot, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    // Buckets that no sample reached stay at 0, and only a decode that completes
                    // is cached.
                    return List(peaks.size) { index -> waveformLevel(peaks[index]) }
                        .also { results[key] = it }
                }
            }
            null
        } finally {
            // Each call is wrapped separately, so a failing stop, for example on a codec that
            // never started, still lets release run.
            runCatching { codec.stop() }
            runCatching { codec.release() }
        }
    }
}

/** Bar height 0..1 for a linear amplitude 0..1: the square root lifts quiet speech; non-finite gives 0. */
fun waveformLevel(amplitude: Float): Float =
    if (amplitude.isFinite()) kotlin.math.sqrt(amplitude.coerceIn(0f, 1f)) else 0f
