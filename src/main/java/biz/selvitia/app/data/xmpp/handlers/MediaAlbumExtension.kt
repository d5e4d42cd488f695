/*
 * Serializes an album position (album id, index, count) as one self-closing element with
 * single-quoted attributes. Only the outgoing direction is defined here.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment

data class MediaAlbumExtension(
    val albumId: String,
    val index: Int,
    val count: Int,
) : ExtensionElement {
    override fun getNamespace(): String = NAMESPACE
    override fun getElementName(): String = ELEMENT

    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence {
        return buildString {
            append("<").append(ELEMENT)
            append(" xmlns='").append(NAMESPACE).append("'")
            append(" id='").append(albumId.escapeXml()).append("'")
            // index and count are written as plain decimal integers, unchecked against each other.
            append(" index='").append(index).append("'")
            append(" count='").append(count).append("'")
            append("/>")
        }
    }

    /**
     * Covers the characters that break a single-quoted attribute; "&" goes first to avoid double
     * escaping.
     */
    private fun String.escapeXml(): String {
        return replace("&", "&amp;")
            .replace("'", "&apos;")
            .replace("<", "&lt;")
    }

    companion object {
        const val NAMESPACE = "urn:selvitia:media-album:1"
        const val ELEMENT = "media-album"
    }
}
