/*
 * Adapts a media-item callback to a URL callback by passing only the item's url to
 * requestMediaSave.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.MessageMediaExtractor

private class RequestMediaSaveAction(
    private val requestMediaSave: (String) -> Unit
) : (MessageMediaExtractor.MediaItem) -> Unit {
    override fun invoke(item: MessageMediaExtractor.MediaItem) {
        requestMediaSave(item.url)
    }
}
