package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One page of a room's role and affiliation change log, newest first. The request is a `<query/>`
 * with an optional `before` id (the last entry already loaded); the result carries `entry`
 * children and `more='true'` while older entries remain. The namespace follows the room IQs
 * beside it (`selvitia:room:visitors:1`, `selvitia:room:owner:1`); no file names it.
 */
class RoomListAuditIq private constructor(
    private val before: Long? = null,
    val entries: List<RoomListAuditEntry> = emptyList(),
    val hasMore: Boolean = false,
) : IQ(ELEMENT, NAMESPACE) {
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.optAttribute("before", before?.toString())
        xml.setEmptyElement()
        return xml
    }

    class Provider : IQProvider<RoomListAuditIq>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): RoomListAuditIq {
            val hasMore = parser.getAttributeValue("", "more") == "true"
            val entries = mutableListOf<RoomListAuditEntry>()
            while (true) when (parser.next()) {
                XmlPullParser.Event.START_ELEMENT ->
                    if (parser.depth == initialDepth + 1 && parser.name == "entry") {
                        val id = parser.getAttributeValue("", "id")?.toLongOrNull()
                        val at = parser.getAttributeValue("", "at")?.toLongOrNull()
                        // Entries without a numeric id or time are skipped.
                        if (id != null && at != null) {
                            entries.add(
                                RoomListAuditEntry(
                                    id,
                                    parser.getAttributeValue("", "actor").orEmpty(),
                                    parser.getAttributeValue("", "target").orEmpty(),
                                    parser.getAttributeValue("", "type").orEmpty(),
                                    parser.getAttributeValue("", "value").orEmpty(),
                                    at,
                                )
                            )
                        }
                    }

                XmlPullParser.Event.END_ELEMENT ->
                    if (parser.depth == initialDepth) return RoomListAuditIq(null, entries, hasMore)

                XmlPullParser.Event.END_DOCUMENT ->
                    return RoomListAuditIq(null, entries, hasMore)

                else -> { }
            }
        }
    }

    companion object {
        const val ELEMENT = "query"
        const val NAMESPACE = "selvitia:room:list-audit:1"

        fun request(before: Long?) = RoomListAuditIq(before)

        private val registered = AtomicBoolean(false)

        fun registerProvider() {
            if (registered.compareAndSet(false, true)) {
                ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
            }
        }
    }
}
