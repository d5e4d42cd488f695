/*
 * Defines a custom XMPP IQ that reads a room's stage tools state, or submits a manager change, and
 * parses the server's reply. `request` sends the query on the IO dispatcher and waits for the
 * reply. The provider added by `register` turns that reply into a `StageToolsIq` holding the
 * reply's query attributes, plus manager expiries and nicknames keyed by ref. `request` calls
 * `register` itself, and the provider is added at most once. The reply is checked and reduced to a
 * `StageToolsSnapshot`.
 */
package biz.selvitia.app.features.audio

import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import org.jxmpp.jid.impl.JidCreate

class StageToolsIq(
    private val request: Map<String, String> = emptyMap(),
    val values: Map<String, String> = emptyMap(),
    val managers: Map<String, Long> = emptyMap(),
    val names: Map<String, String> = emptyMap()
) : IQ("query", NS) {
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // Each request pair becomes an attribute of an empty query element, so a parsed reply,
        // whose request map is empty, serializes with no attributes.
        request.forEach { (name, value) -> xml.attribute(name, value) }; xml.setEmptyElement(); return xml
    }
    companion object {
        const val NS = "selvitia:audio:stage-tools:1"
        @Synchronized fun register() {
            if (ProviderManager.getIQProvider("query", NS) != null) return
            ProviderManager.addIQProvider("query", NS, object : IQProvider<StageToolsIq>() {
                override fun parse(parser: XmlPullParser, depth: Int, environment: XmlEnvironment): StageToolsIq {
                    // The reply's query attributes, at most eight, are kept as `values` for
                    // `request` to check.
                    require(parser.attributeCount <= 8); val fixed = (0 until parser.attributeCount).associate { parser.getAttributeName(it) to parser.getAttributeValue(it) }
                    val managers = linkedMapOf<String, Long>(); val names = linkedMapOf<String, String>()
                    while (true) when (parser.next()) {
                        // Only direct `manager` children in this namespace are accepted, up to 20
                        // of them, each with two or three attributes.
                        XmlPullParser.Event.START_ELEMENT -> { require(parser.depth == depth + 1 && parser.name == "manager" && parser.namespace == NS && managers.size < 20); val count = parser.attributeCount; require(count in 2..3)
                            // A ref must be exactly 43 characters, and the expiry a positive
                            // number. A ref seen twice makes `put` return the earlier value, so
                            // the parse fails.
                            val ref = requireNotNull(parser.getAttributeValue("", "ref")); require(ref.matches(Regex("[A-Za-z0-9_-]{43}"))); val expires = requireNotNull(parser.getAttributeValue("", "expires")?.toLongOrNull()); require(expires > 0); require(managers.put(ref, expires) == null)
                            // A missing nickname is stored as empty, and a longer one is cut to
                            // 256 characters.
                            val nickname = (parser.getAttributeValue("", "nickname") ?: "").take(256); names[ref] = nickname }
                        // The end tag at the starting depth closes the query element, so the parse
                        // returns here.
                        XmlPullParser.Event.END_ELEMENT -> if (parser.depth == depth) return StageToolsIq(values = fixed, managers = managers, names = names)
                        XmlPullParser.Event.END_DOCUMENT -> error("incomplete stage tools")
                        else -> Unit
                    }
                }
            })
        }
        /**
         * With `peek` true and no change, this sends a get whose attributes are `room` and
         * `view`="peek". A change adds its fields and turns the IQ into a set.
         */
        suspend fun request(manager: XmppManager, room: String, peek: Boolean = false, change: StageManagerChange? = null, expectedOwner: String? = null, expectedConnection: org.jivesoftware.smack.AbstractXMPPConnection? = null): StageToolsSnapshot = withContext(Dispatchers.IO) {
            val connection = manager.connection ?: error("disconnected")
            val owner = manager.authenticatedUserJid.value ?: error("disconnected")
            // Compares by identity, so a reconnect or user switch during the request fails the
            // checks before sending and after the reply.
            fun current(): Boolean = manager.connection === connection && manager.authenticatedUserJid.value == owner && connection.isAuthenticated
            check(current())
            check(expectedOwner == null || expectedOwner == owner)
            // Fence: if caller passed expected connection, require it is still the client's current connection.
            check(expectedConnection == null || expectedConnection === connection)
            if (change != null) check(change.owner == owner)
            register()
            val attributes = buildMap { put("room", room); put("view", if (peek) "peek" else "managers"); if (change != null) putAll(mapOf("birth" to change.birth.toString(), "revision" to change.revision.toString(), "target" to change.target, "expires" to change.expires.toString(), "reason" to change.reason)) }
            val packet = StageToolsIq(request = attributes).apply { type = if (change == null) IQ.Type.get else IQ.Type.set; to = JidCreate.domainBareFrom(connection.xmppServiceDomain) }
            check(current())
            // Waits up to 12000 ms for a result and throws on an error reply or timeout.
            val result = connection.createStanzaCollectorAndSend(packet).nextResultOrThrow<StageToolsIq>(12000L)
            check(current())
            // The reply must name the same room that was asked for.
            require(result.values["room"] == room)
            val birth = requireNotNull(result.values["birth"]?.toLongOrNull()); require(birth > 0)
            // A missing or non-numeric revision becomes 0, and `live` is true only for the exact
            // string "true".
            StageToolsSnapshot(birth, result.values["revision"]?.toLongOrNull() ?: 0L, result.values["live"] == "true", result.managers, result.names)
        }
    }
}
