/*
 * Builds outgoing custom IQ queries and parses incoming ones for a single element and namespace
 * pair. When sending, the builder writes at most one child into the query, picked in this order: a
 * clear marker, a Base64 photo, then an owner JID; if none applies, it writes an empty query. When
 * receiving, Provider reads permission flags and authority from the query's own attributes, then
 * reads owner and photo from its direct children. registerProvider must run before Smack can turn
 * responses into this type.
 */
package biz.selvitia.app.core.util.xmpp

import android.util.Base64
import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * The builder never writes canTransfer, authority or canClear. Only Provider fills them from
 * response attributes, so setting them on an outgoing request does not change the XML.
 */
internal class RoomOwnerIq(
    val ownerJid: String? = null,
    val canTransfer: Boolean = false,
    val authority: String = AUTHORITY_NONE,
    val canClear: Boolean = false,
    private val clearRequested: Boolean = false,
    val photoJpeg: ByteArray? = null,
    private val photoRequested: Boolean = false
) : IQ(ELEMENT, NAMESPACE) {

    /**
     * The first branch that applies wins. For example, clearRequest() always yields a query
     * containing only an empty clear child, even if other fields are set.
     */
    public override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        if (clearRequested) {
            xml.rightAngleBracket()
            xml.halfOpenElement(CLEAR_ELEMENT).closeEmptyElement()
            return xml
        }
        // If photoRequested is true but photoJpeg is null, the code falls through to the owner
        // check.
        if (photoRequested && photoJpeg != null) {
            xml.rightAngleBracket()
            xml.halfOpenElement("photo")
                .attribute("jpeg", Base64.encodeToString(photoJpeg, Base64.NO_WRAP))
                .closeEmptyElement()
            return xml
        }
        // A null, empty or whitespace-only JID counts as absent. A padded JID such as "  a@b  " is
        // sent trimmed as "a@b".
        val jid = ownerJid?.trim().orEmpty()
        if (jid.isEmpty()) {
            // With nothing to send, the query closes as a self-closing element with no children.
            xml.setEmptyElement()
            return xml
        }
        xml.rightAngleBracket()
        xml.halfOpenElement(OWNER_ELEMENT).attribute(JID_ATTRIBUTE, jid).closeEmptyElement()
        return xml
    }

    companion object {
        const val ELEMENT: String = "query"
        const val NAMESPACE: String = "selvitia:room:owner:1"
        private const val OWNER_ELEMENT: String = "owner"
        private const val JID_ATTRIBUTE: String = "jid"
        private const val CLEAR_ELEMENT: String = "clear"
        private const val CAN_TRANSFER_ATTRIBUTE: String = "can-transfer"
        private const val AUTHORITY_ATTRIBUTE: String = "authority"
        private const val CAN_CLEAR_ATTRIBUTE: String = "can-clear"
        /**
         * This flag is shared across the whole process, so registerProvider adds the provider at
         * most once.
         */
        private val providerRegistered = AtomicBoolean(false)

        const val AUTHORITY_NONE: String = "none"
        const val AUTHORITY_PRIMARY_OWNER: String = "primary-owner"
        const val AUTHORITY_PLATFORM_MANAGEMENT: String = "platform-management"

        fun clearRequest(): RoomOwnerIq {
            return RoomOwnerIq(clearRequested = true)
        }

        fun photoRequest(jpeg: ByteArray): RoomOwnerIq {
            return RoomOwnerIq(photoJpeg = jpeg, photoRequested = true)
        }

        fun registerProvider() {
            // compareAndSet lets only the first caller, on any thread, do the registration. Every
            // later call returns without doing anything.
            if (providerRegistered.compareAndSet(false, true)) {
                ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
            }
        }
    }

    class Provider : IQProvider<RoomOwnerIq>() {
        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int,
            xmlEnvironment: XmlEnvironment?
        ): RoomOwnerIq {
            // These attributes are read from the query start tag before the parser moves on. A
            // missing value, or any value other than case-insensitive "true", gives false.
            val canTransfer = parser.getAttributeValue("", CAN_TRANSFER_ATTRIBUTE)
                ?.equals("true", ignoreCase = true) == true
            val canClear = parser.getAttributeValue("", CAN_CLEAR_ATTRIBUTE)
                ?.equals("true", ignoreCase = true) == true
            // A missing, empty or whitespace-only authority falls back to AUTHORITY_NONE. Any
            // other string is kept trimmed, without checking it against the constants.
            val authority = parser.getAttributeValue("", AUTHORITY_ATTRIBUTE)
                ?.trim()
                ?.ifEmpty { null }
                ?: AUTHORITY_NONE
            var ownerJid: String? = null
            var photoJpeg: ByteArray? = null
            while (true) {
                when (parser.next()) {
                    XmlPullParser.Event.START_ELEMENT -> {
                        // Only direct children of the query are read, so deeper elements with the
                        // same names are ignored. A repeated owner or photo child overwrites the
                        // earlier value.
                        if (parser.depth == initialDepth + 1) {
                            when (parser.name) {
                                OWNER_ELEMENT -> {
                                    ownerJid = parser.getAttributeValue("", JID_ATTRIBUTE)
                                        ?.trim()
                                        ?.ifEmpty { null }
                                }
                                "photo" -> {
                                    val encoded = parser.getAttributeValue("", "jpeg")
                                        // Bilddaten über 64 Kibyte werden schon vor dem Dekodieren verworfen.
                                        ?.takeIf { it.length <= 64 * 1024 }
                                    photoJpeg = encoded?.let {
                                        // Invalid Base64 gives a null photo instead of failing the
                                        // whole parse.
                                        runCatching { Base64.decode(it, Base64.DEFAULT) }.getOrNull()
                                    }
                                }
                            }
                        }
                    }
                    XmlPullParser.Event.END_ELEMENT -> {
                        // This returns at the query's own end tag, leaving the parser positioned
                        // there.
                        if (parser.depth == initialDepth) {
                            return RoomOwnerIq(
                                ownerJid = ownerJid,
                                canTransfer = canTransfer,
                                authority = authority,
                                canClear = canClear,
                                photoJpeg = photoJpeg
                            )
                        }
                    }
                    // Input that ends early still returns whatever was collected so far.
                    XmlPullParser.Event.END_DOCUMENT -> {
                        return RoomOwnerIq(
                            ownerJid = ownerJid,
                            canTransfer = canTransfer,
                            authority = authority,
                            canClear = canClear,
                            photoJpeg = photoJpeg
                        )
                    }
                    else -> Unit
                }
            }
        }
    }
}
