package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.XmlStringBuilder

/**
 * XEP-0424 message retraction element `<retract id='stanza-id' xmlns='urn:xmpp:message-retract:1'/>`.
 *
 * The companion also inspects raw incoming XML: [isTombstone] detects a `<retracted>` tombstone and
 * [parseTargetId] reads the target id from a `<retract>` element, under either retraction namespace.
 */
class MessageRetractionExtension(val targetId: String) : ExtensionElement {
    override fun getNamespace() = NAMESPACE
    override fun getElementName() = ELEMENT

    override fun toXML(xmlEnvironment: XmlEnvironment): CharSequence =
        XmlStringBuilder(this)
            .attribute("id", targetId)
            .closeEmptyElement()

    companion object {
        const val ELEMENT = "retract"
        const val NAMESPACE = "urn:xmpp:message-retract:1"
        // Deprecated predecessor namespace; outgoing elements use only [NAMESPACE], but incoming
        // XML under this namespace is accepted as well.
        const val LEGACY_NAMESPACE = "urn:xmpp:message-retract:0"
        // Treats the target id as an opaque token without quotes or whitespace.
        private val idRegex = Regex("id=['\"]([^'\"\\s]+)['\"]")

        /**
         * True when [xml] contains a `<retracted>` tombstone and mentions either retraction
         * namespace (v1 canonical, v0 legacy).
         */
        fun isTombstone(xml: String?): Boolean {
            if (xml.isNullOrBlank() ||
                (NAMESPACE !in xml && LEGACY_NAMESPACE !in xml)
            ) {
                return false
            }
            // The namespace is checked across the whole document, not on the `<retracted>` tag
            // itself.
            return Regex("<retracted\\b", RegexOption.IGNORE_CASE).containsMatchIn(xml)
        }

        /** The retracted message's `stanza-id` from the first `<retract id='…'>` element, or null. */
        fun parseTargetId(xml: String?): String? {
            // This is a quick reject before any regex runs.
            if (xml.isNullOrBlank() || (NAMESPACE !in xml && LEGACY_NAMESPACE !in xml)) return null
            // Only the first tag starting with "<retract" is examined. Later tags are ignored,
            // even if this one fails below.
            val retract = Regex("<retract[^>]*>", RegexOption.IGNORE_CASE).find(xml)?.value ?: return null
            // The namespace must appear inside this tag itself, not just somewhere in the
            // document.
            if (NAMESPACE !in retract && LEGACY_NAMESPACE !in retract) return null
            return idRegex.find(retract)?.groupValues?.get(1)
        }
    }
}
