/*
 * Turns a feature-policy reply into effective access for the two feature ids and, for admin
 * replies, an admin policy with per-account exceptions. Root attributes are read first, while the
 * parser still sits on the query start tag. A loop then walks events up to the matching end tag.
 * It acts only on direct children in the policy namespace and builds the result when it reaches
 * that end tag.
 */
package biz.selvitia.app.features.featurepolicy

import java.util.ArrayList
import kotlin.collections.setOf
import kotlin.text.toLongOrNull
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.xml.XmlPullParser

/** Parses feature policy results; child elements outside the policy namespace are skipped, an incomplete document fails. */
internal class PrivacyFeaturesIqProvider : IQProvider<PrivacyFeaturesIq>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment): PrivacyFeaturesIq {
        // Attributes are looked up with an empty namespace, so only unprefixed attributes count.
        fun XmlPullParser.attr(name: String): String? = getAttributeValue("", name)
        val admin = parser.attr("admin") == "true"
        val adminFeature = parser.attr("feature")
        val adminVisible = parser.attr("visible") == "true"
        val adminEnabled = parser.attr("enabled") == "true"
        // A missing, non-numeric or negative revision becomes 0, e.g. "-3" gives 0 and "12" gives
        // 12.
        val adminRevision = parser.attr("revision")?.toLongOrNull()?.takeIf { it >= 0L } ?: 0L
        var view = FeatureAccess()
        var capture = FeatureAccess()
        val exceptions = ArrayList<FeatureException>()
        while (true) {
            val event = parser.next()
            // Reaching the end of the document before the closing tag throws an
            // IllegalStateException.
            if (event == XmlPullParser.Event.END_DOCUMENT) error("Incomplete feature policy")
            // The depth returns to initialDepth only at the query's own end tag.
            if (event == XmlPullParser.Event.END_ELEMENT && parser.depth == initialDepth) {
                return PrivacyFeaturesIq(
                    effective = PrivacyFeaturePolicy(view, capture),
                    admin = adminFeature?.takeIf { admin && it in setOf("view-once", "capture") }?.let {
                        FeatureAdminPolicy(it, adminVisible, adminEnabled, adminRevision, exceptions)
                    },
                )
            }
            // Text, nested descendants and children in other namespaces are skipped.
            if (event != XmlPullParser.Event.START_ELEMENT || parser.depth != initialDepth + 1 || parser.namespace != PrivacyFeaturesIq.NS) continue
            when (parser.name) {
                "feature" -> {
                    val revision = parser.attr("revision")?.toLongOrNull()?.takeIf { it >= 0L }
                    // A feature without a valid non-negative revision falls back to default access
                    // and ignores its flags, e.g. revision "-1" with visible "true" still yields
                    // FeatureAccess().
                    val value = if (revision != null) FeatureAccess(parser.attr("visible") == "true", parser.attr("enabled") == "true") else FeatureAccess()
                    // Unknown ids are ignored, and a repeated id overwrites the earlier value.
                    when (parser.attr("id")) {
                        "view-once" -> view = value
                        "capture" -> capture = value
                    }
                }
                "account" -> if (exceptions.size < 500) {
                    // At most 500 exceptions are kept and later accounts are dropped. A missing
                    // jid becomes an empty string, and missing flags become "inherit".
                    exceptions += FeatureException(
                        parser.attr("jid").orEmpty(),
                        parser.attr("visible") ?: "inherit",
                        parser.attr("enabled") ?: "inherit",
                    )
                }
            }
        }
    }
}
