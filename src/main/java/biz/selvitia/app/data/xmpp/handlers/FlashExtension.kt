/*
 * Carries a flash post over XMPP as one self-closing element. toXML writes each field as an
 * attribute, with text and audience Base64-encoded. The companion's factories build the publish,
 * delete and view variants. Provider reads the attributes back, truncating lengths and falling
 * back to defaults, then advances the parser past the element's end.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.util.Base64
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashPrivacy
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * createdAt doubles as the view time in view(); the 0xFF6D5DFC accent default is repeated in
 * Provider.parse.
 */
data class FlashExtension(
    val action: String,
    val id: String,
    val createdAt: Long = 0L,
    val expiresAt: Long = 0L,
    val contentType: String = FlashContentType.TEXT.wireValue,
    val text: String? = null,
    val mediaUrl: String? = null,
    val mediaKey: String? = null,
    val mimeType: String? = null,
    val accentColor: Long = 0xFF6D5DFCL,
    val privacyMode: String = FlashPrivacy.CONTACTS.wireValue,
    val audienceCsv: String = "",
) : ExtensionElement {
    override fun getNamespace(): String = NAMESPACE

    override fun getElementName(): String = ELEMENT

    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence {
        val sb = StringBuilder()
            .append("<").append(ELEMENT)
            .append(" xmlns=\"").append(NAMESPACE).append("\"")
        // Attributes with a null value are left out.
        fun attr(name: String, value: String?) {
            // Base64 output uses only URL-safe characters, so escape leaves text64 and audience64
            // unchanged.
            if (value != null) sb.append(' ').append(name).append("=\"").append(value.escape()).append('"')
        }
        attr("action", action)
        attr("id", id)
        attr("created", createdAt.toString())
        attr("expires", expiresAt.toString())
        attr("type", contentType)
        attr("text64", text?.encode())
        attr("media", mediaUrl)
        attr("key", mediaKey)
        attr("mime", mimeType)
        // Written as a decimal Long: the default 0xFF6D5DFC becomes "4285357564", which
        // toLongOrNull in Provider reads back.
        attr("color", accentColor.toString())
        attr("privacy", privacyMode)
        // A blank audience leaves the attribute out, so the receiver gets an empty audienceCsv.
        attr("audience64", audienceCsv.takeIf { it.isNotBlank() }?.encode())
        sb.append("/>")
        return sb.toString()
    }

    companion object {
        const val NAMESPACE = "urn:selvitia:flash:1"
        const val ELEMENT = "flash"
        const val ACTION_PUBLISH = "publish"
        const val ACTION_VIEW = "view"
        const val ACTION_DELETE = "delete"
        private const val MAX_AUDIENCE_CSV_LENGTH = 64 * 1024
        /**
         * A 65,536-character ASCII CSV encodes to 87,384 Base64 characters, which fits under this
         * cap.
         */
        private const val MAX_AUDIENCE_BASE64_LENGTH = 90_000

        fun from(
            post: FlashPost,
            includeAudience: Boolean = false,
        ): FlashExtension {
            return FlashExtension(
                action = ACTION_PUBLISH,
                id = post.id,
                createdAt = post.createdAt,
                expiresAt = post.expiresAt,
                contentType = post.contentType,
                text = post.text,
                mediaUrl = post.mediaUrl,
                mediaKey = post.mediaKey,
                mimeType = post.mimeType,
                accentColor = post.accentColor,
                privacyMode = post.privacyMode,
                audienceCsv = if (includeAudience) post.audienceCsv.take(MAX_AUDIENCE_CSV_LENGTH) else "",
            )
        }

        /**
         * Only id and mediaUrl are set; every other field keeps its constructor default.
         */
        fun deletion(post: FlashPost): FlashExtension = FlashExtension(
            action = ACTION_DELETE,
            id = post.id,
            mediaUrl = post.mediaUrl,
        )

        fun view(id: String, viewedAt: Long, expiresAt: Long): FlashExtension {
            // viewedAt is stored in createdAt and goes out as the "created" attribute.
            return FlashExtension(action = ACTION_VIEW, id = id, createdAt = viewedAt, expiresAt = expiresAt)
        }

        // URL-safe Base64 without line breaks.
        private fun String.encode(): String {
            return Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.NO_WRAP or Base64.URL_SAFE)
        }

        // Returns an empty string when the input is not valid Base64.
        private fun String.decode(): String {
            // Failed decoding returns "" instead of throwing, so bad input yields empty text, not
            // null.
            return runCatching {
                String(Base64.decode(this, Base64.NO_WRAP or Base64.URL_SAFE), Charsets.UTF_8)
            }.getOrDefault("")
        }

        private fun String.escape(): String {
            // "&" is replaced first so the ampersands in the later entities are not escaped again.
            return replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
        }
    }

    class Provider : ExtensionElementProvider<FlashExtension>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): FlashExtension {
            // Reads attributes with no namespace; a missing one gives null, which triggers the
            // defaults below.
            fun attr(name: String) = parser.getAttributeValue("", name)
            // Oversized text64 (over 8192 characters) becomes null, and decoded text is capped at
            // 1,500 characters. Invalid Base64 yields "" rather than null.
            val ext = FlashExtension(
                action = attr("action") ?: ACTION_PUBLISH,
                id = attr("id")?.take(80).orEmpty(),
                createdAt = attr("created")?.toLongOrNull() ?: 0L,
                expiresAt = attr("expires")?.toLongOrNull() ?: 0L,
                contentType = attr("type") ?: FlashContentType.TEXT.wireValue,
                text = attr("text64")?.takeIf { it.length <= 8192 }?.decode()?.take(1_500),
                mediaUrl = attr("media")?.take(2_048),
                mediaKey = attr("key")?.take(80),
                mimeType = attr("mime")?.take(100),
                accentColor = attr("color")?.toLongOrNull() ?: 0xFF6D5DFCL,
                privacyMode = attr("privacy") ?: FlashPrivacy.CONTACTS.wireValue,
                audienceCsv = attr("audience64")
                    ?.take(MAX_AUDIENCE_BASE64_LENGTH)
                    ?.decode()
                    ?.take(MAX_AUDIENCE_CSV_LENGTH)
                    .orEmpty(),
            )
            // Skip to the end of this element.
            while (true) {
                // Consuming events up to the matching end tag at initialDepth leaves the parser
                // just after this element. END_DOCUMENT stops the loop on truncated input.
                val event = parser.next()
                if (event == XmlPullParser.Event.END_DOCUMENT ||
                    (event == XmlPullParser.Event.END_ELEMENT && parser.depth == initialDepth)
                ) break
            }
            return ext
        }
    }
}
