/*
 * Builds outgoing wallet IQs and parses wallet replies for a Smack XMPP connection. Each companion
 * factory wraps at most one Request variant in a WalletIq. When Smack serializes the IQ,
 * getIQChildElementBuilder turns that variant into a single child element under `<query/>`, or
 * into an empty query when there is no request. After registerProvider has run, incoming `query`
 * elements in the namespace go through Provider.parse. It reads the query's own attributes, then
 * walks the children, collecting list entries and last-seen statuses until the query closes. A
 * parsed object holds a default (0, false, empty or null) for anything absent or unparseable, and
 * its request is always null; the only shared state is the registration flag in the companion.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * The wallet IQ (namespace `selvitia:wallet:1`). One `<query/>`
 * IQ serves both directions:
 *
 *  - reads: [Companion.query] asks, [Provider] parses the balance,
 *    the rate pair, the price list and a page of the ledger;
 *  - mutations: [Companion.purchase] buys/renews a room plan, and
 *    [Companion.setRate] / [Companion.setProduct] change the pricing.
 */
class WalletIq private constructor(
    val balance: Long = 0L,
    val stcPerUsd: Long = 0L,
    val rateRevision: Long = 0L,
    val roomDiscount: Int = 0,
    val products: List<WalletProduct> = emptyList(),
    val transactions: List<WalletTransaction> = emptyList(),
    // True when more ledger rows can be fetched with the
    // ledgerNextTs/ledgerNextId cursor.
    val ledgerHasMore: Boolean = false,
    val ledgerNextTs: Long = 0L,
    val ledgerNextId: String = "",
    val subscriptions: List<RoomSubscription> = emptyList(),
    val entitlements: List<ServiceEntitlement> = emptyList(),
    val agencyBalance: Long = 0L,
    val isOwner: Boolean = false,
    val isRechargeAgent: Boolean = false,
    val isPlatformAdmin: Boolean = false,
    val isSupporter: Boolean = false,
    val agencyOperations: List<AgencyOperation> = emptyList(),
    // Null when the reply omits it or sends it blank.
    val operationId: String? = null,
    val purchaseSubscriptionId: String? = null,
    // Null when the reply has no room-check status or a blank one.
    val roomCheckStatus: String? = null,
    val identityUser: String? = null,
    val identityTarget: String? = null,
    val isTeam: Boolean = false,
    // Whether the reply declared the effects list at all (the
    // `profile-effects` attribute), as opposed to sending none.
    val identityEffectsIncluded: Boolean = false,
    val identityEffects: List<DistinctionEffect> = emptyList(),
    // Whether the identity runs a call-capable client, and whether it accepts calls.
    val callClient: Boolean = false,
    val callAllowed: Boolean = false,
    private val request: Request? = null,
) : IQ(ELEMENT, NAMESPACE) {

    /**
     * Smack has already opened the query start tag when this runs. Each branch either closes it as
     * an empty element or ends the tag with rightAngleBracket and appends exactly one self-closing
     * child; the closing `</query>` is written by Smack after this returns.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // Binding the property to a local lets each branch use its subtype's properties. The when
        // is exhaustive over the sealed Request, so a new subtype will not compile until a branch
        // is added here.
        when (val request = request) {
            // No request means a plain read, so query() serializes as an empty `<query
            // xmlns='selvitia:wallet:1'/>`, and so does any WalletIq built by Provider.
            null -> xml.setEmptyElement()
            is Request.Purchase -> {
                // Here and in every branch below, rightAngleBracket must come before the child;
                // without it the child's markup would be written inside the query start tag.
                xml.rightAngleBracket()
                xml.halfOpenElement(PURCHASE)
                    .attribute("room", request.room)
                    .attribute("product", request.product)
                    .attribute("months", request.months.toString())
                    .attribute("request-id", request.requestId)
                    .attribute("expected-total", request.expectedTotal.toString())
                    .closeEmptyElement()
            }
            is Request.RoomCheck -> {
                xml.rightAngleBracket()
                xml.halfOpenElement(ROOM_CHECK)
                    .attribute("room", request.room)
                    .closeEmptyElement()
            }
            is Request.LedgerMonth -> {
                xml.rightAngleBracket()
                // The cursor attributes are written only together and only when beforeTs is
                // positive. With beforeTs = 0 just month is sent; with beforeTs = 5 and beforeId =
                // "r1", before-ts="5" and before-id="r1" are added, and before-id is sent even
                // when beforeId is empty.
                xml.halfOpenElement("ledger-month").attribute("month", request.month).apply {
                    if (request.beforeTs > 0L) {
                        attribute("before-ts", request.beforeTs.toString())
                        attribute("before-id", request.beforeId)
                    }
                }.closeEmptyElement()
            }
            is Request.FundAgency -> {
                xml.rightAngleBracket()
                xml.halfOpenElement(FUND_AGENCY)
                    .attribute("agent", request.agent)
                    .attribute("amount", request.amount.toString())
                    .attribute("note", request.note)
                    .attribute("request-id", request.requestId)
                    .closeEmptyElement()
            }
            is Request.ChargeCustomer -> {
                xml.rightAngleBracket()
                xml.halfOpenElement(CHARGE_CUSTOMER)
                    .attribute("customer", request.customer)
                    .attribute("amount", request.amount.toString())
                    .attribute("note", request.note)
                    .attribute("request-id", request.requestId)
                    .closeEmptyElement()
            }
            is Request.SetAutoRenew -> {
                xml.rightAngleBracket()
                // enabled goes out as "true" or "false". The entitlement flag is not sent as text;
                // it only picks the kind string: true gives "entitlement" and false gives
                // "subscription".
                xml.halfOpenElement(SET_AUTO_RENEW)
                    .attribute("subscription-id", request.subscriptionId)
                    .attribute("enabled", request.enabled.toString())
                    .attribute(
                        "kind",
                        if (request.entitlement) "entitlement" else "subscription",
                    )
                    .closeEmptyElement()
            }
            is Request.PurchaseService -> {
                xml.rightAngleBracket()
                xml.halfOpenElement(PURCHASE_SERVICE)
                    .attribute("product", request.product)
                    .attribute("months", request.months.toString())
                    .attribute("request-id", request.requestId)
                    .attribute("expected-total", request.expectedTotal.toString())
                    .closeEmptyElement()
            }
            is Request.SetRate -> {
                xml.rightAngleBracket()
                // All three values are written as given, with no range check on rate or revision
                // before sending.
                xml.halfOpenElement("set-rate")
                    .attribute("stc-per-usd", request.rate.toString())
                    .attribute("revision", request.revision.toString())
                    .attribute("reason", request.reason)
                    .closeEmptyElement()
            }
            is Request.SetProduct -> {
                // The price attribute takes basePrice, not offerPrice. Booleans and numbers use
                // toString, so active = false is sent as "false", and Provider reads exactly that
                // text back as inactive.
                val p = request.product
                xml.rightAngleBracket()
                xml.halfOpenElement(SET_PRODUCT)
                    .attribute("code", p.code)
                    .attribute("title-ar", p.titleAr)
                    .attribute("title-en", p.titleEn)
                    .attribute("price", p.basePrice.toString())
                    .attribute("duration-days", p.durationDays.toString())
                    .attribute("kind", p.kind)
                    .attribute("description-ar", p.descriptionAr)
                    .attribute("description-en", p.descriptionEn)
                    .attribute("features", p.features)
                    .attribute("active", p.active.toString())
                    .attribute("offer-price", p.offerPrice.toString())
                    .attribute("offer-start", p.offerStart.toString())
                    .attribute("offer-end", p.offerEnd.toString())
                    .attribute("room-discount", p.roomDiscount.toString())
                    .attribute("revision", p.revision.toString())
                    .closeEmptyElement()
            }
            is Request.Identity -> {
                xml.rightAngleBracket()
                xml.halfOpenElement(IDENTITY)
                    .attribute("user", request.user)
                    .apply {
                        // occupant-id is added only for a non-null, non-blank id. Null or "  "
                        // sends just the user attribute.
                        request.occupantId?.takeIf { it.isNotBlank() }?.let {
                            attribute("occupant-id", it)
                        }
                    }
                    .closeEmptyElement()
            }
        }
        // The same builder is returned for every branch, including the empty-element case.
        return xml
    }

    /**
     * Each variant holds the parameters of one outgoing lookup or mutation, and the variant
     * decides which single child element is written. Provider never fills these, so the variants
     * only travel outward.
     */
    sealed interface Request {
        /**
         * Every field maps one to one onto an attribute of the purchase child, with the numbers
         * written as decimal text.
         */
        data class Purchase(
            val room: String,
            val product: String,
            val months: Int,
            val requestId: String,
            val expectedTotal: Long,
        ) : Request

        data class ChargeCustomer(
            val customer: String,
            val amount: Long,
            val note: String,
            val requestId: String,
        ) : Request

        data class RoomCheck(val room: String) : Request

        /**
         * A beforeTs of 0 means no cursor, and in that case beforeId is not written at all.
         */
        data class LedgerMonth(val month: String, val beforeTs: Long, val beforeId: String) : Request

        data class FundAgency(
            val agent: String,
            val amount: Long,
            val note: String,
            val requestId: String,
        ) : Request

        /**
         * enabled is sent as its own text, while entitlement only selects the value of the kind
         * attribute.
         */
        data class SetAutoRenew(
            val subscriptionId: String,
            val enabled: Boolean,
            val entitlement: Boolean,
        ) : Request

        data class PurchaseService(
            val product: String,
            val months: Int,
            val requestId: String,
            val expectedTotal: Long,
        ) : Request
        /**
         * The rate goes out under stc-per-usd, the same attribute name Provider reads into
         * stcPerUsd on replies.
         */
        data class SetRate(
            val rate: Long,
            val revision: Long,
            val reason: String,
        ) : Request

        /**
         * The whole WalletProduct is written, so the empty titles, descriptions and features are
         * still sent as empty attributes.
         */
        data class SetProduct(val product: WalletProduct) : Request
        /**
         * occupantId defaults to null, which leaves the occupant-id attribute out.
         */
        data class Identity(val user: String, val occupantId: String? = null) : Request
    }

    /**
     * Provider has no fields, so the single instance that registerProvider creates can serve every
     * reply.
     */
    class Provider : IQProvider<WalletIq>() {
        /**
         * The parser arrives on the query start tag at initialDepth, so every attribute read
         * before the loop belongs to query itself. The loop then consumes events up to the
         * matching end tag.
         */
        override fun parse(parser: XmlPullParser, initialDepth: Int, outerXmlEnvironment: XmlEnvironment?): WalletIq {
            // For numeric attributes, a missing, non-numeric or out-of-range value becomes 0. For
            // example, balance="12a", or a value beyond Long.MAX_VALUE, gives 0, which cannot be
            // told apart from a real zero.
            val rate = parser.getAttributeValue("", "stc-per-usd")?.toLongOrNull() ?: 0L
            val revision = parser.getAttributeValue("", "rate-revision")?.toLongOrNull() ?: 0L
            val roomDiscount = parser.getAttributeValue("", "room-discount")?.toIntOrNull() ?: 0
            val balance = parser.getAttributeValue("", "balance")?.toLongOrNull() ?: 0L
            // Flags are true only for the exact text "true"; "True", "1" or a missing attribute
            // all give false.
            val ledgerHasMore = parser.getAttributeValue("", "has-more") == "true"
            val ledgerNextTs = parser.getAttributeValue("", "next-ts")?.toLongOrNull() ?: 0L
            // A missing next-id becomes "", the same as the constructor default.
            val ledgerNextId = parser.getAttributeValue("", "next-id").orEmpty()
            val agencyBalance = parser.getAttributeValue("", "agency-balance")?.toLongOrNull() ?: 0L
            val isOwner = parser.getAttributeValue("", "is-owner") == "true"
            val isRechargeAgent = parser.getAttributeValue("", "is-agent") == "true"
            val isPlatformAdmin = parser.getAttributeValue("", "is-admin") == "true"
            val isSupporter = parser.getAttributeValue("", "is-supporter") == "true"
            val isTeam = parser.getAttributeValue("", "is-team") == "true"
            val callClient = parser.getAttributeValue("", "call-client") == "true"
            val callAllowed = parser.getAttributeValue("", "call-allowed") == "true"
            // identityTarget is kept as sent, so it is null only when absent and may be an empty
            // string, unlike identityUser and operationId.
            val identityTarget = parser.getAttributeValue("", "identity-target")
            val identityEffectsIncluded =
                parser.getAttributeValue("", "profile-effects") == "true"
            // These lists stay mutable while parsing and are handed to the constructor through
            // their read-only List type.
            val identityEffects = mutableListOf<DistinctionEffect>()
            // takeIf folds a missing and a blank value into null, so operation-id="  " yields
            // null.
            val operationId = parser.getAttributeValue("", "operation-id")
                ?.takeIf(String::isNotBlank)
            val identityUser = parser.getAttributeValue("", "identity-user")
                ?.takeIf(String::isNotBlank)
            val transactions = mutableListOf<WalletTransaction>()
            val products = mutableListOf<WalletProduct>()
            val subscriptions = mutableListOf<RoomSubscription>()
            val entitlements = mutableListOf<ServiceEntitlement>()
            val operations = mutableListOf<AgencyOperation>()
            // These two come from child elements, so they are vars set inside the loop. A later
            // purchase or room-check child overwrites an earlier one.
            var purchaseSubscriptionId: String? = null
            var roomCheckStatus: String? = null
            // The loop advances one event at a time. Text and other event kinds are ignored, and
            // the only exits are the two breaks below.
            do {
                // The inner when has no else branch, so child names that are not listed are passed
                // over with no effect.
                when (parser.next()) {
                    // All children except profile-effect match by local name alone, at any depth
                    // and in any namespace, and are appended in document order. For product, a
                    // missing kind becomes "room" but an empty one stays empty, and active is
                    // false only for the exact text "false". basePrice prefers base-price and
                    // falls back to price, so base-price="x" with price="40" gives 40.
                    XmlPullParser.Event.START_ELEMENT -> when (parser.name) {
                        "product" -> products.add(
                            WalletProduct(
                                code = parser.getAttributeValue("", "code").orEmpty(),
                                titleAr = parser.getAttributeValue("", "title-ar").orEmpty(),
                                titleEn = parser.getAttributeValue("", "title-en").orEmpty(),
                                parser.getAttributeValue("", "price")?.toLongOrNull() ?: 0L,
                                durationDays = parser.getAttributeValue("", "duration-days")?.toIntOrNull() ?: 0,
                                kind = parser.getAttributeValue("", "kind") ?: "room",
                                descriptionAr = parser.getAttributeValue("", "description-ar").orEmpty(),
                                descriptionEn = parser.getAttributeValue("", "description-en").orEmpty(),
                                features = parser.getAttributeValue("", "features").orEmpty(),
                                active = parser.getAttributeValue("", "active") != "false",
                                basePrice = parser.getAttributeValue("", "base-price")?.toLongOrNull()
                                    ?: parser.getAttributeValue("", "price")?.toLongOrNull()
                                    ?: 0L,
                                offerPrice = parser.getAttributeValue("", "offer-price")?.toLongOrNull() ?: 0L,
                                offerStart = parser.getAttributeValue("", "offer-start")?.toLongOrNull() ?: 0L,
                                offerEnd = parser.getAttributeValue("", "offer-end")?.toLongOrNull() ?: 0L,
                                roomDiscount = parser.getAttributeValue("", "room-discount")?.toIntOrNull() ?: 0,
                                revision = parser.getAttributeValue("", "revision")?.toLongOrNull() ?: 0L,
                            ),
                        )
                        // Only direct children in the wallet namespace
                        // count, and at most 8 of them.
                        "profile-effect" -> {
                            // The start tag of a direct child sits at initialDepth + 1. An effect
                            // nested inside another element is at + 2 and is skipped. The ninth
                            // and any later effects are dropped.
                            if (
                                parser.depth == initialDepth + 1 &&
                                parser.namespace == NAMESPACE &&
                                identityEffects.size < 8
                            ) {
                                // Effects are collected whether or not profile-effects="true" was
                                // sent, so identityEffectsIncluded and identityEffects are set
                                // independently.
                                identityEffects.add(
                                    DistinctionEffect(
                                        kind = parser.getAttributeValue("", "kind").orEmpty(),
                                        style = parser.getAttributeValue("", "style").orEmpty(),
                                        phrase = parser.getAttributeValue("", "phrase").orEmpty(),
                                        expiresAt = parser.getAttributeValue("", "expires-at")
                                            ?.toLongOrNull() ?: 0L,
                                    ),
                                )
                            }
                        }
                        "subscription" -> subscriptions.add(
                            RoomSubscription(
                                id = parser.getAttributeValue("", "id").orEmpty(),
                                roomJid = parser.getAttributeValue("", "room").orEmpty(),
                                productCode = parser.getAttributeValue("", "product").orEmpty(),
                                expiresAtSeconds = parser.getAttributeValue("", "expires-at")?.toLongOrNull() ?: 0L,
                                autoRenew = parser.getAttributeValue("", "auto-renew") == "true",
                                status = parser.getAttributeValue("", "status").orEmpty(),
                            ),
                        )
                        "entitlement" -> entitlements.add(
                            ServiceEntitlement(
                                id = parser.getAttributeValue("", "id").orEmpty(),
                                productCode = parser.getAttributeValue("", "product").orEmpty(),
                                expiresAtSeconds = parser.getAttributeValue("", "expires-at")?.toLongOrNull() ?: 0L,
                                autoRenew = parser.getAttributeValue("", "auto-renew") == "true",
                                status = parser.getAttributeValue("", "status").orEmpty(),
                            ),
                        )
                        "room-check" -> {
                            // A missing or blank status becomes null.
                            roomCheckStatus = parser.getAttributeValue("", "status")
                                ?.takeIf(String::isNotBlank)
                        }
                        "purchase" -> {
                            // A purchase child without a usable subscription-id still overwrites
                            // any earlier id, with null.
                            purchaseSubscriptionId = parser.getAttributeValue("", "subscription-id")
                                ?.takeIf(String::isNotBlank)
                        }
                        "transaction" -> transactions.add(
                            WalletTransaction(
                                id = parser.getAttributeValue("", "id").orEmpty(),
                                kind = parser.getAttributeValue("", "kind").orEmpty(),
                                amount = parser.getAttributeValue("", "amount")?.toLongOrNull() ?: 0L,
                                balanceAfter = parser.getAttributeValue("", "balance-after")?.toLongOrNull() ?: 0L,
                                createdAt = parser.getAttributeValue("", "created-at")?.toLongOrNull() ?: 0L,
                                publicReference = parser.getAttributeValue("", "public-reference").orEmpty(),
                            ),
                        )
                        "agency-operation" -> operations.add(
                            AgencyOperation(
                                id = parser.getAttributeValue("", "id").orEmpty(),
                                createdAtSeconds = parser.getAttributeValue("", "created-at")?.toLongOrNull() ?: 0L,
                                kind = parser.getAttributeValue("", "kind").orEmpty(),
                                agent = parser.getAttributeValue("", "agent").orEmpty(),
                                customer = parser.getAttributeValue("", "customer").orEmpty(),
                                amount = parser.getAttributeValue("", "amount")?.toLongOrNull() ?: 0L,
                                actor = parser.getAttributeValue("", "actor").orEmpty(),
                                note = parser.getAttributeValue("", "note").orEmpty(),
                            ),
                        )
                    }
                    // Only the query's own end tag, which is at initialDepth, stops the loop.
                    // Children's end tags are deeper and are passed over.
                    XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) break
                    // A stream that ends before the query closes stops the loop here, and the
                    // fields collected so far are returned.
                    XmlPullParser.Event.END_DOCUMENT -> break
                    else -> Unit
                }
            } while (true)
            // request is not passed, so it stays null; serializing a parsed reply therefore yields
            // an empty query.
            return WalletIq(
                balance = balance,
                stcPerUsd = rate,
                rateRevision = revision,
                roomDiscount = roomDiscount,
                products = products,
                transactions = transactions,
                ledgerHasMore = ledgerHasMore,
                ledgerNextTs = ledgerNextTs,
                ledgerNextId = ledgerNextId,
                subscriptions = subscriptions,
                entitlements = entitlements,
                agencyBalance = agencyBalance,
                isOwner = isOwner,
                isRechargeAgent = isRechargeAgent,
                isPlatformAdmin = isPlatformAdmin,
                isSupporter = isSupporter,
                agencyOperations = operations,
                operationId = operationId,
                purchaseSubscriptionId = purchaseSubscriptionId,
                roomCheckStatus = roomCheckStatus,
                identityUser = identityUser,
                identityTarget = identityTarget,
                isTeam = isTeam,
                identityEffectsIncluded = identityEffectsIncluded,
                identityEffects = identityEffects,
                callClient = callClient,
                callAllowed = callAllowed,
            )
        }
    }

    /**
     * `ELEMENT` and `NAMESPACE` are the key the provider is registered under. Replies whose child
     * element differs from `query` in `selvitia:wallet:1` are not parsed by `Provider`.
     */
    companion object {
        /**
         * These are also handed to the IQ superclass, so outgoing requests and the registered
         * provider use the same element and namespace.
         */
        const val ELEMENT = "query"
        const val NAMESPACE = "selvitia:wallet:1"
        /**
         * These are the child names for the request branches; ledger-month and set-rate are
         * written as literals in the builder instead.
         */
        private const val SET_PRODUCT = "set-product"
        private const val PURCHASE = "purchase"
        private const val ROOM_CHECK = "room-check"
        private const val FUND_AGENCY = "fund-agency"
        private const val CHARGE_CUSTOMER = "charge-customer"
        private const val SET_AUTO_RENEW = "set-auto-renew"
        private const val PURCHASE_SERVICE = "purchase-service"
        private const val IDENTITY = "identity"

        /**
         * None of these factories sets the IQ type or the recipient, so the caller sets them
         * before sending if needed.
         */
        fun query(): WalletIq = WalletIq()

        /**
         * The reply's purchase child, if any, is what fills purchaseSubscriptionId.
         */
        fun purchase(room: String, product: String, months: Int, requestId: String, expectedTotal: Long): WalletIq =
            WalletIq(
                request = Request.Purchase(
                    room = room,
                    product = product,
                    months = months,
                    requestId = requestId,
                    expectedTotal = expectedTotal,
                ),
            )

        /**
         * The reply's room-check child, if any, is what fills roomCheckStatus.
         */
        fun roomCheck(room: String): WalletIq =
            WalletIq(request = Request.RoomCheck(room))

        /**
         * The defaults, beforeTs = 0 and beforeId = "", request a month without a cursor.
         */
        fun ledgerMonth(month: String, beforeTs: Long = 0L, beforeId: String = ""): WalletIq =
            WalletIq(request = Request.LedgerMonth(month, beforeTs, beforeId))
        /**
         * amount and note are written unchanged; an empty note is still sent as an empty
         * attribute.
         */
        fun fundAgency(agent: String, amount: Long, note: String, requestId: String): WalletIq =
            WalletIq(request = Request.FundAgency(agent, amount, note, requestId))

        /**
         * This builds the same attribute set as fundAgency, but under a different child element
         * and with customer in place of agent.
         */
        fun chargeCustomer(customer: String, amount: Long, note: String, requestId: String): WalletIq =
            WalletIq(request = Request.ChargeCustomer(customer, amount, note, requestId))

        /**
         * entitlement defaults to false, so callers that omit it send kind="subscription".
         */
        fun setAutoRenew(
            subscriptionId: String,
            enabled: Boolean,
            entitlement: Boolean = false,
        ): WalletIq = WalletIq(
            request = Request.SetAutoRenew(subscriptionId, enabled, entitlement),
        )

        /**
         * This builds the same attributes as purchase, minus room.
         */
        fun purchaseService(
            product: String,
            months: Int,
            requestId: String,
            expectedTotal: Long,
        ): WalletIq = WalletIq(
            request = Request.PurchaseService(product, months, requestId, expectedTotal),
        )

        /**
         * Values are written as decimal text, so setRate(250, 3, "r") sends stc-per-usd="250",
         * revision="3" and reason="r".
         */
        fun setRate(rate: Long, revision: Long, reason: String): WalletIq =
            WalletIq(request = Request.SetRate(rate, revision, reason))

        /**
         * The product's revision is sent as well.
         */
        fun setProduct(product: WalletProduct): WalletIq =
            WalletIq(request = Request.SetProduct(product))

        /**
         * A blank occupantId is treated like null when the IQ is serialized.
         */
        fun identity(user: String, occupantId: String? = null): WalletIq =
            WalletIq(request = Request.Identity(user, occupantId))

        /**
         * This is the process-wide flag that guards provider registration; it is shared by all
         * callers.
         */
        private val registered = AtomicBoolean(false)

        /**
         * Only the first call registers a Provider, because compareAndSet succeeds just once.
         * Later calls, including ones racing on other threads, do nothing. Until the first call
         * has run, Provider is not registered for wallet replies.
         */
        fun registerProvider() {
            if (registered.compareAndSet(false, true)) {
                ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
            }
        }
    }
}
