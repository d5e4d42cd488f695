package biz.selvitia.app.features.security.wire

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.jivesoftware.smack.xml.XmlPullParser

import com.nimbusds.jose.util.Base64URL

/**
 * Opaque control hint carried next to <encrypted>. The reference is the
 * canonical unpadded Base64url encoding of a 32-byte value; a hint that
 * failed to parse has no reference and serializes it as "invalid".
 */
class EncryptedControlHint private constructor(val reference: String?) : ExtensionElement {
    override fun getElementName(): String = ELEMENT
    override fun getNamespace(): String = NAMESPACE
    override fun getLanguage(): String? = null

    override fun toXML(xmlEnvironment: XmlEnvironment?): XmlStringBuilder =
        XmlStringBuilder(this)
            .attribute(ATTR_REFERENCE, reference ?: "invalid")
            .closeEmptyElement()

    /**
     * Keeps the reference out of log output.
     */
    override fun toString(): String = "EncryptedControlHint([redacted])"

    companion object {
        const val NAMESPACE = "selvitia:encrypted-control:1"
        const val ELEMENT = "control"
        private const val ATTR_REFERENCE = "reference"
        /**
         * Shape check only; 43 unpadded Base64url characters carry 258 bits for a 32-byte value.
         */
        private val REFERENCE_RE = Regex("[A-Za-z0-9_-]{43}")

        /**
         * Throws IllegalArgumentException for anything valid() rejects, so an outgoing hint always
         * has a reference.
         */
        fun outgoing(value: String): EncryptedControlHint =
            if (valid(value)) EncryptedControlHint(value)
            else throw IllegalArgumentException("Failed requirement.")

        @Synchronized
        fun register() {
            // Skipping an existing provider makes repeated calls harmless; @Synchronized keeps the
            // check and the add from racing.
            if (ProviderManager.getExtensionProvider(ELEMENT, NAMESPACE) != null) return
            ProviderManager.addExtensionProvider(ELEMENT, NAMESPACE, EncryptedControlHintProvider())
        }

        /** True for 43 Base64url characters that round-trip unchanged. */
        fun valid(value: String): Boolean =
            REFERENCE_RE.matches(value) &&
                Base64URL.encode(Base64URL(value).decode()).toString() == value
    }

    /** Parses the hint; a malformed one is kept as a hint without reference. */
    class EncryptedControlHintProvider : ExtensionElementProvider<EncryptedControlHint>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): EncryptedControlHint {
            val value = parser.getAttributeValue("", ATTR_REFERENCE)
            while (!(parser.eventType == XmlPullParser.Event.END_ELEMENT && parser.depth == initialDepth) &&
                parser.eventType != XmlPullParser.Event.END_DOCUMENT) parser.next()
            return EncryptedControlHint(value?.takeIf { valid(it) })
        }
    }
}
