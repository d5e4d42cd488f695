/*
 * Sends an audio stage commerce query to the XMPP service domain and turns the reply into an
 * AudioCommerceResponse. The request function checks the admin precondition, registers the reply
 * provider once and sends the query. It then waits up to 15 seconds and rejects the reply if the
 * connection or account changed meanwhile, or if the reply's version, host or account attributes
 * disagree. The provider accepts one direct child of a known kind, plus up to 50 room rows after a
 * room-page. The binding function ties each exchange to the authenticated connection's domain,
 * bare account and connection object identity.
 */
package biz.selvitia.app.features.audio

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.requireBoundAdminRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import org.jxmpp.jid.impl.JidCreate

class AudioCommerceIq(
    private val operation: String = "",
    private val room: String = "",
    private val receiptId: String = "",
    private val action: Map<String, String>? = null,
    val response: AudioCommerceResponse? = null
) : IQ("query", NS) {
    /**
     * The operation attribute is always written, but room and id only when not blank. With no
     * action the query closes empty; otherwise a single commerce-action child carries every map
     * entry as an attribute.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder) = with(xml) {
        attribute("operation", operation)
        if (room.isNotBlank()) attribute("room", room)
        if (receiptId.isNotBlank()) attribute("id", receiptId)
        when (action) {
            null -> setEmptyElement()
            else -> {
                rightAngleBracket()
                halfOpenElement("commerce-action")
                action.forEach { (key, value) -> attribute(key, value) }
                closeEmptyElement()
            }
        }
        xml
    }

    companion object {
        const val NS = "selvitia:audio:commerce:1"

        /**
         * Returns null unless the connection is authenticated and has a user. Including the
         * connection object's identity hash makes the binding depend on which connection object is
         * current, not only on the account.
         */
        fun binding(manager: XmppManager): AudioPolicyBinding? {
            val connection = manager.connection?.takeIf { it.isAuthenticated } ?: return null
            val account = connection.user?.asBareJid()?.toString() ?: return null
            return AudioPolicyBinding(
                connection.xmppServiceDomain.toString(),
                account,
                System.identityHashCode(connection).toLong(),
                AudioFeature.Stage
            )
        }

        /**
         * The binding taken here is passed as expected, so the request fails if the binding
         * differs at send time; a null parse result also throws.
         */
        internal suspend fun offer(manager: XmppManager, room: String = ""): AudioStageOffer {
            val binding = requireNotNull(binding(manager))
            return requireNotNull(AudioStageOffer.parse(binding, room, request(manager, "offer", room, expected = binding)))
        }

        @Synchronized
        fun register() {
            // Returns early when a provider is already registered; the method is synchronized, so
            // two concurrent first calls cannot both add one.
            if (ProviderManager.getIQProvider("query", NS) != null) return
            ProviderManager.addIQProvider(
                "query",
                NS,
                object : IQProvider<AudioCommerceIq>() {
                    override fun parse(
                        parser: XmlPullParser,
                        initialDepth: Int,
                        environment: XmlEnvironment?
                    ): AudioCommerceIq {
                        // These are the query element's own attributes, which request later checks
                        // for version, host and account.
                        val root = parseAttrs(parser)
                        var kind = ""
                        var values = emptyMap<String, String>()
                        val rows = mutableListOf<Map<String, String>>()
                        while (true) when (parser.next()) {
                            XmlPullParser.Event.START_ELEMENT -> {
                                // Room rows are siblings of the room-page element at the same
                                // depth and count only once room-page has set kind. For example, a
                                // room-page followed by two room elements yields two rows.
                                val pageRow = parser.depth == initialDepth + 1 &&
                                    parser.namespace == NS &&
                                    parser.name == "room" &&
                                    kind == "room-page"
                                if (pageRow) {
                                    // Allows at most 50 rows; a 51st row throws.
                                    require(rows.size < 50)
                                    rows += parseAttrs(parser)
                                    continue
                                }
                                // Any other element must be the first direct child in NS. A second
                                // kind element, or any element nested inside it, throws.
                                require(
                                    parser.depth == initialDepth + 1 && parser.namespace == NS &&
                                        kind.isEmpty()
                                )
                                kind = parser.name
                                require(
                                    kind in setOf(
                                        "offer",
                                        "catalog",
                                        "receipt",
                                        "commerce-action",
                                        "scope",
                                        "room-page",
                                        "room-subscription"
                                    )
                                )
                                values = parseAttrs(parser)
                            }

                            XmlPullParser.Event.END_ELEMENT -> {
                                // Only the query element's own end tag finishes parsing. If the
                                // query had no child, kind stays empty.
                                if (parser.depth == initialDepth) {
                                    return AudioCommerceIq(
                                        response = AudioCommerceResponse(
                                            root,
                                            kind,
                                            values,
                                            rows
                                        )
                                    )
                                }
                            }

                            XmlPullParser.Event.END_DOCUMENT -> {
                                // The input ended before the query element closed.
                                error("incomplete_stage_offer")
                            }

                            else -> Unit
                        }
                    }

                    private fun parseAttrs(parser: XmlPullParser): Map<String, String> {
                        val out = mutableMapOf<String, String>()
                        // Each attribute set may hold at most 16 attributes, with names up to 64
                        // chars and values up to 512. A repeated name throws.
                        require(parser.attributeCount <= 16)
                        repeat(parser.attributeCount) { index ->
                            val name = parser.getAttributeName(index)
                            val value = parser.getAttributeValue(index)
                            require(
                                name.length <= 64 && value.length <= 512 && !out.containsKey(name)
                            )
                            out[name] = value
                        }
                        return out
                    }
                }
            )
        }

        suspend fun request(
            manager: XmppManager,
            operation: String,
            room: String = "",
            id: String = "",
            action: Map<String, String>? = null,
            expected: AudioPolicyBinding? = null
        ): AudioCommerceResponse = withContext(Dispatchers.IO) {
            requireBoundAdminRequest()
            val connection = requireNotNull(manager.connection)
            val binding = requireNotNull(binding(manager))
            // When expected is given, the binding current at send time must equal it.
            require(expected == null || binding == expected)
            // The room must be at most 512 chars and contain no slash.
            require(room.length <= 512 && !room.contains('/'))
            // The provider must be registered before sending so that the reply parses into
            // AudioCommerceIq.
            register()
            val iq = AudioCommerceIq(
                operation = operation,
                room = room,
                receiptId = id,
                action = action
            ).apply {
                // A request that carries an action map is sent as set; one without is sent as get.
                type = if (action == null) IQ.Type.get else IQ.Type.set
                to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
            }
            // runInterruptible lets coroutine cancellation interrupt the blocking wait. An error
            // reply, or no reply within 15,000 ms, throws.
            val result = runInterruptible {
                connection.createStanzaCollectorAndSend(iq).nextResultOrThrow<AudioCommerceIq>(15_000L)
            }
            // The reply only counts if the connection and account are still the ones it was sent on.
            check(manager.connection === connection && binding(manager) == binding)
            val response = requireNotNull(result.response)
            // The reply must report version 1 and echo the host and account of the binding it was
            // sent under.
            require(
                response.root["version"] == "1" &&
                    response.root["host"] == binding.host &&
                    response.root["account"] == binding.account
            )
            response
        }

    }
}
