/*
 * Smack extension element that serializes as an empty origin-id element in the urn:xmpp:sid:0
 * namespace, carrying the given id as its only attribute.
 */
package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.XmlStringBuilder

class OriginIdExtension(val id: String) : ExtensionElement {
    override fun getElementName(): String = ELEMENT

    override fun getNamespace(): String = NAMESPACE

    /**
     * The element is closed right away, so it has no child elements or text.
     */
    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence =
        XmlStringBuilder(this)
            .attribute("id", id)
            .closeEmptyElement()

    companion object {
        const val ELEMENT = "origin-id"
        const val NAMESPACE = "urn:xmpp:sid:0"
    }
}
