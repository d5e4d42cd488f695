/*
 * Reads attributes from namespaced child elements in a message's XML to get a checked image asset
 * reference and a capture-protection flag. Both readers use attributes, which returns null for
 * parse errors, input over two million characters, or a DTD. Callers therefore treat missing and
 * malformed input the same way.
 */
package biz.selvitia.app.features.viewonce

import android.util.Xml
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser

object ProtectedMessage {

    const val NS = "selvitia:view-once:1"

    data class Asset(val id: String, val host: String)

    fun asset(xml: String?): Asset? = attributes(xml, "image", NS)?.let { values ->
        val id = values["id"] ?: return@let null
        val host = values["host"] ?: return@let null
        /**
         * The id must have a lowercase hex UUID shape and the host must be one of three fixed
         * names; otherwise no asset is returned.
         */
        if (Regex("[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}").matches(id) &&
            host in setOf("host-one.example", "host-two.example", "host-three.example")
        ) {
            Asset(id, host)
        } else {
            null
        }
    }

    /** True when the stanza carries a capture element marked `protected="true"`. */
    fun capture(xml: String?): Boolean = attributes(xml, "capture", "selvitia:privacy:1")?.get("protected") == "true"

    /**
     * A protection flag counts only on messages from someone else, so the user's own flag is never
     * applied.
     */
    fun captureFromOtherSender(xml: String?, sentByMe: Boolean): Boolean = !sentByMe && capture(xml)

    fun attributes(xml: String?, name: String, namespace: String): Map<String, String>? =
        try {
            if (xml == null || xml.length > 2_000_000) null else {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
                parser.setInput(StringReader(xml))
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    // Documents with a DTD are rejected.
                    if (event == XmlPullParser.DOCDECL) return null
                    // Depth 2 means a direct child of the root element, and the first matching
                    // element is used.
                    if (event == XmlPullParser.START_TAG && parser.depth == 2 && parser.name == name && parser.namespace == namespace) {
                        return (0 until parser.attributeCount).associate { parser.getAttributeName(it) to parser.getAttributeValue(it) }
                    }
                    event = parser.nextToken()
                }
                null
            }
        } catch (_: Throwable) { null }
}
