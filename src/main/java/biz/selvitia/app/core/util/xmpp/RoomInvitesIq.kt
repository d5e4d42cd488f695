/*
 * Builds and parses the custom invite IQ in namespace selvitia:invites:1. The companion's
 * factories create requests whose optional child element names an action and carries its
 * parameters as attributes. The nested Provider turns a server reply into an instance whose public
 * lists and flags hold catalog, sales, offer and delivery data. Requests and replies share one
 * class, so request-only state (action and its attributes) stays private while reply fields keep
 * their defaults on outgoing IQs. registerProvider must run before replies can arrive as this
 * type, and it adds the Provider at most once.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * The constructor is private, so instances come only from the companion factories and the
 * Provider. Any parameter not passed keeps its default; on a request, for example, hourlyLimit
 * stays 2 and every list stays empty.
 */
class RoomInvitesIq private constructor(
    val packages: List<RoomInvitePackage> = emptyList(),
    val templates: List<RoomInviteTemplate> = emptyList(),
    val ownedRooms: List<String> = emptyList(),
    val sales: List<RoomInviteSale> = emptyList(),
    val access: List<RoomInviteAccess> = emptyList(),
    val customMessageRooms: List<String> = emptyList(),
    val credits: List<RoomInviteCredit> = emptyList(),
    val offers: List<RoomOffer> = emptyList(),
    val targets: List<RoomOfferTarget> = emptyList(),
    val offerSales: List<RoomOfferSale> = emptyList(),
    val hourlyLimit: Int = 2,
    val canManage: Boolean = false,
    val canManageAccess: Boolean = false,
    val paid: Long? = null,
    val duplicate: Boolean = false,
    val pendingDeliveries: List<PendingInviteDelivery> = emptyList(),
    val pendingDelivery: Boolean = false,
    private val action: String? = null,
    private val attributes: Map<String, String> = emptyMap(),
    val supportsOfferRevisions: Boolean = false,
    val supportsOfferRecovery: Boolean = false,
    val serverNow: Long = 0L,
    val notPurchased: Boolean = false
) : IQ(ELEMENT, NAMESPACE) {
    /**
     * Every request carries offer-version="2" on the query element. Without an action the query is
     * self-closing. With one, the query start tag is closed with '>' and a single empty child
     * named after the action is written, with each map entry as an attribute. For example, sales()
     * yields <query xmlns="selvitia:invites:1" offer-version="2"><sales/></query>, with the
     * surrounding IQ code closing the query.
     */
    public override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder =
        xml.apply {
            attribute("offer-version", "2")
            val requestAction = action
            if (requestAction == null) setEmptyElement() else {
                rightAngleBracket()
                halfOpenElement(requestAction).apply {
                    // Attributes are written in the map's iteration order, and the mapOf maps
                    // built by the factories keep insertion order.
                    attributes.forEach { (name, value) -> attribute(name, value) }
                    closeEmptyElement()
                }
            }
        }

    companion object {
        const val ELEMENT = "query"
        const val NAMESPACE = "selvitia:invites:1"
        /**
         * Shared by all callers of registerProvider, so repeated or concurrent calls add the
         * Provider only once.
         */
        private val registered = AtomicBoolean(false)

        /**
         * A bare query with no action, sent as an empty element.
         */
        fun catalog() = RoomInvitesIq()
        /**
         * expectedPrice travels as its decimal string. customText and bundleCredit default to
         * empty strings and are still put in the map, so the purchase child always gets all seven
         * attributes.
         */
        fun purchase(
            room: String,
            packageCode: String,
            templateCode: String,
            requestId: String,
            expectedPrice: Long,
            customText: String = "",
            bundleCredit: String = ""
        ) = RoomInvitesIq(action = "purchase", attributes = mapOf("room" to room, "package" to packageCode,
            "template" to templateCode, "request-id" to requestId,
            "expected-price" to expectedPrice.toString(), "text" to customText, "bundle-credit" to bundleCredit))
        /**
         * The caller's map is sent as given, so its keys become attribute names of the configure
         * element.
         */
        fun configure(values: Map<String, String>) = RoomInvitesIq(action = "configure", attributes = values)
        fun configureAccess(values: Map<String, String>) =
            RoomInvitesIq(action = "configure-access", attributes = values)
        /**
         * revision defaults to 0 and is always sent, as "0" in that case.
         */
        fun purchaseOffer(room: String, offerCode: String, requestId: String, expectedPrice: Long, revision: Long = 0L) =
            RoomInvitesIq(action = "purchase-offer", attributes = mapOf("room" to room, "offer" to offerCode,
                "request-id" to requestId, "expected-price" to expectedPrice.toString(), "revision" to revision.toString()))
        fun sales() = RoomInvitesIq(action = "sales")
        fun pendingDeliveries() = RoomInvitesIq(action = "pending-deliveries")
        /**
         * Carries the same attributes as purchaseOffer, but revision has no default here and the
         * action is offer-receipt.
         */
        fun offerReceipt(
            room: String, offerCode: String, requestId: String,
            expectedPrice: Long, revision: Long
        ) = RoomInvitesIq(action = "offer-receipt", attributes = mapOf("room" to room, "offer" to offerCode,
            "request-id" to requestId, "expected-price" to expectedPrice.toString(), "revision" to revision.toString()))
        /**
         * Only the request id is sent.
         */
        fun retryDelivery(requestId: String) =
            RoomInvitesIq(action = "retry-delivery", attributes = mapOf("request-id" to requestId))

        fun registerProvider() {
            // compareAndSet succeeds only for the first caller, so any later call skips
            // addIQProvider.
            if (registered.compareAndSet(false, true)) {
                ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
            }
        }
    }

    /**
     * Smack calls parse with the parser on the query start element. It collects direct children
     * into local lists and builds one reply instance when the query closes.
     */
    class Provider : IQProvider<RoomInvitesIq>() {
        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int,
            xmlEnvironment: XmlEnvironment?
        ): RoomInvitesIq {
            val packages = mutableListOf<RoomInvitePackage>()
            val templates = mutableListOf<RoomInviteTemplate>()
            val rooms = mutableListOf<String>()
            val sales = mutableListOf<RoomInviteSale>()
            val accessEntries = mutableListOf<RoomInviteAccess>()
            val messageRooms = mutableListOf<String>()
            val credits = mutableListOf<RoomInviteCredit>()
            val offers = mutableListOf<RoomOffer>()
            val targets = mutableListOf<RoomOfferTarget>()
            val offerSales = mutableListOf<RoomOfferSale>()
            val pendingDeliveries = mutableListOf<PendingInviteDelivery>()
            // Root attributes are read first, while the parser still sits on the query start
            // element; after next() moves on they are no longer available. A missing or
            // non-numeric paid gives null.
            val paid = parser.getAttributeValue("", "paid")?.toLongOrNull()
            // Flags are true only for the exact string "true", so "1" or "TRUE" read as false.
            val duplicate = parser.getAttributeValue("", "duplicate") == "true"
            val pendingDelivery = parser.getAttributeValue("", "pending-delivery") == "true"
            // hourly-limit falls back to 2, matching the constructor default, when it is absent or
            // not an Int; for example, "abc" gives 2.
            val hourlyLimit = parser.getAttributeValue("", "hourly-limit")?.toIntOrNull() ?: 2
            val canManage = parser.getAttributeValue("", "can-manage") == "true"
            val canManageAccess = parser.getAttributeValue("", "can-manage-access") == "true"
            val supportsOfferRevisions = parser.getAttributeValue("", "offer-revisions") == "true"
            // Unlike the other flags, recovery support requires the exact value deadline-v1.
            val supportsOfferRecovery = parser.getAttributeValue("", "offer-recovery") == "deadline-v1"
            val serverNow = parser.getAttributeValue("", "server-now")?.toLongOrNull() ?: 0L
            val notPurchased = parser.getAttributeValue("", "not-purchased") == "true"
            // Counts every start element inside the query, at any depth, for the 2048 bound.
            var startElements = 0
            // Runs until the query's own end tag or the end of the document returns.
            while (true) when (parser.next()) {
                XmlPullParser.Event.START_ELEMENT -> {
                    // Reject oversized payloads: element count, attribute count and attribute length are bounded.
                    startElements++
                    require(startElements <= 2048 && parser.attributeCount <= 32)
                    val attributeCount = parser.attributeCount
                    for (index in 0 until attributeCount) {
                        // A single value longer than 4096 characters makes require throw
                        // IllegalArgumentException. That aborts the whole parse, not just this
                        // element.
                        require(parser.getAttributeValue(index).length <= 4096)
                    }
                    // Only direct children in this namespace are read. Deeper elements and unknown
                    // names are skipped but still count toward the bounds. In the branches below,
                    // absent string attributes become empty strings and missing or unparseable
                    // numbers become 0.
                    if (parser.depth == initialDepth + 1 && parser.namespace == NAMESPACE) when (parser.name) {
                        "package" -> packages.add(RoomInvitePackage(parser.getAttributeValue("", "code").orEmpty(),
                            parser.getAttributeValue("", "kind").orEmpty(),
                            parser.getAttributeValue("", "duration")?.toIntOrNull() ?: 0,
                            parser.getAttributeValue("", "price")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "active") == "true"))
                        "template" -> templates.add(RoomInviteTemplate(parser.getAttributeValue("", "code").orEmpty(),
                            parser.getAttributeValue("", "ar").orEmpty(), parser.getAttributeValue("", "en").orEmpty(),
                            parser.getAttributeValue("", "active") == "true"))
                        "access" -> accessEntries.add(RoomInviteAccess(parser.getAttributeValue("", "kind").orEmpty(),
                            parser.getAttributeValue("", "value").orEmpty()))
                        "message-room" -> messageRooms.add(parser.getAttributeValue("", "jid").orEmpty())
                        "credit" -> credits.add(RoomInviteCredit(
                            parser.getAttributeValue("", "room").orEmpty(),
                            parser.getAttributeValue("", "package").orEmpty(),
                            parser.getAttributeValue("", "quantity")?.toIntOrNull() ?: 0))
                        "offer" -> offers.add(RoomOffer(parser.getAttributeValue("", "code").orEmpty(),
                            parser.getAttributeValue("", "ar").orEmpty(), parser.getAttributeValue("", "en").orEmpty(),
                            parser.getAttributeValue("", "price")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "room-days")?.toIntOrNull() ?: 0,
                            parser.getAttributeValue("", "member-days")?.toIntOrNull() ?: 0,
                            parser.getAttributeValue("", "invite-package").orEmpty(),
                            parser.getAttributeValue("", "invite-count")?.toIntOrNull() ?: 0,
                            parser.getAttributeValue("", "starts-at")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "ends-at")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "audience").orEmpty(),
                            parser.getAttributeValue("", "active") == "true",
                            parser.getAttributeValue("", "revision")?.toLongOrNull() ?: 0L))
                        "offer-target" -> targets.add(RoomOfferTarget(
                            parser.getAttributeValue("", "offer").orEmpty(),
                            parser.getAttributeValue("", "kind").orEmpty(),
                            parser.getAttributeValue("", "value").orEmpty()))
                        "owned-room" -> rooms.add(parser.getAttributeValue("", "jid").orEmpty())
                        "sale-summary" -> sales.add(RoomInviteSale(
                            parser.getAttributeValue("", "buyer").orEmpty(),
                            parser.getAttributeValue("", "room").orEmpty(),
                            parser.getAttributeValue("", "income")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "count")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "month").orEmpty()))
                        "offer-sale-summary" -> offerSales.add(RoomOfferSale(
                            parser.getAttributeValue("", "buyer").orEmpty(),
                            parser.getAttributeValue("", "room").orEmpty(),
                            parser.getAttributeValue("", "offer").orEmpty(),
                            parser.getAttributeValue("", "income")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "count")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "month").orEmpty()))
                        "pending-delivery" -> {
                            // A pending delivery is kept only if request-id is non-blank and
                            // price, created and attempts all parse. For example, attempts="x"
                            // drops the entry silently. buyer and room may be missing and then
                            // become empty strings.
                            val requestId = parser.getAttributeValue("", "request-id")
                            val expectedPrice = parser.getAttributeValue("", "price")
                                ?.toLongOrNull()
                            val createdAt = parser.getAttributeValue("", "created")
                                ?.toLongOrNull()
                            val attempts = parser.getAttributeValue("", "attempts")
                                ?.toIntOrNull()
                            if (!requestId.isNullOrBlank() && expectedPrice != null &&
                                createdAt != null && attempts != null
                            ) {
                                pendingDeliveries.add(PendingInviteDelivery(
                                    requestId,
                                    parser.getAttributeValue("", "buyer").orEmpty(),
                                    parser.getAttributeValue("", "room").orEmpty(),
                                    expectedPrice,
                                    createdAt,
                                    attempts))
                            }
                        }
                    }
                }
                // The end tag at initialDepth is the query itself. Arguments up to pendingDelivery
                // are positional and must follow the constructor order. Several neighbours share a
                // type (List<String>, Boolean), so reordering those parameters would still compile
                // but swap values. action and attributes are not passed, leaving them null and
                // empty.
                XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) return RoomInvitesIq(packages,
                    templates, rooms, sales, accessEntries, messageRooms, credits, offers, targets,
                    offerSales, hourlyLimit, canManage, canManageAccess, paid, duplicate, pendingDeliveries,
                    pendingDelivery, supportsOfferRevisions = supportsOfferRevisions,
                    supportsOfferRecovery = supportsOfferRecovery, serverNow = serverNow,
                    notPurchased = notPurchased)
                // If the document ends before the query closes, the lists gathered so far are
                // discarded and a default instance is returned.
                XmlPullParser.Event.END_DOCUMENT -> return RoomInvitesIq()
                else -> Unit
            }
        }
    }
}
