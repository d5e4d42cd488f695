package biz.selvitia.app.features.audio

import org.jivesoftware.smack.xml.XmlPullParser

/**
 * Reads a signal element's attributes and skips to its end tag. Returns `null` when there are too many
 * attributes, an attribute is too long or repeated, the element has child elements or text, or the
 * document ends first.
 */
fun readCallSignalAttributes(
    parser: XmlPullParser,
    depth: Int,
    maximum: Int,
): Map<String, String>? {
    // Set to false instead of returning early, so the parser still moves to this element's end tag
    // before null is returned.
    var empty = true
    val attributes = LinkedHashMap<String, String>()
    if (parser.attributeCount <= maximum) {
        for (index in 0 until parser.attributeCount) {
            val name = parser.getAttributeName(index)
            // The namespace declaration is skipped here but still counts toward maximum above.
            if (name == "xmlns") continue
            val value = parser.getAttributeValue(index)
            if (name.length > 64 || value.length > 512 || attributes.containsKey(name)) {
                empty = false
            } else {
                attributes[name] = value
            }
        }
    } else {
        empty = false
    }

    while (true) {
        when (parser.next()) {
            // A call signal must be an empty element; any child or non-blank text rejects it.
            XmlPullParser.Event.START_ELEMENT -> empty = false
            XmlPullParser.Event.TEXT_CHARACTERS -> if (!parser.text.isBlank()) empty = false
            // Only the end tag at the starting depth stops the loop; end tags of nested children
            // are passed over.
            XmlPullParser.Event.END_ELEMENT -> if (parser.depth == depth) break
            XmlPullParser.Event.END_DOCUMENT -> return null
            else -> Unit
        }
    }
    return attributes.takeIf { empty }
}
