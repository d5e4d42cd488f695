/*
 * Builds and parses the typed IQ `query` element in the `selvitia:distinction:1` namespace.
 * Outgoing requests come from the companion factories, which each set an action name plus
 * attributes. `getIQChildElementBuilder` writes these as one empty child element inside the query.
 * Incoming replies go through `Provider`, which reads counters from the query's own attributes and
 * collects typed lists from its child elements. `registerProvider` must run before replies can be
 * parsed into this class.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/** XML-escaped typed distinction IQ. */
class DistinctionIq private constructor(
    val products: List<DistinctionProduct> = emptyList(),
    val requests: List<DistinctionRequest> = emptyList(),
    val pending: List<DistinctionRequest> = emptyList(),
    val reviewed: List<DistinctionRequest> = emptyList(),
    val entitlements: List<DistinctionEntitlement> = emptyList(),
    val effects: List<DistinctionEffect> = emptyList(),
    val balance: Long = 0,
    val reserved: Long = 0,
    val canReview: Boolean = false,
    val isOwner: Boolean = false,
    val state: String = "",
    val total: Long = 0,
    val inventoryAfter: String = "",
    val inventoryMore: Boolean = false,
    private val action: String? = null,
    private val attrs: Map<String, String> = emptyMap()
) : IQ(ELEMENT, NAMESPACE) {

    override fun getIQChildElementBuilder(
        xml: IQ.IQChildElementXmlStringBuilder
    ): IQ.IQChildElementXmlStringBuilder {
        xml.attribute("visual-version", "2")
        xml.attribute("cosmetic-version", "2")
        val actionName = action
        // With no action (the catalog case), the query is written as a self-closing element with
        // only the two version attributes.
        if (actionName == null) {
            xml.setEmptyElement()
        } else {
            // Closes the query's start tag first so the action element becomes its child.
            // Attributes follow the map's iteration order, which for `mapOf` is insertion order.
            xml.rightAngleBracket()
            xml.halfOpenElement(actionName).apply {
                attrs.forEach { (name, value) -> attribute(name, value) }
            }.closeEmptyElement()
        }
        return xml
    }

    companion object {
        const val NAMESPACE = "selvitia:distinction:1"
        const val ELEMENT = "query"

        fun buy(
            id: String,
            product: String,
            months: Int,
            total: Long,
            phrase: String
        ) = DistinctionIq(action = "buy", attrs = mapOf(
            "request-id" to id,
            "product" to product,
            "months" to months.toString(),
            "expected-total" to total.toString(),
            "phrase" to phrase,
            "visual-version" to "2",
            "cosmetic-version" to "2"
        ))
        /**
         * Both attributes are always written, even when `after` is left at its default.
         */
        fun inventory(kind: String = "all", after: String = "") =
            DistinctionIq(action = "inventory", attrs = mapOf("kind" to kind, "after" to after))

        fun catalog() = DistinctionIq()
        fun profile(user: String) = DistinctionIq(action = "profile", attrs = mapOf("user" to user))
        fun resume(id: String) =
            DistinctionIq(action = "resume", attrs = mapOf("request-id" to id))

        fun review(id: String, decision: String, reason: String) = DistinctionIq(
            action = "review",
            attrs = mapOf("request-id" to id, "decision" to decision, "reason" to reason)
        )

        /**
         * The caller's map is sent unchanged as the action's attributes, so it decides every
         * attribute name.
         */
        fun setProduct(values: Map<String, String>) =
            DistinctionIq(action = "set-product", attrs = values)

        fun select(product: String) =
            DistinctionIq(action = "select", attrs = mapOf("product" to product))

        /**
         * Uses the same `select` action as `select`, but adds the revision and expiry taken from
         * the entitlement the caller holds.
         */
        fun selection(item: DistinctionEntitlement, enabled: Boolean) =
            DistinctionIq(action = "select", attrs = mapOf(
                "product" to item.product,
                "enabled" to enabled.toString(),
                "expected-revision" to item.selectionRevision.toString(),
                "expected-expiry" to item.expiresAt.toString()
            ))

        /**
         * `compareAndSet` lets only the first call, concurrent ones included, add the provider, so
         * repeated calls register it once.
         */
        private val registered = AtomicBoolean(false)
        fun registerProvider() {
            if (registered.compareAndSet(false, true)) ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
        }
    }

    class Provider : IQProvider<DistinctionIq>() {
        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int,
            xmlEnvironment: XmlEnvironment?
        ): DistinctionIq {
            // Reads an attribute of whatever element the parser is on now, returning an empty
            // string when it is absent. `long()` turns absent or non-numeric values into 0.
            fun String.attr() = parser.getAttributeValue("", this).orEmpty()
            fun String.long() = attr().toLongOrNull() ?: 0L
            // Entries under `request` get an empty user, while entries under `pending` and
            // `reviewed` pass their own `user` attribute.
            fun request(user: String) = DistinctionRequest(
                "id".attr(), user, "product".attr(), "phrase".attr(), "price".long(),
                "months".attr().toIntOrNull() ?: 0, "state".attr(), "created-at".long(),
                "reviewer".attr(), "reason".attr(), "funding".attr(), "expires-at".long()
            )
            // These reads happen before the first `next()`, so they take the attributes of the
            // query element itself, not of its children.
            val balance = "balance".long(); val reserved = "reserved".long()
            val canReview = "reviewer".attr() == "true"; val isOwner = "owner".attr() == "true"
            val mutationState = "state".attr(); val mutationTotal = "total".long()
            val inventoryAfter = "inventory-after".attr()
            val inventoryMore = "inventory-more".attr() == "true"
            val products = mutableListOf<DistinctionProduct>()
            val requests = mutableListOf<DistinctionRequest>()
            val pending = mutableListOf<DistinctionRequest>()
            val reviewed = mutableListOf<DistinctionRequest>()
            val entitlements = mutableListOf<DistinctionEntitlement>()
            val effects = mutableListOf<DistinctionEffect>()
            // Child elements are matched by name at any nesting depth, and unknown names are
            // ignored. On `product`, a missing `max-chars` becomes 48, and a `display-ms` outside
            // 3000–30000 becomes 8000 (2000 → 8000, 12000 stays 12000). Blank entitlement titles
            // fall back to the product code.
            while (true) when (parser.next()) {
                XmlPullParser.Event.START_ELEMENT -> when (parser.name) {
                    "product" -> products += DistinctionProduct(
                        "code".attr(), "kind".attr(), "title-ar".attr(), "title-en".attr(),
                        "style".attr(), "price".long(), "offer-price".long(), "offer-start".long(),
                        "offer-end".long(), "max-chars".attr().toIntOrNull() ?: 48,
                        "active".attr() == "true", "revision".long(),
                        "display-ms".long().takeIf { it in 3_000L..30_000L } ?: 8_000L,
                        "owner-only".attr() == "true"
                    )
                    "request" -> requests += request("")
                    "pending" -> pending += request("user".attr())
                    "reviewed" -> reviewed += request("user".attr())
                    "effect" -> effects += DistinctionEffect(
                        "kind".attr(),
                        "style".attr(),
                        "phrase".attr(),
                        "expires-at".long()
                    )
                    "entitlement" -> entitlements += DistinctionEntitlement(
                        "product".attr(), "kind".attr(), "phrase".attr(), "style".attr(),
                        "expires-at".long(), "selected".attr() == "true",
                        "selection-revision".long(),
                        "title-ar".attr().ifBlank { "product".attr() },
                        "title-en".attr().ifBlank { "product".attr() }
                    )
                }
                // Only the end tag at the starting depth, the closing query, ends the loop; nested
                // end tags are skipped.
                XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) break
                // If the input ends before the query closes, everything collected so far is
                // dropped and an empty result is returned.
                XmlPullParser.Event.END_DOCUMENT -> return DistinctionIq()
                else -> Unit
            }
            // Arguments are positional and must match the constructor order. `action` stays null,
            // so a parsed reply would serialize as an empty query.
            return DistinctionIq(
                products, requests, pending, reviewed, entitlements, effects,
                balance, reserved, canReview, isOwner, mutationState, mutationTotal,
                inventoryAfter, inventoryMore
            )
        }
    }
}
