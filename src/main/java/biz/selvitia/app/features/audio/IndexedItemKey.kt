package biz.selvitia.app.features.audio

import biz.selvitia.app.features.chat.model.ChatMessage

/**
 * Maps a list index to the key of the item at that index.
 */
class IndexedItemKey(
    private val key: (ChatMessage) -> Any,
    private val items: List<ChatMessage>,
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException, as List.get does.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
