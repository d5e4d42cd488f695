/*
 * Checks that a WebM file matches its SceneAsset descriptor and stays within fixed limits on byte
 * size, duration, track count, codec, dimensions and frame rate, and returns the measured Info.
 * Any failed check throws rather than returning a partial result. The finally block releases the
 * retriever and the extractor on every path. Frame count and fps come from stepping through the
 * sample timestamps of the first video track.
 */
package biz.selvitia.app.features.scenes

import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import java.io.File

object SceneVideoInspector {
    data class Info(
        val mime: String,
        val width: Int,
        val height: Int,
        val fps: Double,
        val frames: Int,
    )

    fun inspect(file: File, descriptor: SceneAsset): Info {
        require(descriptor.type == "video/webm")
        require(file.length() == descriptor.bytes && descriptor.bytes in 1L..1_500_000L)
        val metadata = MediaMetadataRetriever()
        val extractor = MediaExtractor()
        try {
            metadata.setDataSource(file.path)
            val duration = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L
            // A missing or unparsable duration becomes 0, which fails this range check.
            require(duration in 1_000L..6_500L)
            extractor.setDataSource(file.path)
            // Only one or two tracks pass, and first throws NoSuchElementException if none of them
            // is video.
            require(extractor.trackCount in 1..<3)
            val track = (0..<extractor.trackCount).first {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
            }
            val format = extractor.getTrackFormat(track)
            val mime = requireNotNull(format.getString(MediaFormat.KEY_MIME))
            require(mime in setOf("video/x-vnd.on2.vp9", "video/x-vnd.on2.vp8"))
            val width = format.getInteger(MediaFormat.KEY_WIDTH)
            val height = format.getInteger(MediaFormat.KEY_HEIGHT)
            require(width == descriptor.width && height == descriptor.height)
            require(width in 1..768 && height in 1..1280)
            extractor.selectTrack(track)
            var first = -1L
            var previous = -1L
            var frames = 0
            // Sample timestamps must strictly increase and the frame count stays bounded.
            while (extractor.sampleTime >= 0L) {
                val timestamp = extractor.sampleTime
                require(timestamp > previous && frames < 130)
                if (frames == 0) first = timestamp
                previous = timestamp
                frames++
                if (!extractor.advance()) break
            }
            require(frames >= 2 && previous > first)
            val span = previous - first
            require(span <= 6_500_000L)
            // Counts intervals between the first and last timestamps, so 11 samples spanning
            // 1,000,000 µs give 10 fps.
            val fps = (frames - 1) * 1_000_000.0 / span
            require(fps >= 1.0 && fps <= 20.5)
            // Allows at most 21 frames per second of metadata duration plus two, so 2,000 ms
            // permits 44 frames.
            require(frames <= duration * 21L / 1_000L + 2L)
            return Info(mime, width, height, fps, frames)
        } finally {
            metadata.release()
            extractor.release()
        }
    }
}
