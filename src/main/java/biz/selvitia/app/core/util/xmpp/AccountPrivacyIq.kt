/*
 * Builds and parses a Smack IQ "query" in its own namespace for reading or changing account
 * privacy settings. query makes a read request with an optional target attribute; update sends one
 * settings element with the lock flags and the revision the change expects. Provider, registered
 * once through registerProvider, turns the reply into an IQ carrying the decoded policy and a flag
 * telling whether account settings were present. decodeSettings does the strict boolean checks
 * shared by parsing.
 */
package biz.selvitia.app.core.util.xmpp

import androidx.compose.runtime.internal.StabilityInferred
import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * target and update are used only for outgoing requests; policy and accountSettingsPresent are
 * filled only by Provider.
 */
@StabilityInferred(parameters = 0)
class AccountPrivacyIq private constructor(
    private val target: String? = null,
    private val update: AccountPrivacy? = null,
    val policy: AccountPrivacy? = null,
    val accountSettingsPresent: Boolean = false,
) : IQ("query", NAMESPACE) {

    override fun getIQChildElementBuilder(xml: IQ.IQChildElementXmlStringBuilder): IQ.IQChildElementXmlStringBuilder? {
        if (target != null) xml.attribute("target", target)
        val value = update
        // Without an update the query goes out as an empty element, carrying at most the target
        // attribute.
        if (value == null) {
            xml.setEmptyElement()
            return xml
        }
        // An update needs a revision: checkNotNull throws IllegalStateException when it is null.
        xml.rightAngleBracket().halfOpenElement("settings")
            .attribute("additions-locked", value.additionsLocked.toString())
            .attribute("room-private-locked", value.roomPrivateLocked.toString())
            .attribute("expected-revision", checkNotNull(value.revision))
        val expected = value.captureProtected
        // capture-protected is left out entirely when the policy has no value for it.
        if (expected != null) xml.attribute("capture-protected", expected.toString())
        xml.closeEmptyElement()
        return xml
    }

    companion object {
        const val NAMESPACE = "selvitia:privacy:1"

        private val registered = AtomicBoolean(false)
        fun query(target: String? = null) = AccountPrivacyIq(target = target)
        fun update(policy: AccountPrivacy) = AccountPrivacyIq(update = policy)
        fun registerProvider() {
            // compareAndSet makes sure the provider is added only once, even when called from
            // several threads.
            if (registered.compareAndSet(false, true)) {
                ProviderManager.addIQProvider("query", NAMESPACE, Provider())
            }
        }

        internal fun decodeSettings(
            namespace: String,
            additions: String?,
            room: String?,
            canAdd: String?,
        ): AccountPrivacy? {
            // Only the exact strings "true" and "false" are accepted, so a room value of "TRUE" or
            // "1" gives null. A missing additions flag defaults to locked, a malformed one gives
            // null, and can-add is true only for exactly "true".
            if (namespace != NAMESPACE || room == null) return null
            val roomLocked = room.toBooleanStrictOrNull() ?: return null
            val additionsLocked = additions?.toBooleanStrictOrNull()
            if (additions != null && additionsLocked == null) return null
            return AccountPrivacy(additionsLocked ?: true, roomLocked, canAdd == "true")
        }
    }

    class Provider : IQProvider<AccountPrivacyIq>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): AccountPrivacyIq? {
            var policy: AccountPrivacy? = null
            var accountDeclared = false
            while (true) {
                when (parser.next()) {
                    // Only settings in this namespace are read; if several arrive, the last one
                    // wins.
                    XmlPullParser.Event.START_ELEMENT -> if (parser.name == "settings" && parser.namespace == NAMESPACE) {
                        val additions = parser.getAttributeValue("", "additions-locked")
                        val decoded = decodeSettings(
                            parser.namespace,
                            additions,
                            parser.getAttributeValue("", "room-private-locked"),
                            parser.getAttributeValue("", "can-add"),
                        )
                        // The revision becomes null when it is absent, not a number, or negative.
                        val revision = parser.getAttributeValue("", "revision")?.toLongOrNull()?.takeIf { it >= 0 }
                        val raw = parser.getAttributeValue("", "capture-protected")
                        // A malformed capture-protected value makes parsing throw instead of
                        // yielding a policy.
                        if (raw != null && raw.toBooleanStrictOrNull() == null) {
                            throw IllegalStateException("Check failed.")
                            return null
                        }
                        policy = decoded?.copy(
                            revision = revision,
                            captureProtected = raw?.toBooleanStrictOrNull(),
                        )
                        // Account settings count as present only when the additions flag was sent explicitly
                        accountDeclared = policy != null && additions != null
                    }
                    // Reaching the closing tag of the query element ends parsing.
                    XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) {
                        return AccountPrivacyIq(policy = policy, accountSettingsPresent = accountDeclared)
                    }
                    // A stream that ends early still returns whatever was decoded.
                    XmlPullParser.Event.END_DOCUMENT -> return AccountPrivacyIq(policy = policy, accountSettingsPresent = accountDeclared)
                    else -> Unit
                }
            }
        }
    }
}
