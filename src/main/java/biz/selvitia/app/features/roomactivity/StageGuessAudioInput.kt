package biz.selvitia.app.features.roomactivity

import android.os.ParcelFileDescriptor

import java.io.Closeable
import java.io.IOException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

import livekit.org.webrtc.AudioTrackSink

import livekit.org.webrtc.AudioTrack

class StageGuessAudioInput(
    addSink: (AudioTrackSink) -> Unit,
    private val removeSink: (AudioTrackSink) -> Unit,
    scope: CoroutineScope,
) : Closeable {
    data class Format(val rate: Int, val channels: Int)

    constructor(track: AudioTrack, scope: CoroutineScope) : this(track::addSink, track::removeSink, scope)

    // pipeFds[0] is the read end exposed as [input]; pipeFds[1] is written by [writer].
    private val pipeFds = ParcelFileDescriptor.createPipe()
    val input: ParcelFileDescriptor get() = pipeFds[0]

    val format = CompletableDeferred<Format>()

    private val frames = Channel<ByteArray>(capacity = 32)

    // Accepts only 16-bit PCM with 1..2 channels at 8..48 kHz; the first accepted format is kept
    // and frames in any other format are dropped.
    private val sink = AudioTrackSink { audioData, bitsPerSample, sampleRate, numberOfChannels, numberOfFrames, _ ->
        val size = numberOfChannels * numberOfFrames.toLong() * (bitsPerSample shr 3)
        if (size > audioData.remaining()) return@AudioTrackSink
        // The 2048-byte cap fits 10 ms of 48 kHz stereo: 480 frames × 2 channels × 2 bytes = 1920.
        if (bitsPerSample != 16 || sampleRate !in 8000..48000 || numberOfChannels !in 1..2 || size !in 1..2048) return@AudioTrackSink

        val incomingFormat = Format(rate = sampleRate, channels = numberOfChannels)
        // complete() is a no-op once set, so only the first accepted format sticks.
        format.complete(incomingFormat)
        if (format.completedFormat != incomingFormat) return@AudioTrackSink

        val output = ByteArray(size.toInt())
        // duplicate() copies from an independent position, so the caller's buffer position is not
        // advanced.
        audioData.duplicate().get(output)
        // trySend never blocks the audio callback: a frame is dropped when 32 are queued or the
        // channel is closed.
        frames.trySend(output)
    }

    // Drains [frames] into the pipe.
    private val writer = scope.launch(Dispatchers.IO) {
        try {
            ParcelFileDescriptor.AutoCloseOutputStream(pipeFds[1]).use { pipe ->
                for (frame in frames) pipe.write(frame)
            }
        } catch (e: IOException) {
            frames.cancel() // pipe closed; stop accepting frames
        }
    }

    init {
        addSink(sink)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private val CompletableDeferred<Format>.completedFormat: Format
        get() = getCompleted()

    override fun close() {
        // Detach the sink before closing the pipe so no new frames arrive.
        finish()
        runCatching { input.close() }
        // If [writer] never ran, its `use` body never executed and pipeFds[1] still needs closing.
        runCatching { pipeFds[1].close() }
        writer.cancel()
    }

    /** Stop delivering new frames; already-buffered frames still drain to the pipe. */
    fun finish() {
        removeSink(sink)
        frames.close()
    }
}
