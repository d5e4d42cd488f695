/*
 * Converts a private-group message to and from a Smack stanza extension: the group envelope is the
 * escaped element text, and seven room admission fields are attributes beside a fixed "jwe-json"
 * encoding. register installs a parser once per process, and it must run before stanzas that use
 * this namespace are parsed. The parser checks every attribute and the text size, and on any
 * failure returns an extension with neither metadata nor ciphertext. outgoing builds the extension
 * for sending from a RoomMessageContext, and toXML writes either the full element or an empty
 * "invalid" marker.
 */
package biz.selvitia.app.features.security.wire

import java.util.Locale

import biz.selvitia.app.features.security.rooms.RoomMessageContext

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.util.XmlStringBuilder
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * Private-group stanza extension: the group envelope travels as element text,
 * the room admission metadata as attributes. An extension that failed to
 * parse has neither and serializes with the encoding "invalid".
 */
class EncryptedRoomMessageExtension private constructor(
    val metadata: RoomAdmissionMetadata?,
    val ciphertext: String?,
) : ExtensionElement {

    override fun getElementName(): String = ELEMENT
    override fun getNamespace(): String = NAMESPACE
    override fun getLanguage(): String? = null

    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence {
        // The local copy lets the compiler treat metadata as non-null. A null here means a failed
        // parse, so only the "invalid" encoding and an empty body are written.
        val metadata = metadata
            ?: return XmlStringBuilder(this)
                .attribute(ATTR_ENCODING, "invalid")
                .rightAngleBracket()
                .closeElement(ELEMENT)
        // Every construction site sets both fields or neither, so metadata being present means the
        // ciphertext is too.
        val ciphertext = requireNotNull(ciphertext)
        return XmlStringBuilder(this)
            .attribute(ATTR_ENCODING, ENCODING)
            .attribute(ATTR_INCARNATION, metadata.incarnation)
            .attribute(ATTR_EPOCH, metadata.epoch)
            .attribute(ATTR_MANIFEST, metadata.manifest)
            .attribute(ATTR_MESSAGE_ID, metadata.messageId)
            .attribute(ATTR_SENDER, metadata.sender)
            .attribute(ATTR_SENDER_EPOCH, metadata.senderEpoch)
            .attribute(ATTR_SENDER_SIGNING, metadata.senderSigning)
            .rightAngleBracket()
            .escape(ciphertext)
            .closeElement(ELEMENT)
    }

    /**
     * Redacted so that logging the extension never prints the envelope or the sender metadata.
     */
    override fun toString(): String = "EncryptedRoomMessageExtension([redacted])"

    companion object {
        const val NAMESPACE = "selvitia:room-encrypted:1"
        const val ELEMENT = "room-encrypted"
        private const val ENCODING = "jwe-json"
        private const val ATTR_ENCODING = "encoding"
        private const val ATTR_INCARNATION = "incarnation"
        private const val ATTR_EPOCH = "epoch"
        private const val ATTR_MANIFEST = "manifest"
        private const val ATTR_MESSAGE_ID = "id"
        private const val ATTR_SENDER = "sender"
        private const val ATTR_SENDER_EPOCH = "sender-epoch"
        private const val ATTR_SENDER_SIGNING = "sender-signing"

        /** Upper bound of an envelope, in UTF-8 bytes. */
        private const val MAX_ENVELOPE_UTF8_BYTES = 196_608

        @Synchronized
        fun register() {
            // Check-then-add under @Synchronized, so repeated or concurrent calls register the
            // provider only once.
            if (ProviderManager.getExtensionProvider(ELEMENT, NAMESPACE) != null) return
            ProviderManager.addExtensionProvider(
                ELEMENT,
                NAMESPACE,
                /* Strict parser: on malformed input the element is skipped and
                 * the extension carries no metadata or ciphertext. */
                object : ExtensionElementProvider<EncryptedRoomMessageExtension>() {
                    override fun parse(
                        parser: XmlPullParser,
                        initialDepth: Int,
                        xmlEnvironment: XmlEnvironment,
                    ): EncryptedRoomMessageExtension {
                        return try {
                            // Exactly 8 attributes are accepted: the encoding plus the seven
                            // metadata fields. A missing or extra attribute fails here, before any
                            // value is read.
                            require(parser.attributeCount == 8 &&
                                parser.getAttributeValue("", "encoding") == "jwe-json")
                            // A missing string attribute fails in requireNotNull. A number that is
                            // missing, not numeric or beyond Long range fails in requireLong. Both
                            // exceptions reach the catch below.
                            val metadata = RoomAdmissionMetadata(
                                incarnation = parser.requireLong("incarnation"),
                                epoch = parser.requireLong("epoch"),
                                manifest = requireNotNull(parser.getAttributeValue("", "manifest")),
                                messageId = requireNotNull(parser.getAttributeValue("", "id")),
                                sender = requireNotNull(parser.getAttributeValue("", "sender")),
                                senderEpoch = parser.requireLong("sender-epoch"),
                                senderSigning = requireNotNull(parser.getAttributeValue("", "sender-signing")),
                            )
                            // A value of 0 or below in any of the three counters is rejected, so
                            // incarnation="0" gives the empty result.
                            require(metadata.incarnation > 0 && metadata.epoch > 0 &&
                                metadata.senderEpoch > 0)
                            // The limit is in UTF-8 bytes, not characters: 256 ASCII characters
                            // pass, but 129 two-byte characters (258 bytes) fail.
                            require(metadata.messageId.toByteArray(Charsets.UTF_8).size in 1..256)
                            // The sender must be 3 to 3071 characters, contain '@', have no '/'
                            // and already be lowercase under Locale.ROOT. For example, "a@b"
                            // passes and "A@b" fails.
                            require(metadata.sender.length in 3 until 3072 &&
                                metadata.sender.contains('@') && '/' !in metadata.sender &&
                                metadata.sender == metadata.sender.lowercase(Locale.ROOT))
                            // The same 43-character Base64url pattern as EncryptedControlHint.
                            // Only the alphabet and length are matched here.
                            require(Regex("[A-Za-z0-9_-]{43}").matches(metadata.manifest) &&
                                Regex("[A-Za-z0-9_-]{43}").matches(metadata.senderSigning))
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, which is where the provider must stop.
                            val ciphertext = parser.nextText()
                            require(ciphertext.toByteArray(Charsets.UTF_8).size in
                                1..MAX_ENVELOPE_UTF8_BYTES)
                            EncryptedRoomMessageExtension(metadata, ciphertext)
                        } catch (e: Exception) {
                            // This skips forward to this element's end tag at initialDepth, or to
                            // the end of the document. The surrounding stanza parse then resumes
                            // at the right place even after a failure partway through the
                            // attributes or text.
                            while (!(parser.eventType == XmlPullParser.Event.END_ELEMENT &&
                                    parser.depth == initialDepth) &&
                                parser.eventType != XmlPullParser.Event.END_DOCUMENT
                            ) {
                                parser.next()
                            }
                            EncryptedRoomMessageExtension(null, null)
                        }
                    }

                    // Reads a required attribute as a Long. Both a null value and a bad number
                    // throw an exception.
                    private fun XmlPullParser.requireLong(name: String): Long =
                        requireNotNull(getAttributeValue("", name)).toLong()
                },
            )
        }

        fun outgoing(
            context: RoomMessageContext,
            ciphertext: String,
        ): EncryptedRoomMessageExtension {
            // The metadata is copied from the context unchanged. Only the ciphertext size is
            // checked before returning.
            val extension = EncryptedRoomMessageExtension(
                RoomAdmissionMetadata(
                    incarnation = context.incarnation,
                    epoch = context.groupEpoch,
                    manifest = context.manifest,
                    messageId = context.messageId,
                    sender = context.sender,
                    senderEpoch = context.senderEpoch,
                    senderSigning = context.senderSigning,
                ),
                ciphertext,
            )
            // An empty or oversized envelope throws IllegalArgumentException, so no extension is
            // returned to the caller.
            require(ciphertext.toByteArray(Charsets.UTF_8).size in 1..MAX_ENVELOPE_UTF8_BYTES)
            return extension
        }
    }
}
