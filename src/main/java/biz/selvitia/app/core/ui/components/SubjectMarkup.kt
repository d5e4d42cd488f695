/*
 * Converts user-supplied subject text, which may mix HTML with bracket codes such as [title] or
 * [color=#rrggbb], into restricted HTML. render keeps only the body content and strips blocked
 * elements, then walks the token matches in order. Text between tokens is escaped, with newlines
 * turned into <br/>. Bracket codes map to fixed tags, allowlisted tags are rebuilt with only
 * vetted attributes, and other tags are escaped as text.
 */
package biz.selvitia.app.core.ui.components

import java.util.Locale

object SubjectMarkup {
    /**
     * Groups 1-3 capture an HTML tag's slash, name and attribute text; groups 4-5 capture a
     * bracket code's slash and name, including any =#rrggbb suffix.
     */
    private val token = Regex(
        "(?is)<(/?)([a-z][a-z0-9]*)([^<>]*)>|\\[(/?)(title|move|card|b|color(?:=#[0-9a-fA-F]{6})?)\\]",
        RegexOption.IGNORE_CASE)
    private val allowed = setOf("b", "strong", "i", "em", "u", "p", "div", "span", "br", "h1", "h2", "h3", "marquee", "blockquote", "center", "a")
    private val blockedBlocks = Regex("(?is)<(script|style|iframe|object|svg|math|head|title)\\b[^>]*>.*?</\\1\\s*>")
    private val body = Regex("(?is)<body\\b[^>]*>(.*?)</body\\s*>")
    private val color = Regex("(?i)^#[0-9a-f]{6}$")
    private val href = Regex("(?i)\\bhref\\s*=\\s*(['\"])(.*?)\\1")
    private val style = Regex("(?i)\\bstyle\\s*=\\s*(['\"])(.*?)\\1")

    /**
     * Entities already in the input (amp, lt, gt, quot, #39) are left alone, so "a &amp; b" is not
     * escaped a second time, while "a & b" becomes "a &amp; b".
     */
    private fun escape(value: String): String =
        value.replace(Regex("&(?!(?:amp|lt|gt|quot|#39);)"), "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /**
     * True for any tag-shaped or bracket token, or a doctype, html or body marker, even if render
     * would escape it.
     */
    fun isFormatted(value: String): Boolean = token.containsMatchIn(value) || Regex("(?i)<!doctype|<html\\b|<body\\b").containsMatchIn(value)

    fun render(value: String): String {
        val source = blockedBlocks.replace(body.find(value)?.groupValues?.get(1) ?: value, "")
            .replace(Regex("(?is)<!doctype[^>]*>|</?html\\b[^>]*>|</?body\\b[^>]*>"), "")
        val output = StringBuilder()
        var cursor = 0
        for (match in token.findAll(source)) {
            val literal = source.substring(cursor, match.range.first)
            // Whitespace-only gaps that contain a newline are dropped, so line breaks between tags
            // add no <br/>.
            if (literal.isNotBlank() || '\n' !in literal) output.append(escape(literal).replace("\n", "<br/>"))
            val legacy = match.groupValues[5].isNotEmpty()
            val closing = (if (legacy) match.groupValues[4] else match.groupValues[1]).isNotEmpty()
            val rawName = (if (legacy) match.groupValues[5] else match.groupValues[2]).lowercase(Locale.ROOT)
            if (legacy) {
                val legacyName = rawName.substringBefore('=')
                val htmlName = when (legacyName) { "title" -> "h2"; "move" -> "div"; "card" -> "blockquote"; "color" -> "span"; else -> "b" }
                // Example: [COLOR=#FF0000] lowercases to color=#ff0000 and yields <span
                // style="color:#ff0000">, while a bare [color] yields a plain <span>.
                val attributes = if (legacyName == "color" && !closing) rawName.substringAfter('=', "").takeIf { color.matches(it) }?.let { " style=\"color:$it\"" }.orEmpty()
                    else if (legacyName == "move" && !closing) " class=\"st-motion st-left st-normal\"" else ""
                output.append(if (closing) "</$htmlName>" else "<$htmlName$attributes>")
            } else if (rawName in allowed) {
                val attributes = match.groupValues[3]
                if (rawName == "marquee") {
                    if (closing) output.append("</div>") else {
                        // Marquee becomes a div with motion classes: direction="right"
                        // scrollamount="9" gives st-motion st-right st-fast, and missing or other
                        // values give left and normal.
                        val direction = Regex("(?i)\\bdirection\\s*=\\s*['\"](left|right)['\"]").find(attributes)?.groupValues?.get(1)?.lowercase(Locale.ROOT) ?: "left"
                        val speed = Regex("(?i)\\bscrollamount\\s*=\\s*['\"](2|5|9)['\"]").find(attributes)?.groupValues?.get(1) ?: "5"
                        output.append("<div class=\"st-motion st-$direction st-${when(speed){"2"->"slow";"9"->"fast";else->"normal"}}\">")
                    }
                } else {
                    val safeAttributes = when (rawName) {
                        "h1", "h2", "h3", "span", "div", "p" -> style.find(attributes)?.groupValues?.get(2).orEmpty().let { Regex("(?i)(?:^|;)\\s*color\\s*:\\s*(#[0-9a-f]{6})(?:\\s*;|\\s*$)").find(it)?.groupValues?.get(1)?.let { v -> " style=\"color:$v\"" }.orEmpty() }
                        "a" -> href.find(attributes)?.groupValues?.get(2)?.takeIf { it.startsWith("https://") || it.startsWith("muc:") }?.let { " href=\"${escape(it)}\"" }.orEmpty()
                        else -> ""
                    }
                    output.append(when { closing -> "</$rawName>"; rawName == "br" -> "<br/>"; else -> "<$rawName$safeAttributes>" })
                }
            } else output.append(escape(match.value))
            cursor = match.range.last + 1
        }
        val tail = source.substring(cursor)
        if (tail.isNotBlank() || '\n' !in tail) output.append(escape(tail).replace("\n", "<br/>"))
        return output.toString()
    }
}
