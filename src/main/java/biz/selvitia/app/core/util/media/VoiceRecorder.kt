/*
 * Records microphone audio to a file with MediaRecorder, trying simpler encoder settings in turn
 * until one starts, and keeps only recordings that finalize and pass a size and validator check.
 * The shared audioCaptureOwnership object lets one recorder hold the microphone at a time: start
 * takes it, and stop or cancel give it back. Callers call start, may pause, resume and poll
 * maxAmplitude, then either stop to get the file or cancel to throw it away. State changes happen
 * under the instance lock.
 */
package biz.selvitia.app.core.util.media

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import java.io.File

@StabilityInferred(parameters = 0)
class VoiceRecorder(private val context: Context) {

    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null
    /**
     * Highest amplitude sampled by maxAmplitude since the last start or cancel; stop hands it to
     * VoiceRecordingValidator.
     */
    private var peak = 0

    private var isPaused: Boolean = false

    fun isPaused(): Boolean = isPaused

    @Synchronized
    fun start(file: File): Boolean {
        // Any recording already running is stopped, its file deleted and ownership released before
        // a new attempt begins.
        cancel()
        // If another recorder holds the microphone, start returns false without creating the file.
        if (!audioCaptureOwnership.acquireRecording(this)) return false
        // Three attempts: AAC at 44.1 kHz / 96 kbps, AAC with the default rates,
        // then AMR-NB at 8 kHz written to a .3gp file.
        for (rung in 0 until 3) {
            val target = if (rung >= 2) {
                // On the last attempt the name changes, so note.m4a becomes note.3gp in the same
                // folder, and stop later returns that renamed file.
                File(file.parentFile, file.nameWithoutExtension + ".3gp")
            } else {
                file
            }
            val rec = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
            } catch (_: Exception) {
                null
            }
            if (rec != null) {
                try {
                    rec.apply {
                        setAudioSource(MediaRecorder.AudioSource.MIC)
                        setOutputFormat(
                            if (rung >= 2) MediaRecorder.OutputFormat.THREE_GPP
                            else MediaRecorder.OutputFormat.MPEG_4
                        )
                        setAudioEncoder(
                            if (rung >= 2) MediaRecorder.AudioEncoder.AMR_NB
                            else MediaRecorder.AudioEncoder.AAC
                        )
                        setAudioChannels(1)
                        // Only the first attempt sets an explicit rate and bit rate; the second
                        // keeps the encoder defaults.
                        if (rung == 0) {
                            setAudioSamplingRate(44_100)
                            setAudioEncodingBitRate(96_000)
                        }
                        if (rung == 2) setAudioSamplingRate(8_000)
                        setOutputFile(target.absolutePath)
                        prepare()
                        start()
                    }
                    recorder = rec
                    outputFile = target
                    peak = 0
                    isPaused = false
                    return true
                } catch (_: Exception) {
                    // Fall through to the next attempt
                }
            }
            // A failed attempt releases its recorder and deletes any partial file before the next
            // one; the success path returns before reaching this.
            runCatching { rec?.release() }
            target.delete()
        }
        // All three attempts failed, so ownership is returned and no state is kept.
        audioCaptureOwnership.releaseRecording(this)
        return false
    }

    @Synchronized
    fun pause() {
        // Pause and resume exist only from API 24; below that these calls do nothing and isPaused
        // stays false.
        if (Build.VERSION.SDK_INT >= 24) {
            recorder?.let {
                try {
                    it.pause()
                    isPaused = true
                } catch (_: Throwable) {
                    // Ignored
                }
            }
        }
    }

    @Synchronized
    fun resume() {
        if (Build.VERSION.SDK_INT >= 24) {
            recorder?.let {
                try {
                    it.resume()
                    isPaused = false
                } catch (_: Throwable) {
                    // Ignored
                }
            }
        }
    }

    @Synchronized
    fun maxAmplitude(): Int {
        // Gives 0 when no recorder exists or the read throws, while peak keeps the running
        // maximum.
        val value = runCatching { recorder?.maxAmplitude ?: 0 }.getOrDefault(0)
        peak = maxOf(peak, value)
        return value
    }

    fun stop(): File? {
        // Recorder state is copied out under the lock, and the file checks and deletion run after
        // the lock is released.
        val (file, finalized, observedPeak) = synchronized(this) {
            // One last sample raises peak before the recorder is released.
            maxAmplitude()
            // With nothing recording, stop returns null straight from the synchronized block.
            val rec = recorder ?: return null
            val target = outputFile
            // A throwing MediaRecorder.stop marks the file as not finalized, which later causes it
            // to be rejected.
            val finalized = runCatching { rec.stop() }.isSuccess
            runCatching { rec.release() }
            recorder = null
            // Ownership is returned even when stopping failed.
            audioCaptureOwnership.releaseRecording(this)
            outputFile = null
            isPaused = false
            Triple(target, finalized, peak)
        }
        // The file is kept only if it finalized, is at least 256 bytes long, and the validator
        // accepts it together with the peak.
        val usable = file?.takeIf {
            finalized &&
                it.length() >= 256L &&
                VoiceRecordingValidator.isUsable(it, observedPeak)
        }
        if (usable == null) {
            Log.w(TAG, "recording_rejected finalized=$finalized bytes=${file?.length() ?: 0L} peak=$observedPeak sdk=${Build.VERSION.SDK_INT}")
            // Rejected recordings are logged and deleted, so stop returns null.
            file?.delete()
        }
        return usable
    }

    @Synchronized
    fun cancel() {
        // With no recorder these calls do nothing; the method still releases ownership and resets
        // the fields.
        runCatching { recorder?.stop() }
        runCatching { recorder?.release() }
        recorder = null
        audioCaptureOwnership.releaseRecording(this)
        isPaused = false
        outputFile?.delete()
        outputFile = null
        peak = 0
    }

    private companion object {
        const val TAG = "VoiceRecorder"
    }
}

/** One recorder at a time may hold the microphone; only the holder can give it back. */
internal val audioCaptureOwnership = AudioCaptureOwnership()

/**
 * Ownership is compared by reference, so only the identical recorder object counts as the holder.
 */
internal class AudioCaptureOwnership {
    private var owner: Any? = null

    @Synchronized
    fun acquireRecording(recorder: Any): Boolean {
        // The current holder can acquire again and still gets true.
        if (owner != null && owner !== recorder) return false
        owner = recorder
        return true
    }

    @Synchronized
    fun releaseRecording(recorder: Any) {
        // Release from any object but the holder is ignored.
        if (owner === recorder) owner = null
    }
}
