/*
 * Pulls room values out of raw stanza XML and conference JIDs. identity and sourceRoom both refuse
 * blank, oversized or DTD-bearing input before pull-parsing it, and both turn any parse failure
 * into null. sourceRoom hands the root's from attribute to room, which reduces a JID to its bare
 * address only when the domain starts with "conference.".
 */
package biz.selvitia.app.core.util.xmpp

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object RoomActorIdentity {
    fun identity(xml: String?, namespace: String, element: String): String? {
        if (xml.isNullOrBlank() || xml.length > 2000000 ||
            xml.contains("<!DOCTYPE") || xml.contains("<!ENTITY")) return null
        return try {
            val factory = XmlPullParserFactory.newInstance().apply { isNamespaceAware = true }
            val parser = factory.newPullParser().apply { setInput(xml.reader()) }
            var value: String? = null
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                // Only direct children of the root at depth 2 are considered, and both the local
                // name and the namespace must match.
                if (parser.eventType == XmlPullParser.START_TAG && parser.depth == 2 &&
                    parser.name == element && parser.namespace == namespace
                ) {
                    val candidate = parser.getAttributeValue(null, "id")
                    // A second matching element rejects the whole stanza rather than picking one,
                    // and so does an id that is blank or longer than 128 characters.
                    if (value != null || candidate.isNullOrBlank() || candidate.length > 128)
                        return null
                    value = candidate
                }
                parser.next()
            }
            value
        } catch (e: Exception) {
            null
        }
    }

    fun room(conversation: String, group: Boolean): String? {
        val room = conversation.substringBefore('/')
        if (!group && !conversation.contains('/')) return null
        if (!room.substringAfter('@', "").startsWith("conference.")) return null
        return room
    }

    fun sourceRoom(xml: String?): String? = try {
        if (xml.isNullOrBlank() || xml.length > 2000000 ||
            xml.contains("<!DOCTYPE") || xml.contains("<!ENTITY")) return null
        val factory = XmlPullParserFactory.newInstance().apply { isNamespaceAware = true }
        val parser = factory.newPullParser().apply { setInput(xml.reader()) }
        while (parser.eventType != XmlPullParser.START_TAG && parser.eventType != XmlPullParser.END_DOCUMENT)
            parser.next()
        // The parser now sits on the root element, or at document end where no attribute exists.
        // group is forced true so that a bare from is accepted.
        parser.getAttributeValue(null, "from")?.let { room(it, group = true) }
    } catch (e: Exception) {
        null
    }
}
