/*
 * Builds and reads the XMPP IQ that lists and changes audio nodes: a get with an empty query
 * fetches a snapshot, and a set carries exactly one lifecycle, add or configure change. request
 * checks that the captured admin binding still matches the live connection, registers the response
 * provider, sends, waits for the reply and checks the binding again before returning. The provider
 * collects the root attributes and the direct node children as string maps, and parseSnapshot
 * turns them into typed rows under strict shape rules. Any rule break throws through require,
 * check or error instead of returning partial data.
 */
package biz.selvitia.app.features.audio

import biz.selvitia.app.features.admin.requireBoundAdminRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import org.jxmpp.jid.impl.JidCreate

/**
 * Outgoing instances carry at most one of change, add or configure; instances built by the
 * provider carry only snapshot.
 */
internal class AudioNodeAdminIq(
    val snapshot: AudioNodeAdminSnapshot? = null,
    private val change: AudioNodeLifecycleChange? = null,
    private val add: AudioNodeAddChange? = null,
    private val configure: AudioNodeConfigureChange? = null,
) : IQ("query", NS) {

    override fun getIQChildElementBuilder(
        xml: IQChildElementXmlStringBuilder,
    ): IQChildElementXmlStringBuilder? {
        // Two or more changes throw IllegalArgumentException; none gives an empty query element,
        // which is the get form.
        val selected = listOfNotNull(change, add, configure)
        require(selected.size <= 1)
        if (selected.isEmpty()) {
            xml.setEmptyElement()
            return xml
        }
        change?.let {
            // The change is checked again here, so an IQ built directly still cannot serialize a
            // bad id or a negative revision.
            require(idPattern.matches(it.id) && it.expectedRevision >= 0L)
            // Closes the query start tag so the child element can follow it.
            xml.rightAngleBracket()
            xml.halfOpenElement("lifecycle")
            xml.attribute("id", it.id)
            xml.attribute("expected-revision", it.expectedRevision)
            xml.attribute("value", it.lifecycle.wire)
            xml.closeEmptyElement()
            return xml
        }
        // add-node and configure-node carry the same seven attributes and differ only in the
        // element name.
        add?.let {
            xml.rightAngleBracket()
            xml.halfOpenElement("add-node")
            xml.attribute("id", it.id)
            xml.attribute("expected-revision", it.expectedRevision)
            xml.attribute("ws-url", it.wsUrl)
            xml.attribute("api-url", it.apiUrl)
            xml.attribute("weight", it.weight)
            xml.attribute("audio-stage", it.audioStage)
            xml.attribute("voice-call", it.voiceCall)
            xml.closeEmptyElement()
            return xml
        }
        // change and add are both null here and selected is not empty, so configure is the one
        // that is set.
        val update = requireNotNull(configure)
        xml.rightAngleBracket()
        xml.halfOpenElement("configure-node")
        xml.attribute("id", update.id)
        xml.attribute("expected-revision", update.expectedRevision)
        xml.attribute("ws-url", update.wsUrl)
        xml.attribute("api-url", update.apiUrl)
        xml.attribute("weight", update.weight)
        xml.attribute("audio-stage", update.audioStage)
        xml.attribute("voice-call", update.voiceCall)
        xml.closeEmptyElement()
        return xml
    }

    companion object {
        const val NS = "selvitia:audio:nodes:admin:1"
        private val idPattern = Regex("^[a-z0-9][a-z0-9_-]{0,31}$")

        /**
         * Synchronized so two callers cannot both see no provider and add it twice; after the
         * first call this returns at once.
         */
        @Synchronized
        fun register() {
            if (ProviderManager.getIQProvider("query", NS) != null) return
            ProviderManager.addIQProvider(
                "query",
                NS,
                object : IQProvider<AudioNodeAdminIq>() {
                    override fun parse(
                        parser: XmlPullParser,
                        initialDepth: Int,
                        xmlEnvironment: XmlEnvironment,
                    ): AudioNodeAdminIq {
                        // At most 5 root attributes, not counting xmlns; parseSnapshot then
                        // demands exactly four.
                        val root = attributes(parser, 5)
                        val rows = mutableListOf<Map<String, String>>()
                        while (true) {
                            when (parser.next()) {
                                XmlPullParser.Event.START_ELEMENT -> {
                                    // Only direct children are validated; deeper elements are skipped.
                                    if (parser.getDepth() == initialDepth + 1) {
                                        // Every direct child must be a node in this namespace,
                                        // with at most 32 rows of up to 10 attributes each.
                                        require(parser.getNamespace() == NS && parser.getName() == "node")
                                        require(rows.size < 32)
                                        rows += attributes(parser, 10)
                                    }
                                }

                                XmlPullParser.Event.END_ELEMENT -> {
                                    // An end tag at the starting depth is the closing query tag;
                                    // text and other events are skipped.
                                    if (parser.getDepth() == initialDepth) {
                                        return AudioNodeAdminIq(parseSnapshot(root, rows))
                                    }
                                }

                                // The stream ended before the query closed.
                                XmlPullParser.Event.END_DOCUMENT -> error(
                                    "Incomplete audio node response",
                                )

                                else -> Unit
                            }
                        }
                    }
                },
            )
        }

        /**
         * captured is the binding the caller began with, and current reads the live one; the two
         * must be equal both before sending and after the reply.
         */
        suspend fun request(
            connection: AbstractXMPPConnection,
            captured: AudioAdminBinding,
            current: () -> AudioAdminBinding?,
            change: AudioNodeLifecycleChange? = null,
            add: AudioNodeAddChange? = null,
            configure: AudioNodeConfigureChange? = null,
        ): AudioNodeAdminSnapshot = withContext(
            Dispatchers.IO,
        ) {
            requireBoundAdminRequest()
            // The binding's host must be the connection's service domain and its account the bare
            // JID of the logged-in user.
            require(
                connection.isAuthenticated &&
                    current() == captured &&
                    captured.host == connection.xmppServiceDomain.toString() &&
                    captured.account == connection.user?.asBareJid()?.toString(),
            )
            // Only the lifecycle change is checked before sending; serialization checks it again.
            if (change != null) {
                require(change.expectedRevision >= 0L && idPattern.matches(change.id))
            }
            require(listOfNotNull(change, add, configure).size <= 1)
            register()
            val request = AudioNodeAdminIq(
                change = change,
                add = add,
                configure = configure,
            ).apply {
                // Type is get when no change is given and set otherwise, and the IQ goes to the
                // service domain.
                type = if (change == null && add == null && configure == null) Type.get else Type.set
                to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
            }
            // nextResultOrThrow throws on an error reply, or on no reply within 12,000 ms.
            val response = connection.createStanzaCollectorAndSend(request)
                .nextResultOrThrow<AudioNodeAdminIq>(12_000)
            // The binding may have changed while waiting for the reply.
            check(
                connection.isAuthenticated &&
                    current() == captured &&
                    connection.user?.asBareJid()?.toString() == captured.account,
            )
            // The reply must describe the same host the binding was captured for.
            requireNotNull(response.snapshot).also { require(it.host == captured.host) }
        }

        /**
         * The map keeps attribute order. A repeated name fails because put returns the earlier
         * value, and with limit 5 a sixth attribute fails because size is already 5.
         */
        private fun attributes(
            parser: XmlPullParser,
            limit: Int,
        ): Map<String, String> {
            val values = linkedMapOf<String, String>()
            for (index in 0 until parser.getAttributeCount()) {
                val name = parser.getAttributeName(index)
                val value = parser.getAttributeValue(index)
                if (name == "xmlns") continue
                require(name.length <= 64 && value.length <= 512)
                require(values.size < limit && values.put(name, value) == null)
            }
            return values
        }

        internal fun parseSnapshot(
            root: Map<String, String>,
            rows: List<Map<String, String>>,
        ): AudioNodeAdminSnapshot {
            // Any key missing or extra fails, as does any version other than "1".
            require(
                root.keys == setOf("version", "host", "revision", "server-time") &&
                    root["version"] == "1",
            )
            val host = domain(requireNotNull(root["host"]))
            val revision = number(root, "revision")
            val serverTime = number(root, "server-time")
            require(rows.size <= 32)
            // Each row must have exactly these nine keys, no more and no fewer.
            val parsed = rows.map { row ->
                require(
                    row.keys ==
                        setOf(
                            "id",
                            "ws-url",
                            "api-url",
                            "lifecycle",
                            "weight",
                            "features",
                            "hosts",
                            "ready",
                            "checked-at",
                        ),
                )
                val id = requireNotNull(row["id"]).also { require(idPattern.matches(it)) }
                // Weight must be within 1..100. Each feature must match exactly one wire id, and
                // the row's hosts must include the snapshot host. ready accepts only the exact
                // strings "true" and "false".
                AudioNodeAdminRow(
                    id = id,
                    wsUrl = secureUrl(row, "ws-url", "wss://"),
                    apiUrl = secureUrl(row, "api-url", "https://"),
                    lifecycle = AudioNodeLifecycle.entries.singleOrNull {
                        // An unknown lifecycle value, or one that matches more than one entry,
                        // ends in error("lifecycle").
                        it.wire == row["lifecycle"]
                    } ?: error("lifecycle"),
                    weight = number(row, "weight").toInt().also { require(it in 1..100) },
                    // Feature ids are sent with '_' in place of '-'.
                    features = csv(row, "features").map { value ->
                        AudioFeature.entries.single { it.wireId.replace('-', '_') == value }
                    }.toSet(),
                    hosts = csv(row, "hosts").map(::domain).toSet()
                        .also { require(host in it) },
                    ready = when (row["ready"]) {
                        "true" -> true
                        "false" -> false
                        else -> error("ready")
                    },
                    checkedAt = number(row, "checked-at"),
                )
            }
            // Two rows with the same id reject the whole snapshot.
            require(parsed.map { it.id }.distinct().size == parsed.size)
            return AudioNodeAdminSnapshot(host, revision, serverTime, parsed)
        }

        private fun csv(row: Map<String, String>, key: String): List<String> {
            // "a,,b" yields a blank middle item and fails, an empty string yields one blank item
            // and fails, and "a,a" fails as a duplicate.
            val values = requireNotNull(row[key]).split(',')
            require(values.isNotEmpty() && values.size <= 32 && values.all { it.isNotBlank() })
            return values.also { require(it.distinct().size == it.size) }
        }

        /**
         * "7" gives 7, "-1" parses but fails the non-negative rule, and "x" or a missing key fails
         * requireNotNull.
         */
        private fun number(row: Map<String, String>, key: String): Long =
            requireNotNull(row[key]?.toLongOrNull()).also { require(it >= 0L) }

        private fun secureUrl(row: Map<String, String>, key: String, prefix: String): String {
            val value = requireNotNull(row[key])
            require(value.length <= 512 && value.startsWith(prefix) && '@' !in value)
            return value
        }

        /**
         * Only the shape is checked: blank values, values over 255 characters and values with '/'
         * or '@' are rejected, and the value is returned unchanged.
         */
        private fun domain(value: String): String =
            value.also {
                require(it.isNotBlank() && it.length <= 255 && '/' !in it && '@' !in it)
            }
    }
}
