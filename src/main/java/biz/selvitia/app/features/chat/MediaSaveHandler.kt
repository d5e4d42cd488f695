package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.MessageMediaExtractor

/** Requests saving the media behind the given item's URL. */
internal class MediaSaveHandler(
    private val requestMediaSave: (String) -> Unit
) : (MessageMediaExtractor.MediaItem) -> Unit {
    override fun invoke(item: MessageMediaExtractor.MediaItem) {
        // Only the item's URL is passed on; other media fields are dropped.
        requestMediaSave(item.url)
    }
}
