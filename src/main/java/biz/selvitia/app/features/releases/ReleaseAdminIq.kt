/*
 * Reads or changes a server-side release policy through a custom IQ "query" element sent to the
 * connection's domain JID. request first checks that the connection is authenticated as the
 * "owner" account of its service domain. It then registers the reply parser and sends the IQ,
 * carrying its attrs as attributes, and waits for the result. The registered provider builds a
 * ReleaseSnapshot from the reply's attributes, and request returns that snapshot.
 */
package biz.selvitia.app.features.releases

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import org.jxmpp.jid.impl.JidCreate
import biz.selvitia.app.data.xmpp.bareUserJid

/**
 * attrs become attributes of the outgoing element; snapshot is set only on instances built by the
 * parser from a reply.
 */
class ReleaseAdminIq(
    private val attrs: Map<String, String> = emptyMap(),
    val snapshot: ReleaseSnapshot? = null,
) : IQ("query", NS) {

    override fun getIQChildElementBuilder(
        xml: IQChildElementXmlStringBuilder,
    ): IQChildElementXmlStringBuilder {
        attrs.forEach { (key, value) -> xml.attribute(key, value) }
        // The element has no children, because all data travels as attributes.
        xml.setEmptyElement()
        return xml
    }

    companion object {
        const val NS = "selvitia:version-admin:1"

        @Synchronized
        fun register() {
            // The check keeps a second call from adding the provider again, and @Synchronized
            // stops two threads from both passing the check.
            if (ProviderManager.getIQProvider("query", NS) != null) return
            ProviderManager.addIQProvider(
                "query",
                NS,
                object : IQProvider<ReleaseAdminIq>() {
                    override fun parse(
                        parser: XmlPullParser,
                        depth: Int,
                        env: XmlEnvironment,
                    ): ReleaseAdminIq {
                        // A missing or non-integer numeric attribute throws, while a missing
                        // string becomes empty; flags are true only for the exact text "true".
                        val snapshot = ReleaseSnapshot(
                            revision = text(parser, "revision").toLong(),
                            stableCode = number(parser, "stable-code"),
                            stableName = text(parser, "stable-name"),
                            hardCode = number(parser, "hard-code"),
                            recommendedCode = number(parser, "recommended-code"),
                            maintenance = text(parser, "maintenance").yes(),
                            securityLock = text(parser, "security-lock").yes(),
                            betaCode = number(parser, "beta-code"),
                            betaName = text(parser, "beta-name"),
                            verified = text(parser, "beta-verified").yes(),
                            canRestore = text(parser, "can-restore").yes(),
                        )
                        // Skip to the end of this element.
                        while (parser.next() != XmlPullParser.Event.END_ELEMENT || parser.depth != depth) {}
                        return ReleaseAdminIq(snapshot = snapshot)
                    }
                },
            )
        }

        suspend fun request(
            conn: AbstractXMPPConnection,
            attrs: Map<String, String> = emptyMap(),
        ): ReleaseSnapshot = withContext(Dispatchers.IO) {
            // Only the bare JID owner@<service domain> may proceed.
            if (!conn.isAuthenticated || conn.bareUserJid() != "owner@${conn.xmppServiceDomain}") {
                error("Check failed.")
            }
            register()
            val iq = ReleaseAdminIq(attrs).apply {
                // An empty attrs map sends a read (get), and any attributes make it a set.
                type = if (attrs.isEmpty()) IQ.Type.get else IQ.Type.set
                to = JidCreate.domainBareFrom(conn.xmppServiceDomain)
            }
            val res = conn
                .createStanzaCollectorAndSend(iq)
                .nextResultOrThrow<ReleaseAdminIq>(12_000L)
            // A result without a parsed snapshot is treated as a failure.
            res.snapshot ?: error("Missing release policy")
        }

        private fun text(parser: XmlPullParser, name: String): String =
            parser.getAttributeValue("", name).orEmpty()

        private fun number(parser: XmlPullParser, name: String): Int =
            text(parser, name).toIntOrNull() ?: error("Invalid policy field: $name")

        private fun String.yes(): Boolean = this == "true"
    }
}
