/*
 * Builds and parses the custom "query" IQ in the selvitia:audio:admin:1 namespace, which reads or
 * changes the audio feature admin state for the connected server. request() checks the connection
 * and the captured admin binding, registers the provider, and sends either a get or a set carrying
 * one policy or target change. It then waits for the reply and checks the binding again. The
 * registered provider turns the reply's query element into root, policy and target attribute maps.
 * parseSnapshot and its helpers validate those maps strictly and build an AudioAdminSnapshot; any
 * bad value throws instead of being skipped.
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
 * One type for both directions: outgoing instances carry the revision and at most one change,
 * while parsed replies carry only the snapshot.
 */
class AudioAdminIq(
    private val expectedRevision: Long? = null,
    private val policy: AudioAdminPolicy? = null,
    private val targetMutation: AudioAdminTargetMutation? = null,
    val snapshot: AudioAdminSnapshot? = null,
) :
    IQ(ELEMENT, NS) {
    /**
     * Serialises the request body: a read is an empty query element, and a change writes one
     * self-closing child element inside the query.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        val policy = this.policy
        val mutation = this.targetMutation
        if (policy == null && mutation == null) {
            xml.setEmptyElement()
            return xml
        }
        // A change always needs the snapshot revision it was based on; request() pairs the two, so
        // a null here means the class was built directly.
        val revision = requireNotNull(expectedRevision)
        // Exactly one of a policy update or a target mutation is sent.
        when {
            policy != null && mutation == null -> {
                xml.rightAngleBracket().apply {
                    halfOpenElement("policy")
                    attribute("feature", policy.feature.wireId)
                    attribute("expected-revision", revision)
                    attribute("lifecycle", policy.lifecycle.wire)
                    attribute("discovery", policy.discovery.wire)
                    attribute("usage", policy.usage.wire)
                    attribute("mode", policy.mode.wire)
                    attribute("catalog", policy.catalog.wire)
                    attribute("purchase-enabled", policy.purchaseEnabled)
                    attribute("service-enabled", policy.serviceEnabled)
                    attribute("emergency-stop", policy.emergencyStop)
                }
            }
            policy == null && mutation != null -> {
                val target = mutation.target
                xml.rightAngleBracket().apply {
                    halfOpenElement("target")
                    attribute("operation", mutation.operation.wire)
                    attribute("feature", target.feature.wireId)
                    attribute("scope", target.scope.wire)
                    attribute("target", target.target)
                    attribute("room-birth", target.roomBirth)
                    attribute("visible", target.visible.wire)
                    attribute("enabled", target.enabled.wire)
                    // A blank reason is left out entirely, not sent as an empty attribute.
                    if (mutation.reason.isNotBlank()) {
                        attribute("reason", mutation.reason)
                    }
                    attribute("expires-at", target.expiresAt)
                    attribute("expected-revision", revision)
                    attribute("expected-target-revision", target.revision)
                }
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
        // Ends the half-open child with "/>"; the query element itself is closed by the IQ
        // wrapper.
        xml.closeEmptyElement()
        return xml
    }

    companion object {
        const val NS = "selvitia:audio:admin:1"
        private const val ELEMENT = "query"
        /**
         * Limits for every attribute read by attributes(); any longer name or value rejects the
         * whole reply.
         */
        private const val MAX_VALUE_LENGTH = 512
        private const val MAX_NAME_LENGTH = 64

        /**
         * Idempotent: the lock stops two callers from both passing the null check and adding the
         * provider twice.
         */
        @Synchronized
        fun register() {
            if (ProviderManager.getIQProvider(ELEMENT, NS) != null) return
            ProviderManager.addIQProvider(ELEMENT, NS, object : IQProvider<AudioAdminIq>() {
                override fun parse(
                    parser: XmlPullParser,
                    depth: Int,
                    xmlEnvironment: XmlEnvironment?,
                ): AudioAdminIq {
                    // Allows up to 4 root attributes (xmlns is not counted), though parseSnapshot
                    // later accepts only exactly version, host and revision.
                    val root = attributes(parser, 4)
                    val policies = mutableListOf<Map<String, String>>()
                    val targets = mutableListOf<Map<String, String>>()
                    while (true) {
                        when (parser.next()) {
                            XmlPullParser.Event.END_DOCUMENT -> error("Incomplete audio admin response")
                            // An END_ELEMENT back at the starting depth is the closing query tag,
                            // so every row has been collected by this point.
                            XmlPullParser.Event.END_ELEMENT -> if (parser.depth == depth) {
                                return AudioAdminIq(
                                    snapshot = parseSnapshot(root, policies, targets),
                                )
                            }
                            XmlPullParser.Event.START_ELEMENT -> {
                                // Only direct children of the query count; the walk skips elements
                                // nested deeper without reading them.
                                if (parser.depth != depth + 1) continue
                                require(parser.namespace == NS)
                                when (parser.name) {
                                    "policy" -> {
                                        // Caps the list at two entries; parseSnapshot then
                                        // requires exactly two, so a missing policy fails there.
                                        require(policies.size < 2)
                                        policies.add(attributes(parser, 10))
                                    }
                                    "target" -> {
                                        // Bounds memory at 200 target rows; a 201st row fails the
                                        // whole parse.
                                        require(targets.size < 200)
                                        targets.add(attributes(parser, 8))
                                    }
                                    else -> error("Unexpected audio admin row")
                                }
                            }
                            else -> Unit
                        }
                    }
                }
            })
        }

        /**
         * Copies an element's attributes into an insertion-ordered map and skips xmlns. It rejects
         * duplicate names, oversize entries and too many entries. With maximumRows 4, a fifth
         * non-xmlns attribute fails because the map already holds 4.
         */
        private fun attributes(parser: XmlPullParser, maximumRows: Int): Map<String, String> {
            val values = linkedMapOf<String, String>()
            repeat(parser.attributeCount) { index ->
                val name = parser.getAttributeName(index)
                val value = parser.getAttributeValue(index)
                if (name != "xmlns") {
                    require(
                        name.length <= MAX_NAME_LENGTH && value.length <= MAX_VALUE_LENGTH &&
                            values.size < maximumRows && !values.containsKey(name),
                    )
                    values[name] = value
                }
            }
            return values
        }

        internal fun parseSnapshot(
            root: Map<String, String>,
            policies: List<Map<String, String>>,
            targets: List<Map<String, String>> = emptyList(),
        ): AudioAdminSnapshot {
            // The key set must match exactly, so a missing or extra root attribute fails, and only
            // version "1" is accepted.
            require(root.keys == setOf("version", "host", "revision") && root["version"] == "1")
            val host = requireNotNull(root["host"])
            // The host must look like a plain domain, so a value with a resource separator or a
            // local part is refused.
            require(host.isNotBlank() && host.length <= 255 && !host.contains('/') && !host.contains('@'))
            val revision = requireNotNull(root["revision"]?.toLongOrNull())
            require(revision >= 0L)
            require(policies.size == 2)
            val parsedPolicies = policies.map { parsePolicy(it) }
            // Both policies must name different features, so associateBy produces exactly two
            // entries and none is silently overwritten.
            require(parsedPolicies.map { it.feature }.distinct().size == 2)
            // Targets are checked against this host, so the host must be validated first.
            val parsedTargets = targets.map { parseTarget(host, it) }
            return AudioAdminSnapshot(
                host,
                revision,
                parsedPolicies.associateBy { it.feature },
                parsedTargets,
            )
        }

        private fun parsePolicy(values: Map<String, String>): AudioAdminPolicy {
            val names = setOf(
                "feature",
                "lifecycle",
                "discovery",
                "usage",
                "mode",
                "catalog",
                "purchase-enabled",
                "service-enabled",
                "emergency-stop",
                "policy-revision",
            )
            // Exact key set: an unknown or missing attribute fails before any value is read.
            require(values.keys == names)
            // singleOrNull yields null when no entry matches, and also when several do, so both
            // cases throw.
            val feature = AudioFeature.entries.singleOrNull {
                it.wireId == values["feature"]
            } ?: error("feature")
            val lifecycle = parseEnum(values, "lifecycle", AudioAdminLifecycle.entries.toTypedArray()) { it.wire }
            val discovery = parseEnum(values, "discovery", AudioAdminAudience.entries.toTypedArray()) { it.wire }
            val usage = parseEnum(values, "usage", AudioAdminAudience.entries.toTypedArray()) { it.wire }
            val mode = parseEnum(values, "mode", AudioAdminMode.entries.toTypedArray()) { it.wire }
            val catalog = parseEnum(values, "catalog", AudioAdminCatalog.entries.toTypedArray()) { it.wire }
            val purchase = parseFlag(values, "purchase-enabled")
            val service = parseFlag(values, "service-enabled")
            val emergency = parseFlag(values, "emergency-stop")
            // A missing, non-numeric or negative policy-revision all fail.
            val revision = requireNotNull(values["policy-revision"]?.toLongOrNull()).also { require(it >= 0L) }
            return AudioAdminPolicy(
                feature,
                lifecycle,
                discovery,
                usage,
                mode,
                catalog,
                purchase,
                service,
                emergency,
                revision,
            )
        }

        private fun parseTarget(host: String, values: Map<String, String>): AudioAdminTarget {
            require(
                values.keys == setOf(
                    "feature",
                    "scope",
                    "target",
                    "room-birth",
                    "visible",
                    "enabled",
                    "expires-at",
                    "target-revision",
                ),
            )
            val targetValue = requireNotNull(values["target"])
            // asBareJid drops any resource; the string comparison below then rejects input that
            // had a resource or was not already in the form JidCreate produces.
            val target = JidCreate.from(targetValue).asBareJid()
            val scope = parseEnum(values, "scope", AudioAdminTargetScope.entries.toTypedArray()) { it.wire }
            val domain = target.domain.toString()
            // The target must be a bare JID on this host (accounts) or on one of its subdomains (rooms).
            require(
                target.toString() == targetValue &&
                    when (scope) {
                        AudioAdminTargetScope.Account -> domain == host
                        AudioAdminTargetScope.Room -> domain.endsWith(".$host")
                    },
            )
            return AudioAdminTarget(
                feature = AudioFeature.entries.singleOrNull {
                    it.wireId == values["feature"]
                } ?: error("feature"),
                scope = scope,
                target = targetValue,
                roomBirth = requireNotNull(values["room-birth"]?.toLongOrNull()),
                visible = parseEnum(values, "visible", AudioAdminTargetFlag.entries.toTypedArray()) { it.wire },
                enabled = parseEnum(values, "enabled", AudioAdminTargetFlag.entries.toTypedArray()) { it.wire },
                expiresAt = requireNotNull(values["expires-at"]?.toLongOrNull()),
                revision = requireNotNull(values["target-revision"]?.toLongOrNull()),
            )
        }

        /**
         * Only the exact lowercase strings pass; "True", "1" or a missing value throws with the
         * attribute name as the message.
         */
        private fun parseFlag(values: Map<String, String>, name: String): Boolean =
            when (values[name]) {
                "true" -> true
                "false" -> false
                else -> throw IllegalArgumentException(name)
            }

        // Exactly one entry must carry the attribute's wire value.
        private fun <T> parseEnum(
            values: Map<String, String>,
            name: String,
            entries: Array<T>,
            wire: (T) -> String,
        ): T = requireNotNull(entries.singleOrNull { wire(it) == values[name] }) { name }

        /**
         * Runs the blocking Smack round trip on Dispatchers.IO. Every argument and binding check
         * happens before anything is sent, so a failed check sends no stanza.
         */
        suspend fun request(
            connection: AbstractXMPPConnection,
            captured: AudioAdminBinding,
            current: () -> AudioAdminBinding?,
            update: AudioAdminPolicy? = null,
            targetMutation: AudioAdminTargetMutation? = null,
            expectedRevision: Long? = null,
        ): AudioAdminSnapshot = withContext(Dispatchers.IO) {
            requireBoundAdminRequest()
            // The captured binding must describe this connection: the same service domain and the
            // same bare user JID.
            require(captured.host == connection.xmppServiceDomain.toString())
            require(
                captured.account == connection.user?.asBareJid()?.toString(),
            )
            // current() is compared with captured to be sure the binding has not changed since the
            // caller captured it.
            require(connection.isAuthenticated && current() == captured)
            // A revision is given if and only if a change is sent, so a plain read passes all
            // three arguments as null.
            require((update == null && targetMutation == null) == (expectedRevision == null))
            require(update == null || targetMutation == null)
            require(expectedRevision == null || expectedRevision >= 0L)
            // Registering before sending ensures the reply is parsed into an AudioAdminIq with a
            // snapshot.
            register()
            val response =
                connection
                    .createStanzaCollectorAndSend(
                        AudioAdminIq(
                            expectedRevision = expectedRevision,
                            policy = update,
                            targetMutation = targetMutation,
                            snapshot = null,
                        ).apply {
                            // A read goes out as get and a policy or target change as set; the
                            // body written by getIQChildElementBuilder follows the same split.
                            type = if (update == null && targetMutation == null) {
                                IQ.Type.get
                            } else {
                                IQ.Type.set
                            }
                            // Addressed to the server's own domain, not to a user or room.
                            to = JidCreate.domainBareFrom(
                                connection.xmppServiceDomain,
                            )
                        },
                    )
                    .nextResultOrThrow<AudioAdminIq>(12_000)
            // Checked again after the wait, because the connection or the binding may have changed
            // meanwhile; a mismatch throws IllegalStateException rather than returning the
            // snapshot.
            check(
                connection.isAuthenticated &&
                    current() == captured &&
                    connection.user?.asBareJid()?.toString() == captured.account,
            )
            // The snapshot must describe the host the request was bound to.
            requireNotNull(response.snapshot).also {
                require(it.host == captured.host)
            }
        }
    }
}
