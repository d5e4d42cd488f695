/*
 * Holds one post block with defaults for every field; the init block calls require, so any
 * out-of-range or mismatched value throws IllegalArgumentException at construction.
 */
package biz.selvitia.app.features.messageactions.post

import biz.selvitia.app.core.ui.components.ChatMessageFormat

data class PostBlock(
    val id: String,
    val kind: PostKind = PostKind.TEXT,
    val text: String = "",
    val style: ChatMessageFormat.Component = ChatMessageFormat.Component.PLAIN,
    val color: String = "",
    val align: PostAlignment = PostAlignment.START,
    val span: Int = 2,
    val tone: PostTone = PostTone.NONE,
    val image: Int = -1,
    val aspect: PostAspect = PostAspect.WIDE,
    val spacing: Int = 16,
    val buttons: List<String> = emptyList(),
    val size: Int = 16,
    val direction: ChatMessageFormat.Direction = ChatMessageFormat.Direction.LEFT,
    val speed: ChatMessageFormat.Speed = ChatMessageFormat.Speed.NORMAL,
) {
    init {
        // Ids allow 1 to 64 letters, digits, underscores or hyphens, so an empty id fails.
        require("[A-Za-z0-9_-]{1,64}".toRegex().matches(id))
        require(text.length <= 1500 && !text.contains('\u0000'))
        require(span in 1..2 && color in ChatMessageFormat.colors)
        require(spacing in setOf(8, 16, 24, 32) && size in setOf(12, 16, 20, 24))
        // Image -1 means none; duplicate button ids fail, e.g. [a, a].
        require(image in -1..5 && buttons.size <= 12 && buttons.distinct().size == buttons.size)
        require(buttons.all { "[A-Za-z0-9_-]{1,96}".toRegex().matches(it) })
        // Only IMAGE blocks may set an image, and only BUTTONS blocks may list buttons.
        require(kind == PostKind.IMAGE || image == -1)
        require(kind == PostKind.BUTTONS || buttons.isEmpty())
    }
}
