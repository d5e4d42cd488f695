/*
 * Builds outgoing conversation-purge requests and parses server replies under one namespace. The
 * factory methods set the action, and getIQChildElementBuilder writes it as one child inside the
 * query. The nested Provider turns replies into a list of ConversationPurgeMark. Replies are
 * parsed into this type only after registerProvider has added the Provider to ProviderManager.
 * Parsed instances carry marks but no action.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * Conversation purge IQ.
 *
 * Requests carry a single child element named after [action] ("state" or "purge",
 * the latter with optional peer and kind attributes). Responses list purge marks
 * as item or purged elements with peer, kind and cutoff attributes.
 */
class ConversationPurgeIq private constructor(
    private val action: String? = null,   // child element name; null sends an empty query
    private val peer: String = "",
    private val kind: String = "",
    val marks: List<ConversationPurgeMark> = emptyList()
) : IQ(ELEMENT, NAMESPACE) {

    companion object {
        const val ELEMENT   = "query"
        const val NAMESPACE = "selvitia:conversation-purge:1"
        const val DIRECT = "direct"
        const val ROOM_PRIVATE = "room_private"
        private val registered = AtomicBoolean(false)

        /** State query. */
        fun state(): ConversationPurgeIq = ConversationPurgeIq(action = "state")

        /** Purge request for one conversation. */
        fun purge(peer: String, kind: String): ConversationPurgeIq =
            ConversationPurgeIq(action = "purge", peer = peer, kind = kind)

        fun registerProvider() {
            // compareAndSet succeeds for exactly one caller, so repeated or concurrent calls
            // register the provider only once.
            if (registered.compareAndSet(false, true)) {
                ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
            }
        }
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // Instances built by the Provider have a null action, so they serialise as an empty query
        // element.
        if (action == null) {
            xml.setEmptyElement()
            return xml
        }
        // Closes the query start tag before writing the child, which is then self-closed, e.g.
        // <purge peer="x" kind="direct"/>.
        xml.rightAngleBracket()
        xml.halfOpenElement(action)
        // Empty peer or kind values are left out rather than written as empty attributes, so
        // state() yields just <state/>.
        if (peer.isNotEmpty()) xml.attribute("peer", peer)
        if (kind.isNotEmpty()) xml.attribute("kind", kind)
        xml.closeEmptyElement()
        return xml
    }

    class Provider : IQProvider<ConversationPurgeIq>() {

        override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ConversationPurgeIq {
            // Collects item and purged elements at any depth below the query, in document order.
            val marks = mutableListOf<ConversationPurgeMark>()
            while (true) {
                when (parser.next()) {
                    XmlPullParser.Event.START_ELEMENT -> {
                        val name = parser.getName()
                        if (name == "item" || name == "purged") {
                            val peer = parser.getAttributeValue("", "peer").orEmpty()
                            val kind = parser.getAttributeValue("", "kind").orEmpty()
                            val cutoff = parser.getAttributeValue("", "cutoff")?.toLongOrNull()
                            // Entries are dropped if the peer is blank, the kind is unknown, or
                            // the cutoff is missing, non-numeric or at most zero; for example,
                            // cutoff="0" is skipped.
                            if (peer.isNotBlank() && kind in setOf(DIRECT, ROOM_PRIVATE) &&
                                cutoff != null && cutoff > 0L) {
                                marks.add(ConversationPurgeMark(peer, kind, cutoff))
                            }
                        }
                    }
                    // Returns only when the query element itself closes; end tags of deeper
                    // children are ignored.
                    XmlPullParser.Event.END_ELEMENT -> if (parser.getDepth() == initialDepth) {
                        return ConversationPurgeIq(marks = marks)
                    }
                    // If the input ends before the query closes, the marks collected so far are
                    // still returned.
                    XmlPullParser.Event.END_DOCUMENT -> return ConversationPurgeIq(marks = marks)
                    else -> {}
                }
            }
        }
    }
}
