/*
 * Builds outgoing room-ignore queries and parses incoming ones into a RoomIgnoreState. register
 * must run before responses can be parsed. A response that breaks any parsing rule yields an IQ
 * whose state is null rather than an exception.
 */
package biz.selvitia.app.features.chat.ignore

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

class RoomIgnoreIq(
    private val room: String = "",
    private val mutation: Map<String, String>? = null,
    val state: RoomIgnoreState? = null,
    private val member: String? = null,
    private val expectedId: String? = null
): IQ("query", ROOM_IGNORE_NS) {
    /**
     * Without a mutation the query is self-closing; with one, a single empty set child carries
     * every map entry as an attribute.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder { xml.attribute("room", room); member?.let { xml.attribute("member", it) }; expectedId?.let { xml.attribute("expected-id", it) }; if (mutation == null) xml.setEmptyElement() else { xml.rightAngleBracket(); xml.halfOpenElement("set"); mutation.forEach { xml.attribute(it.key, it.value) }; xml.closeEmptyElement() }; return xml }
    /**
     * Synchronized and checked first, so repeated calls register the provider only once.
     */
    companion object { @Synchronized fun register() { if (ProviderManager.getIQProvider("query", ROOM_IGNORE_NS) != null) return; ProviderManager.addIQProvider("query", ROOM_IGNORE_NS, object: IQProvider<RoomIgnoreIq>() { override fun parse(parser: XmlPullParser, depth: Int, environment: XmlEnvironment?): RoomIgnoreIq? = try {
        val room = requireNotNull(parser.getAttributeValue("", "room")); require(room.length <= 3071)
        // Must be exactly 64 uppercase hex characters; a missing attribute becomes empty and fails
        // the match.
        val self = parser.getAttributeValue("", "self").orEmpty(); require(Regex("[0-9A-F]{64}").matches(self))
        val revision = requireNotNull(parser.getAttributeValue("", "revision")?.toLongOrNull()); require(revision >= 0)
        val ignored = mutableListOf<IgnoredRoomMember>(); val members = mutableMapOf<String, String>()
        // Stops at the end tag at the query's own depth; only direct children are validated.
        while (true) { val event = parser.next(); if (event == XmlPullParser.Event.END_ELEMENT && parser.depth == depth) break
            if (event == XmlPullParser.Event.START_ELEMENT && parser.depth == depth + 1) {
                require(parser.namespace == ROOM_IGNORE_NS); val token = requireNotNull(parser.getAttributeValue("", "token")); require(Regex("[0-9A-F]{64}").matches(token))
                when (parser.name) {
                    "member" -> { require(members.size < 1); val jid = requireNotNull(parser.getAttributeValue("", "jid")); require(jid.startsWith("$room/") && jid.length <= 4096); require(members.put(jid, token) == null) }
                    "ignored" -> { require(ignored.size < 200); ignored += IgnoredRoomMember(token, parser.getAttributeValue("", "nickname").orEmpty(), parser.getAttributeValue("", "legacy").orEmpty()); val nick = ignored.last(); require(nick.nickname.length <= 1024 && nick.legacy.length <= 128) }
                    else -> error("invalid ignore response")
                }
            } }
        // Every ignored token must appear only once
        require(ignored.map { it.token }.distinct().size == ignored.size)
        RoomIgnoreIq(state = RoomIgnoreState(room, revision, ignored, members, selfToken = self))
    } catch (_: RuntimeException) { // Skip the rest of the malformed element and report an empty result
        // require, requireNotNull and error all throw runtime exceptions, so each failed rule
        // lands here with state left null.
        while (!(parser.eventType == XmlPullParser.Event.END_ELEMENT && parser.depth == depth) && parser.next() != XmlPullParser.Event.END_DOCUMENT) Unit; RoomIgnoreIq() } }) } }
}
