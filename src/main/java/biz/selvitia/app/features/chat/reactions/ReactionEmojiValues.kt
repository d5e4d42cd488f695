/*
 * Validates a reaction value. An empty value passes. Any other value must be at most 64 UTF-8
 * bytes and appear in the EmojiData emoji set, which is built lazily on first use.
 */
package biz.selvitia.app.features.chat.reactions

import biz.selvitia.app.features.chat.components.EmojiData

object ReactionEmojiValues {
    private val supported by lazy(::buildSupportedEmojis)

    private fun buildSupportedEmojis(): HashSet<String> {
        return EmojiData.categories.flatMap { it.emojis }.toHashSet()
    }

    fun valid(value: String): Boolean = value.isEmpty() ||
        (value.toByteArray(Charsets.UTF_8).size <= 64 && value in supported)
}
