/*
 * Carries a ConversationPurgeMark as an empty purge element in its own namespace and reads it
 * back. toXML writes the mark's peer, kind and cutoff as attributes, and the nested Provider
 * rebuilds the mark from those attributes. registerProvider must run before incoming stanzas can
 * be parsed into this type, and it adds the provider to ProviderManager only once.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.util.XmlStringBuilder
import org.jivesoftware.smack.xml.XmlPullParser

class ConversationPurgeNotice(val mark: ConversationPurgeMark) : ExtensionElement {
    override fun getElementName(): String = ELEMENT
    override fun getNamespace(): String = NAMESPACE
    override fun getLanguage(): String? = null

    override fun toXML(xml: XmlEnvironment): XmlStringBuilder =
        XmlStringBuilder(this)
            .attribute("peer", mark.peer)
            .attribute("kind", mark.kind)
            .attribute("cutoff", mark.cutoffMillis.toString())
            .closeEmptyElement()

    class Provider : ExtensionElementProvider<ConversationPurgeNotice>() {
        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int,
            xml: XmlEnvironment,
        ): ConversationPurgeNotice {
            // A missing peer or kind becomes an empty string, and a missing or non-numeric cutoff
            // becomes 0, so cutoff="abc" yields 0L.
            val mark = ConversationPurgeMark(
                parser.getAttributeValue("", "peer").orEmpty(),
                parser.getAttributeValue("", "kind").orEmpty(),
                parser.getAttributeValue("", "cutoff")?.toLongOrNull() ?: 0L,
            )
            // Reads events until the element's own end tag, leaving the parser past it; any child
            // content is skipped.
            while (true) {
                when (parser.next()) {
                    XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) {
                        return ConversationPurgeNotice(mark)
                    }
                    // Returning at end of document keeps truncated input from looping forever.
                    XmlPullParser.Event.END_DOCUMENT -> return ConversationPurgeNotice(mark)
                    else -> Unit
                }
            }
        }
    }

    companion object {
        const val NAMESPACE = "selvitia:conversation-purge:1"
        const val ELEMENT = "purge"
        private val registered = AtomicBoolean(false)

        fun registerProvider() {
            // compareAndSet lets only the first caller register, even when several threads race.
            if (registered.compareAndSet(false, true)) {
                ProviderManager.addExtensionProvider(ELEMENT, NAMESPACE, Provider())
            }
        }
    }
}
