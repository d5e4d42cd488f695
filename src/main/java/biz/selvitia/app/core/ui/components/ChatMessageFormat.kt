/*
 * Turns chat text and a chosen style into one fixed HTML wrapper, and parses that wrapper back.
 * encode escapes the text, turns newlines into <br/> and wraps it in a span with an optional
 * palette color, then in an outer tag chosen by the component. decode matches the same shape with
 * a regex, maps the tag and class back to a component, and rejects anything that does not
 * re-encode to the identical string. plainText gives readable text by trying PostDocument, then
 * decode, then the raw value.
 */
package biz.selvitia.app.core.ui.components

import biz.selvitia.app.features.messageactions.post.PostDocument
import java.util.Locale

object ChatMessageFormat {
    enum class Component { PLAIN, TITLE, SUBTITLE, MOVING, CARD, QUOTE, NOTICE, BADGE, HIGHLIGHT, FOOTNOTE }
    enum class Direction(val html: String) { LEFT("left"), RIGHT("right") }
    enum class Speed(val amount: Int) { SLOW(2), NORMAL(5), FAST(9) }

    data class Decoded(
        val text: String,
        val component: Component,
        val color: String,
        val direction: Direction,
        val speed: Speed
    )

    /**
     * Palette for the span color; encode drops any color not in this list exactly, case included,
     * and writes a span with no style.
     */
    val colors = listOf("", "#FFFFFF", "#263238", "#FFD54F", "#FFB74D", "#EF5350", "#F48FB1", "#CE93D8", "#7986CB", "#64B5F6", "#4DD0E1", "#4DB6AC", "#81C784", "#AED581")

    /**
     * Groups are 1 outer tag, 2 outer attributes, 3 span color, 4 inner markup; the backreference
     * makes the closing tag match the opening one, and matching ignores case and crosses newlines.
     */
    private val wrapper = Regex("(?is)^<(h2|h3|marquee|blockquote|div)([^>]*)><span(?: style=\"color:(#[0-9a-f]{6})\")?>(.*)</span></\\1>$")

    /**
     * PLAIN returns the text unescaped and unwrapped. Only MOVING uses direction and speed.
     * Example: "a<b", TITLE, "#FFFFFF" gives "<h2><span style="color:#FFFFFF">a&lt;b</span></h2>".
     */
    fun encode(text: String, component: Component, color: String, direction: Direction, speed: Speed): String {
        if (component == Component.PLAIN) return text
        val safeColor = color.takeIf { it in colors }.orEmpty()
        val span = if (safeColor.isEmpty()) "<span>${escape(text).replace("\n", "<br/>")}</span>" else "<span style=\"color:$safeColor\">${escape(text).replace("\n", "<br/>")}</span>"
        return when (component) {
            Component.TITLE -> "<h2>$span</h2>"
            Component.SUBTITLE -> "<h3>$span</h3>"
            Component.MOVING -> "<marquee direction=\"${direction.html}\" scrollamount=\"${speed.amount}\">$span</marquee>"
            Component.CARD -> "<blockquote>$span</blockquote>"
            Component.QUOTE -> "<div class=\"st-quote\">$span</div>"
            Component.NOTICE -> "<div class=\"st-notice\">$span</div>"
            Component.BADGE -> "<div class=\"st-badge\">$span</div>"
            Component.HIGHLIGHT -> "<div class=\"st-highlight\">$span</div>"
            Component.FOOTNOTE -> "<div class=\"st-footnote\">$span</div>"
            Component.PLAIN -> text
        }
    }

    fun decode(value: String): Decoded? {
        // Anything that is not a single complete wrapper gives null.
        val match = wrapper.matchEntire(value) ?: return null
        val attrs = match.groupValues[2]
        val component = when (match.groupValues[1].lowercase(Locale.ROOT)) {
            "h2" -> Component.TITLE
            "h3" -> Component.SUBTITLE
            "marquee" -> Component.MOVING
            "blockquote" -> Component.CARD
            "div" -> when (attrs.trim()) {
                "class=\"st-quote\"" -> Component.QUOTE
                "class=\"st-notice\"" -> Component.NOTICE
                "class=\"st-badge\"" -> Component.BADGE
                "class=\"st-highlight\"" -> Component.HIGHLIGHT
                "class=\"st-footnote\"" -> Component.FOOTNOTE
                else -> return null
            }
            else -> return null
        }
        // Only marquee and the div styles may carry attributes on the outer tag
        if (component != Component.MOVING && component !in setOf(Component.QUOTE, Component.NOTICE, Component.BADGE, Component.HIGHLIGHT, Component.FOOTNOTE) && attrs.isNotBlank()) return null
        // Direction and speed are read by substring and default to LEFT and NORMAL; an unknown
        // scrollamount such as 7 decodes as NORMAL, re-encodes as 5 and is then rejected.
        val direction = if (attrs.contains("direction=\"right\"")) Direction.RIGHT else Direction.LEFT
        val speed = when {
            attrs.contains("scrollamount=\"2\"") -> Speed.SLOW
            attrs.contains("scrollamount=\"9\"") -> Speed.FAST
            else -> Speed.NORMAL
        }
        // The color is uppercased to match the palette; it is empty when the span has no style.
        val decoded = Decoded(extractText(match.groupValues[4]), component, match.groupValues[3].uppercase(Locale.ROOT), direction, speed)
        // Accept only markup that re-encodes to exactly the same string
        if (encode(decoded.text, decoded.component, decoded.color, decoded.direction, decoded.speed) != value) return null
        return decoded
    }

    /**
     * If neither decoder accepts the value, it is returned unchanged.
     */
    fun plainText(value: String): String {
        return PostDocument.decode(value)?.plainText ?: decode(value)?.text ?: value
    }

    /**
     * & is replaced first so the entities added by the later replacements are not escaped a second
     * time.
     */
    private fun escape(value: String): String = value
        .replace("&", "&amp;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
        .replace("\"", "&quot;")
        .replace("'", "&#39;")

    /**
     * <br> becomes a newline before the other tags are stripped. &amp; is undone last so escaped
     * text such as "&amp;lt;" comes back as "&lt;", not "<".
     */
    private fun extractText(value: String): String = value
        .replace(Regex("(?i)<br\\s*/?>"), "\n")
        .replace(Regex("<[^>]*>"), "")
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&quot;", "\"")
        .replace("&#39;", "'")
        .replace("&amp;", "&")
}
