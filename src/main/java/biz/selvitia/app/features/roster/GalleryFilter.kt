/*
 * Gallery filter choices, each holding a string resource for its label and deciding which
 * extracted media types it shows.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.MessageMediaExtractor

enum class GalleryFilter(
    val label: Int
) {
    ALL(R.string.contact_gallery_all),
    IMAGES(R.string.contact_gallery_images),
    VIDEOS(R.string.contact_gallery_videos),
    AUDIO(R.string.contact_gallery_audio),
    LINKS(R.string.contact_gallery_links),
    FILES(R.string.contact_gallery_files);

    fun accepts(type: MessageMediaExtractor.MediaType): Boolean = when (this) {
        ALL -> true
        IMAGES -> type == MessageMediaExtractor.MediaType.IMAGE
        VIDEOS -> type == MessageMediaExtractor.MediaType.VIDEO
        AUDIO -> type == MessageMediaExtractor.MediaType.AUDIO
        // LINKS covers both web links and YouTube media, so a YouTube item shows only under ALL
        // and LINKS.
        LINKS -> type == MessageMediaExtractor.MediaType.WEB_LINK ||
            type == MessageMediaExtractor.MediaType.YOUTUBE
        FILES -> type == MessageMediaExtractor.MediaType.FILE
    }
}
