/*
 * Scans raw XML with three regexes instead of a parser. One finds each opening stanza-id tag, and
 * the other two read that tag's by and id attributes. The first tag that matches and has an id
 * wins.
 */
package biz.selvitia.app.core.util.xmpp

/** Extracts the XEP-0359 stable stanza id assigned by a given entity from raw stanza XML. */
object StableStanzaId {
    private val tagRegex = Regex("""<stanza-id\b[^>]*>""", RegexOption.IGNORE_CASE)
    private val idRegex = Regex("""\bid=['"]([^'"]+)['"]""", RegexOption.IGNORE_CASE)
    private val byRegex = Regex("""\bby=['"]([^'"]+)['"]""", RegexOption.IGNORE_CASE)

    fun parseFor(
        xml: String?,
        expectedBy: String,
    ): String? {
        // Null or blank input returns null, and so does XML that never mentions the namespace
        // string; in both cases no tag is scanned.
        if (xml.isNullOrBlank() || !xml.contains("urn:xmpp:sid:0")) return null

        // The comparison ignores resource and case: "Room@Host/res" becomes "room@host", which
        // matches by="ROOM@host".
        val expectedBareBy = expectedBy.substringBefore('/').lowercase()
        return tagRegex.findAll(xml).firstNotNullOfOrNull { tag ->
            val tagBy =
                byRegex
                    .find(tag.value)
                    ?.groupValues
                    ?.getOrNull(1)
                    ?.substringBefore('/')
                    ?.lowercase()
            // A tag without by gives null and never matches. A matching tag with no id also gives
            // null, so the search moves on to the next tag.
            if (tagBy != expectedBareBy) return@firstNotNullOfOrNull null

            idRegex.find(tag.value)?.groupValues?.getOrNull(1)
        }
    }
}
