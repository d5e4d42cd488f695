package biz.selvitia.app.core.util.media

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.SystemClock
import android.util.Log
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

/**
 * Validates the output of the in-app voice recorder.
 *
 * Two levels:
 *  - [hasAudioTrack] — the container has an audio track whose samples
 *    (or header duration) cover at least [MIN_DURATION_US].
 *  - [isUsable] — the same check; when the reported peak is unknown
 *    (<= 0) the track is also decoded and must contain a non-silent
 *    PCM signal.
 *
 * Reads samples through [MediaExtractor] and, when decoding, through a
 * [MediaCodec] decoder, bounded by [WALL_BUDGET_MS].
 */
object VoiceRecordingValidator {

    /** Time budget for the inspection loop. */
    private const val WALL_BUDGET_MS = 12_000L

    /** At least 300 ms of audio, in microseconds. */
    private const val MIN_DURATION_US = 300_000L

    /**
     * false = the container has no audio track, or its audio is shorter
     * than [MIN_DURATION_US], or it cannot be read.
     */
    fun hasAudioTrack(file: File): Boolean = inspect(file, decode = false)

    /**
     * false = the container fails [hasAudioTrack]'s check, or, when
     * reportedPeak is <= 0, the decoded audio shows no signal.
     */
    fun isUsable(file: File, reportedPeak: Int): Boolean =
        inspect(file, decode = reportedPeak <= 0)

    private fun inspect(file: File, decode: Boolean): Boolean {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        return try {
            extractor.setDataSource(file.absolutePath)
            var trackIndex = -1
            for (i in 0 until extractor.trackCount) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)
                        ?.startsWith("audio/") == true
                ) {
                    trackIndex = i
                    break
                }
            }
            if (trackIndex < 0) return false
            val format = extractor.getTrackFormat(trackIndex)
            val mime = format.getString(MediaFormat.KEY_MIME) ?: return false
            extractor.selectTrack(trackIndex)
            // sampleTime is -1 when the selected track has no sample to read.
            if (extractor.sampleTime == -1L) return false // structurally empty

            val sample = ByteBuffer.allocate(64 * 1024)
            val deadline = SystemClock.elapsedRealtime() + WALL_BUDGET_MS
            var sawSignal = !decode // without decoding, signal is assumed

            // No decoding, or raw PCM: read samples straight from the container.
            if (!decode || mime == MediaFormat.MIMETYPE_AUDIO_RAW) {
                var first = Long.MIN_VALUE
                var last = -1L
                while (SystemClock.elapsedRealtime() < deadline) {
                    sample.clear()
                    val size = extractor.readSampleData(sample, 0)
                    if (size <= 0) break
                    last = extractor.sampleTime
                    if (first == Long.MIN_VALUE) first = last
                    // Raw PCM from the container is assumed to be 16-bit.
                    if (decode) sawSignal = sawSignal || hasPcmSignal(sample, 0, size, AudioFormat.ENCODING_PCM_16BIT)
                    if (last - first >= MIN_DURATION_US && sawSignal) return true
                    if (!extractor.advance()) break
                }
                return durationValid(format, first, last) && sawSignal
            }

            codec = MediaCodec.createDecoderByType(mime)
            codec.configure(format, null, null, 0)
            codec.start()
            val info = MediaCodec.BufferInfo()
            var first = Long.MIN_VALUE
            var last = -1L
            var encoding = AudioFormat.ENCODING_PCM_16BIT
            var inputDone = false

            while (SystemClock.elapsedRealtime() < deadline) {
                if (!inputDone) {
                    val inIndex = codec.dequeueInputBuffer(5_000)
                    if (inIndex >= 0) {
                        val buffer = codec.getInputBuffer(inIndex) ?: return false
                        buffer.clear()
                        val size = extractor.readSampleData(buffer, 0)
                        // A negative size means the track is exhausted. The empty end-of-stream
                        // buffer makes the decoder flush and flag its last output.
                        if (size < 0) {
                            codec.queueInputBuffer(
                                inIndex, 0, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM,
                            )
                            inputDone = true
                        } else {
                            last = extractor.sampleTime
                            if (first == Long.MIN_VALUE) first = last
                            codec.queueInputBuffer(inIndex, 0, size, last, 0)
                            // The result of advance() is ignored; at the end the next
                            // readSampleData returns a negative size.
                            extractor.advance()
                        }
                    }
                }
                val outIndex = codec.dequeueOutputBuffer(info, 5_000)
                when {
                    outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        val outputFormat = codec.outputFormat
                        // Without "pcm-encoding" the output is treated as 16-bit PCM.
                        if (outputFormat.containsKey("pcm-encoding"))
                            encoding = outputFormat.getInteger("pcm-encoding")
                    }
                    outIndex >= 0 -> {
                        val out = codec.getOutputBuffer(outIndex)
                        if (out != null && info.size > 0)
                            sawSignal = sawSignal || hasPcmSignal(out, info.offset, info.size, encoding)
                        // The buffer is released before any return, so the codec holds no output
                        // buffer when it is stopped in finally.
                        codec.releaseOutputBuffer(outIndex, false)
                        // first and last track input timestamps queued to the decoder, which may
                        // run ahead of the output decoded so far.
                        if (durationValid(format, first, last) && sawSignal) return true
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            Log.w("VoiceValidation", "decoded_end signal=$sawSignal first=$first last=$last encoding=$encoding")
                            return false
                        }
                    }
                }
            }
            // The deadline passed before a decision was reached.
            false // inconclusive within budget
        } catch (e: Exception) {
            Log.w("VoiceValidation", "inspection_failed ${e::class.java.simpleName}")
            false // broken or unreadable input
        } finally {
            // runCatching keeps a failing stop() from skipping release(), and lets the extractor
            // still be released.
            runCatching { codec?.stop() }
            runCatching { codec?.release() }
            extractor.release()
        }
    }

    private fun durationValid(format: MediaFormat, first: Long, last: Long): Boolean {
        val codecStamps = last - first >= MIN_DURATION_US
        // The header duration counts too, once any sample was seen.
        val headerMirror = format.containsKey(MediaFormat.KEY_DURATION) &&
            format.getLong(MediaFormat.KEY_DURATION) >= MIN_DURATION_US
        // The header duration is ignored until at least one sample was read.
        return first != Long.MIN_VALUE && (codecStamps || headerMirror)
    }

    internal fun hasPcmSignal(buffer: ByteBuffer, offset: Int, size: Int, encoding: Int): Boolean {
        // duplicate() leaves the caller's position and limit untouched, which matters because
        // codec output buffers are released afterwards. Samples are read little-endian: bytes 05
        // 00 give 5, which counts as signal, while FC FF gives -4, which does not.
        val data = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        data.position(offset)
        data.limit(offset + size)
        when (encoding) {
            AudioFormat.ENCODING_PCM_16BIT -> while (data.remaining() >= 2) if (abs(data.short.toInt()) > 4) return true
            // 8-bit PCM is unsigned and centred on 128, so 127 to 129 count as silence.
            AudioFormat.ENCODING_PCM_8BIT -> while (data.hasRemaining()) if (abs((data.get().toInt() and 0xFF) - 128) > 1) return true
            // abs(value) <= Float.MAX_VALUE is false for NaN and infinity, so corrupt float
            // samples never count as signal.
            AudioFormat.ENCODING_PCM_FLOAT -> while (data.remaining() >= 4) { val value = data.float; if (abs(value) <= Float.MAX_VALUE && abs(value) > 0.0001f) return true }
        }
        // An encoding other than these three always reports no signal.
        return false
    }
}
