/*
 * Turns a post into an HTML div and reads such a div back. The div's data-post attribute holds
 * Base64URL-encoded JSON, and its body holds an HTML-escaped plain-text fallback. The init block
 * checks every limit when a document is built, and decode rebuilds the document through the
 * constructor so that parsed input gets the same checks. encode and decode use the same escape and
 * line-break rule, and decode rejects a body whose fallback differs from the payload's text.
 * movePostBlock reorders a list by removing one item and putting it back at an insertion point.
 */
package biz.selvitia.app.features.messageactions.post

import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.features.security.messages.EncryptedAttachment

import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.util.JSONObjectUtils

/** A post: its blocks, tone, image URLs and text flow, serialized into an st-post-v1 wrapper. */
data class PostDocument(
    val blocks: List<PostBlock>,
    val tone: PostTone = PostTone.PAPER,
    val images: List<String> = emptyList(),
    val flow: PostFlow = PostFlow.LTR,
) {
    init {
        require(blocks.size in 1..16)
        // Block ids must be unique across the post.
        require(blocks.map(PostBlock::id).distinct().size == blocks.size)
        require(blocks.sumOf { it.text.length } <= 4_500)
        require(images.size <= 6)
        images.forEach { url -> require(runCatching { EncryptedAttachment.requireUrl(url) }.isSuccess) }
        val imageIndexes = blocks.filter { it.kind == PostKind.IMAGE }.map(PostBlock::image)
        // Image blocks must number their images 0, 1, 2… in block order, so three image blocks
        // need images 0, 1 and 2.
        require(imageIndexes.size <= 6 && imageIndexes == imageIndexes.indices.toList())
        // images is either empty or holds exactly one URL per image block.
        require(images.isEmpty() || images.size == imageIndexes.size)
        val actions = blocks.flatMap(PostBlock::buttons)
        // Button values across all blocks are limited to 12 in total, and no value may appear
        // twice.
        require(actions.size <= 12 && actions.distinct().size == actions.size)
    }

    /**
     * Blank blocks are skipped, so blocks "a", "  ", "b" give "a\nb".
     */
    val plainText: String get() = blocks.mapNotNull { it.text.takeIf(String::isNotBlank) }.joinToString("\n")

    fun encode(): String {
        val json = Base64URL.encode(JSONObjectUtils.toJSONString(linkedMapOf<String, Any?>(
            "v" to 1,
            "tone" to tone.name,
            "flow" to flow.name,
            "images" to images,
            "blocks" to blocks.map { b -> linkedMapOf(
                "id" to b.id,
                "kind" to b.kind.name,
                "text" to b.text,
                "style" to b.style.name,
                "color" to b.color,
                "align" to b.align.name,
                "span" to b.span,
                "tone" to b.tone.name,
                "image" to b.image,
                "aspect" to b.aspect.name,
                "spacing" to b.spacing,
                "buttons" to b.buttons,
                "size" to b.size,
                "direction" to b.direction.name,
                "speed" to b.speed.name,
            ) },
        )))
        // HTML-escaped plain text, one line per block.
        val fallback = plainText.escape().replace("\n", "<br/>")
        val html = "<div class=\"st-post-v1\" data-post=\"$json\">$fallback</div>"
        // The size limit is checked on the finished wrapper, so an oversized post throws here.
        require(html.toByteArray(Charsets.UTF_8).size <= MAX_BYTES)
        return html
    }

    companion object {
        const val MAX_BYTES = 16_000
        private val wrapper = Regex("^<div class=\"st-post-v1\" data-post=\"([A-Za-z0-9_-]+)\">(.*)</div>$", RegexOption.DOT_MATCHES_ALL)

        fun decode(body: String): PostDocument? = runCatching {
            // The character count is checked first, before the UTF-8 length, which can be larger
            // than the character count.
            require(body.length <= MAX_BYTES && body.toByteArray(Charsets.UTF_8).size <= MAX_BYTES)
            // A body that does not match the wrapper makes decode return null directly from inside
            // runCatching.
            val match = wrapper.matchEntire(body) ?: return null
            val data = JSONObjectUtils.parse(Base64URL(match.groupValues[1]).decodeToString(), -1) as Map<*, *>
            // The top-level keys must match exactly, and the version must be the integer 1.
            require(data.keys == setOf("v", "tone", "flow", "images", "blocks") && (data["v"] is Int || data["v"] is Long) && (data["v"] as Number).toLong() == 1L)
            val blocks = (data["blocks"] as List<*>).also { require(it.size in 1..16) }.map { row ->
                fun Map<*, *>.number(key: String): Int {
                    val value = this[key]
                    require(value is Int || value is Long)
                    // Numbers must be integral and fit in an Int, so fractional or out-of-range
                    // values fail.
                    return (value as Number).toLong().also { require(it in Int.MIN_VALUE..Int.MAX_VALUE) }.toInt()
                }
                val map = row as Map<*, *>
                require(map.keys == setOf("id", "kind", "text", "style", "color", "align", "span", "tone", "image", "aspect", "spacing", "buttons", "size", "direction", "speed"))
                PostBlock(
                    id = map["id"] as String,
                    kind = PostKind.valueOf(map["kind"] as String),
                    text = map["text"] as String,
                    style = ChatMessageFormat.Component.valueOf(map["style"] as String),
                    color = map["color"] as String,
                    align = PostAlignment.valueOf(map["align"] as String),
                    span = map.number("span"),
                    tone = PostTone.valueOf(map["tone"] as String),
                    image = map.number("image"),
                    aspect = PostAspect.valueOf(map["aspect"] as String),
                    spacing = map.number("spacing"),
                    buttons = map["buttons"].let { buttons -> (buttons as List<*>).map { value -> value as String } },
                    size = map.number("size"),
                    direction = ChatMessageFormat.Direction.valueOf(map["direction"] as String),
                    speed = ChatMessageFormat.Speed.valueOf(map["speed"] as String),
                )
            }
            // The constructor re-runs every init check, and any failure here, like any bad cast
            // above, becomes null through getOrNull.
            val document = PostDocument(
                blocks = blocks,
                tone = PostTone.valueOf(data["tone"] as String),
                images = (data["images"] as List<*>).map { value -> value as String },
                flow = PostFlow.valueOf(data["flow"] as String),
            )
            // The visible fallback must match the text of the encoded payload.
            require(match.groupValues[2] == document.plainText.escape().replace("\n", "<br/>"))
            document
        }.getOrNull()

        /**
         * "&" is replaced first so that the entities added by the later replacements are not
         * escaped again.
         */
        private fun String.escape() = replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")
    }
}

fun <T> movePostBlock(list: List<T>, from: Int, insertion: Int): List<T> {
    require(from in list.indices && insertion in 0..list.size)
    val mutable = list.toMutableList()
    val moved = mutable.removeAt(from)
    // insertion counts positions in the original list, and removal shifts later positions down by
    // one. For example, with [a,b,c], from 0 and insertion 3, removal gives [b,c], and insertion
    // at 2 gives [b,c,a].
    mutable.add((if (insertion > from) insertion - 1 else insertion).coerceIn(0, mutable.size), moved)
    return mutable
}
