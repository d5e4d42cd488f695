@file:JvmName("FlashPostKt")

package biz.selvitia.app.features.flashes.model

/**
 * 24 h = 86_400_000 ms.
 */
const val FLASH_LIFETIME_MILLIS = 24L * 60L * 60L * 1_000L
/**
 * 60_000 ms; with the 750 ms tolerance, videos up to 60_750 ms pass.
 */
const val FLASH_VIEW_DURATION_MILLIS = 60L * 1_000L

/** Longest accepted flash video. */
const val FLASH_MAX_VIDEO_MILLIS = FLASH_VIEW_DURATION_MILLIS
/** Extra duration allowed over [FLASH_MAX_VIDEO_MILLIS] when checking video metadata. */
const val FLASH_VIDEO_DURATION_TOLERANCE_MILLIS = 750L
/** Maximum number of active flashes per author. */
const val FLASH_MAX_ACTIVE_PER_AUTHOR = 10
