/*
 * Models a sticker payload that serializes itself as an empty tag in the stickers namespace. It
 * adds a pack attribute only when a pack name is set, and the private escaping helper keeps that
 * attribute value well-formed.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment

/** Sticker payload element (`urn:xmpp:stickers:0`) with an optional pack name. */
class StickerExtension(val packName: String?) : ExtensionElement {
    override fun getElementName(): String = ELEMENT

    override fun getNamespace(): String = NAMESPACE

    override fun getLanguage(): String? = null

    override fun toXML(): CharSequence = toXML(XmlEnvironment.EMPTY)

    /**
     * The XmlEnvironment argument is ignored, so the namespace declaration is always written out
     * in full.
     */
    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence =
        buildString {
            append('<')
            append(ELEMENT)
            append(" xmlns=\"")
            append(NAMESPACE)
            append('"')
            // Null, empty or whitespace-only pack names leave the attribute out entirely, so "  "
            // gives just the sticker tag with its xmlns.
            if (!packName.isNullOrBlank()) {
                append(" pack=\"")
                append(packName.escapeXml())
                append('"')
            }
            append("/>")
        }

    companion object {
        const val ELEMENT = "sticker"
        const val NAMESPACE = "urn:xmpp:stickers:0"
    }

    /**
     * Ampersands are replaced first so the entities added afterwards are not escaped again; for
     * example, a&<b becomes a&amp;&lt;b.
     */
    private fun String.escapeXml(): String =
        replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
}
