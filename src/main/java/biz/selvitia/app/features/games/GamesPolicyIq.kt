/*
 * Reads or changes the games policy through an XMPP IQ sent to the server domain. A get carries no
 * attributes, while a set carries the new enabled and revision values. GamesPolicyIqProvider
 * parses the reply, and the reply's policy is returned.
 */
package biz.selvitia.app.features.games

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.ProviderManager
import org.jxmpp.jid.impl.JidCreate

class GamesPolicyIq(
    private val update: GamesPolicy? = null,
    val policy: GamesPolicy = GamesPolicy(),
) : IQ("query", NS) {
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        update?.let {
            xml.attribute("enabled", it.enabled)
            xml.attribute("revision", it.revision)
        }
        xml.setEmptyElement()
        return xml
    }

    companion object {
        const val NS = "selvitia:games:1"

        @Synchronized
        fun register() {
            // The lock and the null check make repeated calls register the provider only once.
            if (ProviderManager.getIQProvider("query", NS) == null)
                ProviderManager.addIQProvider("query", NS, GamesPolicyIqProvider())
        }

        /**
         * Runs on the IO dispatcher. It throws when the connection is not authenticated, on an
         * error reply, or when no reply arrives within 12 seconds.
         */
        suspend fun request(conn: AbstractXMPPConnection, update: GamesPolicy? = null): GamesPolicy = withContext(Dispatchers.IO) {
            check(conn.isAuthenticated)
            register()
            conn.createStanzaCollectorAndSend(GamesPolicyIq(update).apply {
                type = if (update == null) IQ.Type.get else IQ.Type.set
                to = JidCreate.domainBareFrom(conn.xmppServiceDomain)
            }).nextResultOrThrow<GamesPolicyIq>(12_000L).policy
        }
    }
}
