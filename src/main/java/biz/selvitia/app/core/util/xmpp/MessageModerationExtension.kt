/*
 * Serializes a moderation element that carries the target message id and holds one empty retract
 * child in the message-retract namespace.
 */
package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.XmlStringBuilder

/**
 * Message moderation. `urn:xmpp:message-moderate:1` envelope with id, `<retract xmlns='urn:xmpp:message-retract:1'/>` child.
 */
class MessageModerationExtension(val targetId: String) : ExtensionElement {

    override fun getNamespace(): String = NAMESPACE
    override fun getElementName(): String = ELEMENT

    /**
     * The element is not empty, so it is opened with rightAngleBracket before the child and closed
     * explicitly, giving <moderate ... id=...><retract .../></moderate>.
     */
    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence {
        val xml = XmlStringBuilder(this)
        xml.attribute("id", targetId)
        xml.rightAngleBracket()
        xml.halfOpenElement("retract")
            .xmlnsAttribute("urn:xmpp:message-retract:1")
            .closeEmptyElement()
        xml.closeElement(this)
        return xml
    }

    companion object {
        const val ELEMENT = "moderate"
        const val NAMESPACE = "urn:xmpp:message-moderate:1"
    }
}
