/*
 * Reads a local file's duration and whether it holds video with MediaMetadataRetriever, and cuts a
 * time range of a video into a new MP4 in the cache directory with a Media3 Transformer. The
 * export suspends until the transformer listener reports completion or an error, then resumes with
 * the output file or an exception. Meanwhile a coroutine polls the transformer's progress every
 * 200 ms and reports it capped at 99. Only a valid completion reports 100. An export that is
 * cancelled, fails to start, fails, or produces an empty or oversized file deletes its output.
 */
package biz.selvitia.app.core.util.media

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Exports a clipped part of a local video to a temporary MP4 file in the cache directory.
 */
object VideoClipExporter {
    /**
     * Yields 0 when the duration key is missing or not a number, or when opening the file throws,
     * so 0 also means unknown.
     */
    fun durationMillis(file: File): Long = runCatching {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } finally {
            retriever.release()
        }
    }.getOrDefault(0L)

    /**
     * Counts a file as video if the has-video key is "yes" or a positive width is reported; any
     * failure yields false.
     */
    fun isVideo(file: File): Boolean = runCatching {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes" ||
                (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0) > 0
        } finally {
            retriever.release()
        }
    }.getOrDefault(false)

    suspend fun export(
        context: Context,
        source: File,
        startMillis: Long,
        endMillis: Long,
        maxBytes: Long,
        onProgress: (Int) -> Unit = {},
    ): File? {
        // Both checks throw IllegalArgumentException before any temp file exists.
        require(source.isFile && source.length() > 0L)
        // The clip must be at least one second long: start 5000 with end 5999 gives 999 and is
        // rejected.
        require(startMillis >= 0L && endMillis - startMillis >= 1_000L)
        val output = File.createTempFile("video_clip_", ".mp4", context.cacheDir)
        // Only the unique name is needed; the transformer creates the file itself.
        check(output.delete())
        return suspendCancellableCoroutine { cont ->
            val item = MediaItem.Builder()
                .setUri(Uri.fromFile(source))
                .setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(startMillis)
                        .setEndPositionMs(endMillis)
                        .build(),
                )
                .build()
            val transformer = Transformer.Builder(context.applicationContext)
                .addListener(object : Transformer.Listener {
                    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                        // The size must be in 1..maxBytes: with maxBytes of 10 MB, a 12 MB result
                        // is deleted and reported as invalid.
                        val valid = output.isFile && output.length() in 1L..maxBytes
                        if (!valid) {
                            output.delete()
                            if (cont.isActive) cont.resumeWithException(IllegalStateException("invalid_video_export"))
                            return
                        }
                        // If the caller already cancelled, nobody will take the file, so it is
                        // deleted.
                        if (cont.isActive) {
                            onProgress(100)
                            cont.resume(output)
                        } else {
                            output.delete()
                        }
                    }

                    @Suppress("DEPRECATION")
                    override fun onError(
                        composition: Composition,
                        exportResult: ExportResult,
                        exception: ExportException,
                    ) {
                        output.delete()
                        // The isActive guard keeps a late error from resuming a continuation that
                        // is already finished or cancelled.
                        if (cont.isActive) cont.resumeWithException(exception)
                    }
                })
                .build()
            // The scope shares the caller's context, so the polling job stops if the caller is
            // cancelled, and its loop ends once the continuation resumes.
            val progressScope = CoroutineScope(cont.context)
            val progressJob = progressScope.launch {
                val holder = ProgressHolder()
                while (cont.isActive) {
                    transformer.getProgress(holder)
                    // Clamping keeps polling from reporting 100 before onCompleted has checked the
                    // output.
                    onProgress(holder.progress.coerceIn(0, 99))
                    delay(200)
                }
            }
            // Cancelling the caller stops polling and the transformer, and removes any partly
            // written output.
            cont.invokeOnCancellation {
                progressJob.cancel()
                transformer.cancel()
                output.delete()
            }
            // If start throws, the listener is never called, so cleanup and resuming happen here.
            runCatching {
                transformer.start(item, output.absolutePath)
            }.onFailure { error ->
                progressJob.cancel()
                output.delete()
                if (cont.isActive) cont.resumeWithException(error)
            }
        }
    }
}
