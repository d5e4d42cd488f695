package biz.selvitia.app.features.security.wire

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * Stanza extension carrying an encrypted envelope as escaped element text,
 * encoded as "jwe-json". An extension that failed to parse has no ciphertext
 * and serializes with the encoding "invalid".
 */
class EncryptedMessageExtension private constructor(
    val ciphertext: String?,
) : ExtensionElement {

    override fun getElementName(): String = ELEMENT
    override fun getNamespace(): String = NAMESPACE
    override fun getLanguage(): String? = null

    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence {
        // A failed parse leaves ciphertext null; it serializes as an empty element marked
        // "invalid" instead of throwing.
        val ciphertext = ciphertext
            ?: return XmlStringBuilder(this)
                .attribute(ATTR_ENCODING, "invalid")
                .rightAngleBracket()
                .closeElement(ELEMENT)
        return XmlStringBuilder(this)
            .attribute(ATTR_ENCODING, ENCODING)
            .rightAngleBracket()
            .escape(ciphertext)
            .closeElement(ELEMENT)
    }

    override fun toString(): String = "EncryptedMessageExtension([redacted])"

    companion object {
        const val NAMESPACE = "selvitia:encrypted:1"
        const val ELEMENT = "encrypted"
        private const val ENCODING = "jwe-json"
        private const val ATTR_ENCODING = "encoding"

        /** Upper bound of an envelope, in UTF-8 bytes. */
        private const val MAX_ENVELOPE_UTF8_BYTES = 196_608

        /** Registers the control hint provider as well, ahead of this one. */
        @Synchronized
        fun register() {
            // Registered before the early return, so the hint provider is added even when this
            // provider already exists.
            EncryptedControlHint.register()
            if (ProviderManager.getExtensionProvider(ELEMENT, NAMESPACE) != null) return
            ProviderManager.addExtensionProvider(ELEMENT, NAMESPACE, EncryptedMessageExtensionProvider())
        }

        fun outgoing(ciphertext: String): EncryptedMessageExtension =
            if (ciphertext.toByteArray(Charsets.UTF_8).size in 1..MAX_ENVELOPE_UTF8_BYTES) EncryptedMessageExtension(ciphertext)
            else throw IllegalArgumentException("Failed requirement.")
    }

    /** Parses the envelope text; a malformed element gives the "invalid" marker instead of throwing. */
    class EncryptedMessageExtensionProvider : ExtensionElementProvider<EncryptedMessageExtension>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): EncryptedMessageExtension =
            try {
                require(parser.getAttributeValue("", ATTR_ENCODING) == ENCODING)
                val ciphertext = parser.nextText()
                require(ciphertext.toByteArray(Charsets.UTF_8).size in 1..MAX_ENVELOPE_UTF8_BYTES)
                EncryptedMessageExtension(ciphertext)
            } catch (e: Exception) {
                while (!(parser.eventType == XmlPullParser.Event.END_ELEMENT && parser.depth == initialDepth) &&
                    parser.eventType != XmlPullParser.Event.END_DOCUMENT) parser.next()
                EncryptedMessageExtension(null)
            }
    }
}
