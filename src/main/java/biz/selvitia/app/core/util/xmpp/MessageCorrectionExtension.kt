/*
 * Writes and reads the message correction element. toXML emits an empty replace element whose id
 * names the corrected message. parseTargetId pulls that id back out of raw stanza XML with two
 * regexes, first the tag, then its id.
 */
package biz.selvitia.app.core.util.xmpp

import kotlin.text.Regex
import kotlin.text.RegexOption

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.XmlStringBuilder

/**
 * <replace id="original-msg-id"/> inside a <message>.
 *
 * Minimal ExtensionElement that carries just the target message ID.
 */
class MessageCorrectionExtension(
    val targetId: String,
) : ExtensionElement {

    override fun getNamespace() = NAMESPACE
    override fun getElementName() = ELEMENT

    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence {
        return XmlStringBuilder(this)
            .attribute("id", targetId)
            .closeEmptyElement()
    }

    companion object {
        const val ELEMENT = "replace"
        const val NAMESPACE = "urn:xmpp:message-correct:0"

        private val tagRegex = Regex("<$ELEMENT[^>]*>", RegexOption.IGNORE_CASE)
        /**
         * Captures a quoted id that has no quotes or whitespace, so id='' never matches.
         */
        private val idRegex = Regex("""id=['"]([^'"\s]+)['"]""")

        /**
         * Extracts the id of `<replace id="..."/>` from raw stanza XML
         * by regex.
         */
        fun parseTargetId(xml: String?): String? {
            // A cheap pre-check skips both regexes unless the namespace appears anywhere in the
            // text.
            if (xml.isNullOrBlank() || !xml.contains(NAMESPACE)) return null
            val tag = tagRegex.find(xml)?.value ?: return null
            if (!tag.contains(NAMESPACE)) return null
            return idRegex.find(tag)?.groupValues?.get(1)
        }
    }
}
