/*
 * Builds outgoing and parses incoming IQ stanzas in the selvitia:room-flash:1 namespace. Companion
 * factory methods create requests that each carry an action name, an attribute map and an optional
 * viewer list, and getIQChildElementBuilder writes these as one child of the query element.
 * Provider turns a response query into an instance holding the room, permission flags, posts,
 * delegates, receipts and a next value, while the request-only fields stay at their empty
 * defaults. registerProvider has to run before responses can be parsed into this type.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

class RoomFlashIq private constructor(
    private val action: String? = null,
    private val attributes: Map<String, String> = emptyMap(),
    private val viewers: List<String> = emptyList(),
    val room: String = "",
    val canPublish: Boolean = false,
    val canDelete: Boolean = false,
    val canManage: Boolean = false,
    val posts: List<RoomFlashPost> = emptyList(),
    val delegates: List<RoomFlashDelegate> = emptyList(),
    val receipts: List<RoomFlashReceipt> = emptyList(),
    val next: String = "",
) : IQ(ELEMENT, "selvitia:room-flash:1") {
    /**
     * Parsed results have no action, so they serialize as an empty query element. Requests become
     * query wrapping one action element, with viewer children only when viewers were supplied;
     * Smack's IQ serialization closes the query itself.
     */
    public override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        if (action == null) {
            xml.setEmptyElement()
            return xml
        }
        // Ends the query start tag, so the action element is written as its child.
        xml.rightAngleBracket()
        val element = xml.halfOpenElement(action)
        // mapOf keeps insertion order, so grant("r", "u", true, false) writes room="r" user="u"
        // publish="true" delete="false" in that order.
        attributes.forEach { (name, value) -> element.attribute(name, value) }
        if (viewers.isEmpty()) {
            element.closeEmptyElement(); return xml
        }
        element.rightAngleBracket()
        // Each selected JID becomes an empty viewer child, and closeElement then emits the
        // action's end tag.
        viewers.forEach { xml.halfOpenElement("viewer").attribute("jid", it).closeEmptyElement() }
        xml.closeElement(action)
        return xml
    }

    companion object {
        const val ELEMENT = "query"; const val NAMESPACE = "selvitia:room-flash:1"
        /**
         * Set through compareAndSet, so repeated or concurrent registerProvider calls add the
         * provider once.
         */
        private val registered = AtomicBoolean(false)
        fun permissions(room: String) = RoomFlashIq("permissions", mapOf("room" to room))
        fun grant(room: String, user: String, publish: Boolean, delete: Boolean) =
            RoomFlashIq("grant", mapOf("room" to room, "user" to user, "publish" to publish.toString(), "delete" to delete.toString()))
        fun list(room: String) = RoomFlashIq("list", mapOf("room" to room))
        fun view(room: String, id: String) = RoomFlashIq("view", mapOf("room" to room, "id" to id))
        /**
         * The after attribute is always passed to the builder, even when it is the empty default.
         */
        fun views(room: String, id: String, after: String = "") =
            RoomFlashIq("views", mapOf("room" to room, "id" to id, "after" to after))
        fun delete(room: String, id: String) = RoomFlashIq("delete", mapOf("room" to room, "id" to id))
        /**
         * An empty selected list gives visibility "all" and no viewer children. For example, ["a",
         * "b"] gives visibility "selected" with two viewer elements.
         */
        fun publish(room: String, id: String, kind: String, body: String, mediaUrl: String, mediaKey: String, mime: String, color: String, selected: List<String>) =
            RoomFlashIq("publish", mapOf("room" to room, "id" to id, "kind" to kind, "body" to body, "media-url" to mediaUrl, "media-key" to mediaKey, "mime" to mime, "color" to color, "visibility" to if (selected.isEmpty()) "all" else "selected"), selected)
        fun registerProvider() {
            if (registered.compareAndSet(false, true)) ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
        }
    }

    class Provider : IQProvider<RoomFlashIq>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): RoomFlashIq {
            // Reads the query's own attributes before moving the parser. A missing string
            // attribute becomes "", and a flag is true only for the exact text "true".
            val room = parser.getAttributeValue("", "room").orEmpty()
            val publish = parser.getAttributeValue("", "can-publish") == "true"
            val delete = parser.getAttributeValue("", "can-delete") == "true"
            val manage = parser.getAttributeValue("", "can-manage") == "true"
            val next = parser.getAttributeValue("", "next").orEmpty()
            val receipts = mutableListOf<RoomFlashReceipt>()
            val posts = mutableListOf<RoomFlashPost>()
            val delegates = mutableListOf<RoomFlashDelegate>()
            // Consumes events until the query's end tag. If the document ends first, an empty
            // instance is returned instead.
            while (true) {
                val event = parser.next()
                // Only elements directly under query and in this namespace are read. Deeper,
                // foreign or unknown elements are skipped.
                if (event == XmlPullParser.Event.START_ELEMENT && parser.depth == initialDepth + 1 && parser.namespace == NAMESPACE) {
                    // For a flash element, a missing or non-numeric created-at or expires-at
                    // becomes 0.
                    when (parser.name) {
                        "flash" -> posts.add(RoomFlashPost(
                            parser.getAttributeValue("", "id").orEmpty(),
                            parser.getAttributeValue("", "author").orEmpty(),
                            parser.getAttributeValue("", "kind").orEmpty(),
                            parser.getAttributeValue("", "body").orEmpty(),
                            parser.getAttributeValue("", "media-url").orEmpty(),
                            parser.getAttributeValue("", "media-key").orEmpty(),
                            parser.getAttributeValue("", "mime").orEmpty(),
                            parser.getAttributeValue("", "color").orEmpty(),
                            parser.getAttributeValue("", "created-at")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "expires-at")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "can-view-receipts") == "true",
                        ))
                        "delegate" -> delegates.add(RoomFlashDelegate(
                            parser.getAttributeValue("", "user").orEmpty(),
                            parser.getAttributeValue("", "publish") == "true",
                            parser.getAttributeValue("", "delete") == "true",
                        ))
                        "receipt" -> {
                            val viewer = parser.getAttributeValue("", "viewer").orEmpty()
                            val viewedAt = parser.getAttributeValue("", "viewed-at")?.toLongOrNull()
                            // A null viewedAt fails this range check, which is why the !! below
                            // cannot throw. Blank viewers are dropped, as are viewed-at values of
                            // "0", negative values or "abc", while "42" is kept.
                            if (viewer.isNotBlank() && viewedAt in 1..9_223_372_036_854_775L)
                                receipts.add(RoomFlashReceipt(viewer, viewedAt!!))
                        }
                    }
                } else if (event == XmlPullParser.Event.END_ELEMENT && parser.depth == initialDepth) {
                    // Reached on the end tag matching the query start. The result carries the
                    // collected lists in document order.
                    return RoomFlashIq(
                        room = room,
                        canPublish = publish,
                        canDelete = delete,
                        canManage = manage,
                        posts = posts,
                        delegates = delegates,
                        receipts = receipts,
                        next = next,
                    )
                } else if (event == XmlPullParser.Event.END_DOCUMENT) return RoomFlashIq()
            }
        }
    }

}
