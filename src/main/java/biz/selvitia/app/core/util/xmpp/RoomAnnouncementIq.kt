/*
 * Builds and parses the custom query IQ used to manage a room's announcements. Outgoing requests
 * come from the companion factories, and each one sets an action plus only the attributes that
 * action needs. They are serialised as an empty query element. Replies are read by Provider into
 * notices and canManage, which stay empty and false on requests. registerProvider must run before
 * replies in this namespace can be parsed into this type.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * Room announcement IQ: lists, creates, deletes and marks read the notices of a room.
 */
class RoomAnnouncementIq private constructor(
    private val action: String? = null,
    private val id: String? = null,
    private val title: String? = null,
    private val body: String? = null,
    private val audience: String? = null,
    private val hours: Int? = null,
    val notices: List<RoomAnnouncement> = emptyList(),
    val canManage: Boolean = false,
) : IQ(ELEMENT, NAMESPACE) {

    /**
     * Null fields are left out, so delete("abc") serialises as a childless query with just
     * action="delete" and id="abc".
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        action?.let { xml.attribute("action", it) }
        id?.let { xml.attribute("id", it) }
        title?.let { xml.attribute("title", it) }
        body?.let { xml.attribute("body", it) }
        audience?.let { xml.attribute("audience", it) }
        hours?.let { xml.attribute("hours", it.toString()) }
        xml.setEmptyElement()
        return xml
    }

    class Provider : IQProvider<RoomAnnouncementIq>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): RoomAnnouncementIq {
            // This is read before the parser advances, while it still sits on the query element
            // itself. Any value other than the exact string "true" counts as false.
            val canManage = parser.getAttributeValue("", "can-manage") == "true"
            val result = ArrayList<RoomAnnouncement>()
            while (true) {
                when (parser.next()) {
                    // Only notice elements that are direct children of the query are taken, and
                    // deeper elements are passed over.
                    XmlPullParser.Event.START_ELEMENT -> if (parser.depth == initialDepth + 1 &&
                        parser.name == "notice"
                    ) {
                        val noticeId = parser.getAttributeValue("", "id").orEmpty()
                        val created = parser.getAttributeValue("", "created")?.toLongOrNull()
                        val expires = parser.getAttributeValue("", "expires")?.toLongOrNull()
                        // A notice is skipped, not failed, when its id is not 32 lowercase hex
                        // characters or when created or expires is not numeric. continue then
                        // moves to the next parser event. Other missing attributes default to
                        // empty strings, and creator-nick is cut to 120 characters.
                        if (!noticeId.matches(Regex("[0-9a-f]{32}")) || created == null || expires == null) continue
                        result += RoomAnnouncement(
                            noticeId,
                            parser.getAttributeValue("", "title").orEmpty(),
                            parser.getAttributeValue("", "body").orEmpty(),
                            parser.getAttributeValue("", "audience").orEmpty(),
                            created,
                            expires,
                            parser.getAttributeValue("", "read") == "true",
                            parser.getAttributeValue("", "creator-nick").orEmpty().take(120),
                        )
                    }
                    // The closing tag at the starting depth ends the query, so parsing stops
                    // there.
                    XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) break
                    XmlPullParser.Event.END_DOCUMENT -> break
                    else -> Unit
                }
            }
            // The reply object carries only the parsed notices and flag, and its action and
            // request attributes stay null.
            return RoomAnnouncementIq(notices = result, canManage = canManage)
        }
    }

    companion object {
        const val ELEMENT = "query"
        const val NAMESPACE = "selvitia:room:announcements:1"
        /**
         * Guards registerProvider so the provider is added at most once, even when several threads
         * call it.
         */
        private val registered = AtomicBoolean(false)

        fun list() = RoomAnnouncementIq(action = "list")
        /**
         * hours goes on the wire as its decimal string, and no range is checked here.
         */
        fun create(title: String, body: String, audience: String, hours: Int) =
            RoomAnnouncementIq(action = "create", title = title, body = body, audience = audience, hours = hours)
        fun delete(id: String) = RoomAnnouncementIq(action = "delete", id = id)
        fun markRead(id: String) = RoomAnnouncementIq(action = "read", id = id)

        fun registerProvider() {
            if (registered.compareAndSet(false, true))
                ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
        }
    }
}
