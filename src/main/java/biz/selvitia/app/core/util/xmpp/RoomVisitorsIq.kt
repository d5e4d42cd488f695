/*
 * Builds the request for the room visitors query and parses its result. The companion's request()
 * makes an IQ with no visitors. registerProvider() must run before a result arrives, so that Smack
 * hands the query child element to Provider. The list that Provider builds becomes the visitors of
 * the returned IQ.
 */
package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import org.jxmpp.jid.impl.JidCreate
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Room visitors query in the `selvitia:room:visitors:1` namespace. The request is an empty
 * `<query/>`; the provider collects the `visitor` children of a result that carry a valid
 * bare jid and a positive `at` timestamp.
 */
class RoomVisitorsIq private constructor(
    val visitors: List<RoomVisitor> = emptyList(),
) : IQ(ELEMENT, NAMESPACE) {
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // The request never carries visitors, so the child is always written as a self-closing
        // element, whatever the list holds.
        xml.setEmptyElement()
        return xml
    }

    class Provider : IQProvider<RoomVisitorsIq>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): RoomVisitorsIq {
            val visitors = mutableListOf<RoomVisitor>()
            // Reads events until the query element closes at initialDepth. A stream that is cut
            // short ends at END_DOCUMENT and returns whatever was collected so far.
            while (true) when (parser.next()) {
                // Only direct children of the query are read, so a visitor element nested deeper
                // is ignored.
                XmlPullParser.Event.START_ELEMENT ->
                    if (parser.depth == initialDepth + 1 && parser.name == "visitor") {
                        val jid = parser.getAttributeValue("", "jid").orEmpty()
                        val nick = parser.getAttributeValue("", "nick").orEmpty()
                        // A missing or non-numeric at becomes -1, so the entry is dropped below;
                        // for example, at="abc" gives -1.
                        val at = parser.getAttributeValue("", "at")?.toLongOrNull() ?: -1L
                        // Entries whose jid fails bare-jid parsing are skipped rather than failing
                        // the whole result. Duplicate jids are all kept.
                        if (at > 0L && runCatching { JidCreate.entityBareFrom(jid) }.isSuccess) {
                            visitors.add(RoomVisitor(jid, nick, at))
                        }
                    }

                XmlPullParser.Event.END_ELEMENT ->
                    if (parser.depth == initialDepth) return RoomVisitorsIq(visitors)

                XmlPullParser.Event.END_DOCUMENT ->
                    return RoomVisitorsIq(visitors)

                else -> { }
            }
        }
    }

    companion object {
        const val ELEMENT = "query"
        const val NAMESPACE = "selvitia:room:visitors:1"

        fun request() = RoomVisitorsIq()

        private val registered = AtomicBoolean(false)

        fun registerProvider() {
            // compareAndSet lets only the first caller register, even when calls come from several
            // threads, so repeated calls never add a second provider.
            if (registered.compareAndSet(false, true)) {
                ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
            }
        }
    }
}
