/*
 * Parses a call-privacy IQ payload into a CallPrivacyIq and throws on anything outside a strict
 * shape. One settings element gives the audience mode and a revision, and peer elements nested
 * under it add JIDs. The loop ends when the parser returns to its starting depth.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.xml.XmlPullParser

internal class CallPrivacyIqProvider : IQProvider<CallPrivacyIq>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): CallPrivacyIq? {
        val peers = LinkedHashSet<String>()
        var audience: CallAudience? = null
        var revision: Long? = null
        var exactRevision = false
        while (true) {
            when (parser.next()) {
                XmlPullParser.Event.START_ELEMENT -> {
                    require(parser.namespace == "selvitia:call-privacy:1")
                    when (parser.name) {
                        "settings" -> {
                            // Settings must sit directly under the IQ element and appear once. It
                            // must have exactly two attributes: mode plus either revision or
                            // expected-revision.
                            require(parser.depth == initialDepth + 1 && audience == null && parser.attributeCount == 2)
                            audience = CallAudience.entries
                                .single { it.wire == parser.getAttributeValue("", "mode") }
                            // An expected-revision attribute marks the settings as a proposed
                            // change, which later leaves the policy null.
                            exactRevision = parser.getAttributeValue("", "expected-revision") != null
                            revision = requireNotNull(
                                (parser.getAttributeValue("", "revision")
                                    ?: parser.getAttributeValue("", "expected-revision"))
                                    ?.toLongOrNull(),
                            )
                            require(revision >= 0)
                        }

                        "peer" -> {
                            // A peer is accepted only one level below settings and only after
                            // settings has been read. It must have a single attribute, and at most
                            // 100 peers are allowed.
                            require(
                                parser.depth == initialDepth + 2 && audience != null && parser.attributeCount == 1 &&
                                    peers.size < 100,
                            )
                            val jid = requireNotNull(parser.getAttributeValue("", "jid"))
                            // A repeated JID fails because add returns false, and so does one
                            // longer than 512 characters.
                            require(jid.length <= 512 && peers.add(jid))
                        }

                        else -> error("invalid_call_privacy")
                    }
                }

                XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) break
                // Running out of input before the closing element is an error, not an empty
                // result.
                XmlPullParser.Event.END_DOCUMENT -> error("incomplete_call_privacy")
                else -> Unit
            }
        }
        // Only settings carrying a committed revision yield a policy; an expected revision does not.
        val policy = if (!exactRevision && audience != null) {
            CallPrivacyPolicy(
                audience = audience,
                peers = peers,
                revision = requireNotNull(revision),
            )
        } else {
            null
        }
        return CallPrivacyIq(policy = policy)
    }
}
