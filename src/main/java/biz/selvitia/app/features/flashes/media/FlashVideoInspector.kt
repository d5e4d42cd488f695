package biz.selvitia.app.features.flashes.media

import android.media.MediaMetadataRetriever

import biz.selvitia.app.features.flashes.model.FLASH_MAX_VIDEO_MILLIS
import biz.selvitia.app.features.flashes.model.FLASH_VIDEO_DURATION_TOLERANCE_MILLIS

import java.io.File

/** Duration checks for flash videos. */
object FlashVideoInspector {

    /** Returns the media duration, or zero when metadata can not be read. */
    fun durationMillis(file: File): Long {
        // Any failure, including an unreadable source, yields 0, which isAllowedDuration rejects
        // as unknown.
        return runCatching {
            MediaMetadataRetriever().run {
                try {
                    setDataSource(file.absolutePath)
                    // A missing or non-numeric duration also maps to 0.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: 0L
                } finally {
                    // Runs in finally so the retriever is freed even when setDataSource throws.
                    release()
                }
            }
        }.getOrDefault(0L)
    }

    /** Validates the readable file and its playable range. */
    fun isAllowed(file: File): Boolean =
        file.isFile &&
            file.length() > 0L &&
            isAllowedDuration(durationMillis(file))

    /** Accepts a known, positive duration up to the limit plus tolerance. */
    fun isAllowedDuration(durationMillis: Long): Boolean =
        durationMillis in 1L..(FLASH_MAX_VIDEO_MILLIS + FLASH_VIDEO_DURATION_TOLERANCE_MILLIS)
}
