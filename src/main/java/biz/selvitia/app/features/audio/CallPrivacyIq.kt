/*
 * Fetches or replaces the signed-in user's call privacy policy through a custom IQ sent to the
 * XMPP service domain, and installs the parser for the replies. request() checks the session,
 * validates any update, registers the provider, sends a get or set, waits up to 15 seconds, then
 * validates the returned policy. Outgoing stanzas serialize `update`, while parsed replies carry
 * only `policy`.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import org.jxmpp.jid.impl.JidCreate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext


class CallPrivacyIq(
    private val update: CallPrivacyPolicy? = null,
    val policy: CallPrivacyPolicy? = null,
) : IQ("query", NS) {
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // A get has no update, so the query is sent as an empty element.
        val update = update ?: return xml.apply { setEmptyElement() }
        xml.rightAngleBracket().halfOpenElement("settings").attribute("mode", update.audience.wire)
            .attribute("expected-revision", update.revision).rightAngleBracket()
        // Sorting makes the same peer set always serialize in the same order.
        update.peers.sorted().forEach { peer ->
            xml.halfOpenElement("peer").attribute("jid", peer).closeEmptyElement()
        }
        xml.closeElement("settings")
        return xml
    }

    companion object {
        const val NS = "selvitia:call-privacy:1"

        /**
         * Check-then-add under the lock keeps concurrent callers from registering the provider
         * twice.
         */
        @Synchronized fun register() {
            if (ProviderManager.getIQProvider("query", NS) != null) return
            ProviderManager.addIQProvider("query", NS, object : IQProvider<CallPrivacyIq>() {
                override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): CallPrivacyIq {
                    var audience: CallAudience? = null
                    var revision: Long? = null
                    val peers = LinkedHashSet<String>()
                    // settings carrying expected-revision yield no policy
                    var isEmpty = false
                    loop@while (true) {
                        when (parser.next()) {
                            XmlPullParser.Event.START_ELEMENT -> {
                                require(parser.namespace == NS)
                                when (parser.name) {
                                    "settings" -> {
                                        // settings must be a direct child, occur once and carry
                                        // exactly two attributes: mode plus revision or
                                        // expected-revision.
                                        require(parser.depth == initialDepth + 1 && audience == null && parser.attributeCount == 2)
                                        // single() throws unless exactly one audience has this
                                        // wire value.
                                        audience = CallAudience.entries.single { it.wire == parser.getAttributeValue("", "mode") }
                                        isEmpty = parser.getAttributeValue("", "expected-revision") != null
                                        // revision wins over expected-revision; a non-numeric
                                        // value becomes null and fails just below, and "-1" fails
                                        // the sign check.
                                        revision = (parser.getAttributeValue("", "revision") ?: parser.getAttributeValue("", "expected-revision"))?.toLongOrNull()
                                        require(requireNotNull(revision) >= 0)
                                    }
                                    "peer" -> {
                                        // peer is only accepted inside settings, capped at 100
                                        // entries.
                                        require(parser.depth == initialDepth + 2 && audience != null && parser.attributeCount == 1 && peers.size < 100)
                                        val jid = requireNotNull(parser.getAttributeValue("", "jid"))
                                        // add() returns false for a repeated jid, so duplicates
                                        // reject the whole reply.
                                        require(jid.length <= 512 && peers.add(jid))
                                    }
                                    else -> error("invalid_call_privacy")
                                }
                            }
                            // Only the closing tag of the query ends the loop; nested end tags are
                            // skipped.
                            XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) break@loop
                            XmlPullParser.Event.END_DOCUMENT -> error("incomplete_call_privacy")
                            else -> {}
                        }
                    }
                    // A query with no settings element also yields a null policy.
                    val parsedPolicy = if (!isEmpty && audience != null) CallPrivacyPolicy(audience, peers, requireNotNull(revision)) else null
                    return CallPrivacyIq(policy = parsedPolicy)
                }
            })
        }

        suspend fun request(
            connection: AbstractXMPPConnection,
            owner: String,
            current: () -> Boolean,
            update: CallPrivacyPolicy? = null,
        ): CallPrivacyPolicy = withContext(Dispatchers.IO) {
            // current() lets the caller drop stale requests; it is checked again after the wait.
            check(current() && connection.isAuthenticated && connection.user?.asBareJid()?.toString() == owner)
            update?.validate(connection.xmppServiceDomain.toString(), owner)
            register()
            val request = CallPrivacyIq(update = update).apply {
                type = if (update == null) Type.get else Type.set
                to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
            }
            val collector = connection.createStanzaCollectorAndSend(request)
            val response = try {
                // runInterruptible lets coroutine cancellation interrupt the blocking wait, which
                // throws on an error reply or timeout.
                runInterruptible { collector.nextResultOrThrow<CallPrivacyIq>(15_000) }
            } finally {
                // The collector is removed whether the wait succeeds or throws.
                collector.cancel()
            }
            check(current())
            // A reply that parsed to no policy fails here.
            requireNotNull(response.policy).also {
                it.validate(connection.xmppServiceDomain.toString(), owner)
            }
        }
    }
}
