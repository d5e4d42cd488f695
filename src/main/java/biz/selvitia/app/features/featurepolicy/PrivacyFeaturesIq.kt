/*
 * Builds, sends and receives the feature-policy query IQ, an element named query in this
 * namespace. Its constructor fields feed the outgoing XML. The reply fills effective and admin
 * through the provider that register() installs. request() is the entry point: it registers the
 * provider, picks get or set, sends the query to the server domain, waits for the reply and checks
 * that the session is unchanged.
 */
package biz.selvitia.app.features.featurepolicy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.ProviderManager
import org.jxmpp.jid.impl.JidCreate

class PrivacyFeaturesIq(
    private val adminFeature: String? = null,
    private val settings: Map<String, String>? = null,
    val effective: PrivacyFeaturePolicy = PrivacyFeaturePolicy(),
    val admin: FeatureAdminPolicy? = null,
) : IQ("query", NS) {
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // The admin attributes belong to the query element itself, so they are written before
        // either branch closes its start tag.
        if (adminFeature != null) xml.attribute("admin", true).attribute("feature", adminFeature)
        // With no settings, the query is written as a self-closing element.
        val values = settings ?: run {
            xml.setEmptyElement()
            return xml
        }
        xml.rightAngleBracket()
        xml.halfOpenElement("settings")
        // Each map entry becomes one attribute of a single empty settings child, e.g. two entries
        // give one settings element with two attributes.
        values.forEach { (name, value) -> xml.attribute(name, value) }
        xml.closeEmptyElement()
        return xml
    }

    companion object {
        const val NS = "selvitia:feature-policy:1"

        @Synchronized
        fun register() {
            // This runs under the companion lock, so concurrent callers add the provider at most
            // once; any provider already present for this element and namespace is kept.
            if (ProviderManager.getIQProvider("query", NS) == null) ProviderManager.addIQProvider("query", NS, PrivacyFeaturesIqProvider())
        }

        suspend fun request(
            conn: AbstractXMPPConnection,
            feature: String? = null,
            settings: Map<String, String>? = null,
        ): PrivacyFeaturesIq = withContext(Dispatchers.IO) {
            check(conn.isAuthenticated)
            val jid = conn.user.asBareJid()
            register()
            val iq = PrivacyFeaturesIq(feature, settings).apply {
                // Passing settings turns the request into a set, while a null map reads the policy
                // with a get.
                type = if (settings == null) IQ.Type.get else IQ.Type.set
                to = JidCreate.domainBareFrom(conn.xmppServiceDomain)
            }
            // This waits up to 12,000 ms. An error reply or a timeout throws instead of returning.
            val result = conn.createStanzaCollectorAndSend(iq).nextResultOrThrow<PrivacyFeaturesIq>(12_000)
            // A reply that arrives after logout or after a switch to another account is rejected,
            // so no result is handed back under a different bare JID.
            check(conn.isAuthenticated && conn.user.asBareJid() == jid)
            result
        }
    }
}
