/*
 * Builds and reads the custom IQ in the selvitia:suggested-rooms:1 namespace. It covers suggested
 * rooms, announcement audit and monthly summaries, and paid suggestion bookings with their
 * pricing, quotes and sales. A request comes from one of the companion factories, which sets a
 * private Operation. getIQChildElementBuilder turns that Operation into one empty child element
 * inside the query element, or leaves query empty when there is none. Replies go the other way:
 * Provider walks the query element, keeps each child whose required attributes parse and pass its
 * range checks, and packs them into a new instance whose operation is null. registerProvider has
 * to run before Smack can turn incoming replies into this type.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * Serves as both the outgoing request and the parsed reply. Requests fill only operation and leave
 * every other field at its default. Replies fill the data fields and leave operation null. The
 * constructor is private, so instances come only from the companion factories or from Provider.
 */
class SuggestedRoomsIq private constructor(
    val rooms: List<SuggestedRoom> = emptyList(),
    val audit: List<AnnouncementAuditEntry> = emptyList(),
    val monthly: List<AnnouncementMonthlySummary> = emptyList(),
    val moreAudit: Boolean = false,
    val beforeAudit: Long? = null,
    val canManage: Boolean = false,
    val sent: Boolean = false,
    val pricing: SuggestionPricing? = null,
    val quote: SuggestionQuote? = null,
    val paidStc: Long? = null,
    val refundedStc: Long? = null,
    val bookings: List<SuggestionBooking> = emptyList(),
    val salesMonths: List<SuggestionSalesMonth> = emptyList(),
    val slots: List<SuggestionSlot> = emptyList(),
    val access: SuggestionAccess? = null,
    val style: SuggestionStyle? = null,
    private val operation: Operation? = null,
    val nextSales: String = "",
    val nextMonthly: String = "",
    val historyPaged: Boolean = false,
    /** The reply to a post-capability query: the server takes public posts for this account. */
    val publicPostSupported: Boolean = false,
) : IQ(ELEMENT, NAMESPACE) {
    /**
     * Lists every request the client can send. Each case maps to exactly one child element name in
     * getIQChildElementBuilder, and the when there has to cover each case because it switches on a
     * sealed type.
     */
    sealed interface Operation {
        /**
         * Its durationMs and startsInMs are written to the duration and starts-in attributes
         * unchanged, in milliseconds, while Set, Quote and Buy send seconds.
         */
        data class Send(
            val type: String,
            val text: String,
            val room: String,
            val durationMs: Long,
            val startsInMs: Long,
            val actions: String,
        ) : Operation
        /**
         * Sends the room's rank, jid, message and placements together with a duration in seconds.
         */
        data class Set(val room: SuggestedRoom, val durationSeconds: Long) : Operation
        data class Delete(val rank: Int) : Operation
        /**
         * When before is null, the audit element has no before attribute, which asks for the first
         * page.
         */
        data class Audit(val before: Long?) : Operation
        /**
         * Both the cursor and the month are always written, even when they are empty strings.
         */
        data class Monthly(val cursor: String, val month: String) : Operation
        data object ClearAudit : Operation
        data object Pricing : Operation
        data object Style : Operation
        data class SetStyle(val style: SuggestionStyle) : Operation
        data class Access(val room: String) : Operation
        data class Calendar(val from: Long, val to: Long) : Operation
        data class SetAccess(val kind: String, val value: String, val enabled: Boolean) : Operation
        data class SetPricing(val pricing: SuggestionPricing) : Operation
        /**
         * Sets startsAtSeconds only when a fixed start time is wanted. When it is null, only
         * starts-in describes when the booking starts.
         */
        data class Quote(
            val room: SuggestedRoom,
            val durationSeconds: Long,
            val startsInSeconds: Long,
            val startsAtSeconds: Long? = null,
        ) : Operation
        /**
         * Carries the earlier quote so that the server can compare its start time, price and
         * revisions against the current ones. requestId identifies the purchase, and Cancel later
         * refers to it by the same value.
         */
        data class Buy(
            val room: SuggestedRoom,
            val durationSeconds: Long,
            val startsInSeconds: Long,
            val quote: SuggestionQuote,
            val requestId: String,
        ) : Operation
        data object MyBookings : Operation
        data class Sales(val cursor: String) : Operation
        data object SalesSummary : Operation
        data class Cancel(val requestId: String) : Operation
    }

    /**
     * Writes the child content after the query start tag. With no operation the query element is
     * emitted empty. Otherwise rightAngleBracket closes the query start tag first, and then
     * exactly one self-closed child element follows. The value of the when is discarded, and the
     * same builder is returned.
     */
    override fun getIQChildElementBuilder(
        xml: IQChildElementXmlStringBuilder,
    ): IQChildElementXmlStringBuilder? {
        when (val op = operation) {
            // A plain query() request therefore reaches the server as an empty query element with
            // no child.
            null -> xml.setEmptyElement()
            is Operation.Set -> xml.rightAngleBracket().halfOpenElement("set")
                .attribute("rank", op.room.rank.toString())
                .attribute("room", op.room.jid)
                .attribute("message", op.room.message)
                .attribute("placements", op.room.placements.toString())
                .attribute("duration", op.durationSeconds.toString()).closeEmptyElement()
            is Operation.Send -> xml.rightAngleBracket().halfOpenElement("send")
                .attribute("type", op.type)
                .attribute("text", op.text)
                .attribute("room", op.room)
                .attribute("duration", op.durationMs.toString())
                .attribute("starts-in", op.startsInMs.toString())
                .attribute("actions", op.actions).closeEmptyElement()
            is Operation.Delete -> xml.rightAngleBracket().halfOpenElement("delete")
                .attribute("rank", op.rank.toString()).closeEmptyElement()
            is Operation.Audit -> xml.rightAngleBracket().halfOpenElement("audit")
                .also { builder -> if (op.before != null) builder.attribute("before", op.before.toString()) }
                .closeEmptyElement()
            is Operation.Monthly -> xml.rightAngleBracket().halfOpenElement("monthly")
                .attribute("cursor", op.cursor)
                .attribute("month", op.month)
                .closeEmptyElement()
            Operation.ClearAudit -> xml.rightAngleBracket().halfOpenElement("clear-audit").closeEmptyElement()
            Operation.Pricing -> xml.rightAngleBracket().halfOpenElement("pricing").closeEmptyElement()
            Operation.Style -> xml.rightAngleBracket().halfOpenElement("style").closeEmptyElement()
            is Operation.SetStyle -> xml.rightAngleBracket().halfOpenElement("set-style")
                .attribute("palette", op.style.palette)
                .attribute("density", op.style.density)
                .attribute("motion", op.style.motion)
                .attribute("revision", op.style.revision.toString())
                .closeEmptyElement()
            is Operation.Access -> xml.rightAngleBracket().halfOpenElement("access")
                .attribute("room", op.room).closeEmptyElement()
            is Operation.Calendar -> xml.rightAngleBracket().halfOpenElement("calendar")
                .attribute("from", op.from.toString()).attribute("to", op.to.toString())
                .closeEmptyElement()
            is Operation.SetAccess -> xml.rightAngleBracket().halfOpenElement("set-access")
                .attribute("kind", op.kind).attribute("value", op.value)
                .attribute("enabled", op.enabled.toString()).closeEmptyElement()
            is Operation.SetPricing -> xml.rightAngleBracket().halfOpenElement("set-pricing")
                .attribute("communicate-stc", op.pricing.communicateStc.toString())
                .attribute("joined-stc", op.pricing.joinedStc.toString())
                .attribute("saved-stc", op.pricing.savedStc.toString())
                .attribute("discovered-stc", op.pricing.discoveredStc.toString())
                .attribute("revision", op.pricing.revision.toString()).closeEmptyElement()
            is Operation.Quote -> xml.apply { rightAngleBracket() }.bookingElement(
                "quote",
                op.room,
                op.durationSeconds,
                op.startsInSeconds,
                startsAt = op.startsAtSeconds,
            )
            is Operation.Buy -> xml.apply { rightAngleBracket() }.bookingElement(
                "buy",
                op.room,
                op.durationSeconds,
                op.startsInSeconds,
                op.quote,
                op.requestId,
            )
            Operation.MyBookings -> xml.rightAngleBracket()
                .halfOpenElement("my-bookings").closeEmptyElement()
            is Operation.Sales -> xml.rightAngleBracket().halfOpenElement("sales")
                .attribute("cursor", op.cursor).closeEmptyElement()
            Operation.SalesSummary -> xml.rightAngleBracket()
                .halfOpenElement("sales-summary").closeEmptyElement()
            is Operation.Cancel -> xml.rightAngleBracket().halfOpenElement("cancel")
                .attribute("request-id", op.requestId).closeEmptyElement()
        }
        // Returns the builder whether or not an operation was set; this method never returns null.
        return xml
    }

    /**
     * Writes a quote or buy element holding the room fields, the duration and starts-in in
     * seconds. Quote passes startsAt and never quote or requestId. Buy passes quote and requestId
     * and never startsAt. So each element gets at most one start-at attribute, taken from
     * whichever source that call supplied.
     */
    private fun IQChildElementXmlStringBuilder.bookingElement(
        name: String,
        room: SuggestedRoom,
        durationSeconds: Long,
        startsInSeconds: Long,
        quote: SuggestionQuote? = null,
        requestId: String? = null,
        startsAt: Long? = null,
    ) {
        val xml =
            halfOpenElement(name).attribute("rank", room.rank.toString())
                .attribute("room", room.jid).attribute("message", room.message)
                .attribute("placements", room.placements.toString())
                .attribute("duration", durationSeconds.toString())
                .attribute("starts-in", startsInSeconds.toString())
        // Only Quote with a fixed start time reaches this branch.
        if (startsAt != null) xml.attribute("start-at", startsAt.toString())
        // Needs both values. For Buy the start-at comes from the quote, so the purchase names the
        // same start time that was priced.
        if (quote != null && requestId != null) {
            xml.attribute("request-id", requestId)
                .attribute("start-at", quote.startsAtSeconds.toString())
                .attribute("expected-price", quote.priceStc.toString())
                .attribute("pricing-revision", quote.pricingRevision.toString())
                .attribute("rate-revision", quote.rateRevision.toString())
        }
        // Closes the single child. The query end tag is added by the IQ framework, not here.
        xml.closeEmptyElement()
    }
    /**
     * Turns the server's query element into a SuggestedRoomsIq. Each list keeps only the children
     * whose required attributes are present and valid. Invalid children are skipped without an
     * error.
     */
    class Provider : IQProvider<SuggestedRoomsIq>() {
        /**
         * Returns a price in STC. An explicit STC attribute wins. Otherwise the cents attribute is
         * converted at stcPerUsd and rounded up to a whole STC. For example, 250 cents at 30 gives
         * (7500 + 99) / 100 = 75, and 3 cents at 10 gives 129 / 100 = 1. The result is null when
         * neither attribute parses, or when only cents is present and the rate is missing.
         */
        private fun parsePrice(
            parser: XmlPullParser,
            stcPerUsd: Long?,
            stcName: String,
            centsName: String,
        ): Long? {
            parser.getAttributeValue("", stcName)?.toLongOrNull()?.let { return it }
            val cents = parser.getAttributeValue("", centsName)?.toLongOrNull() ?: return null
            if (stcPerUsd == null) return null
            return (cents * stcPerUsd + 99) / 100
        }

        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int,
            xmlEnvironment: XmlEnvironment,
        ): SuggestedRoomsIq {
            val rooms = ArrayList<SuggestedRoom>(3)
            val audit = ArrayList<AnnouncementAuditEntry>()
            val monthly = ArrayList<AnnouncementMonthlySummary>()
            // The flags and cursors below come from the query element's own attributes, because
            // the parser still sits on its start tag when parse begins. An absent flag counts as
            // false.
            val moreAudit = parser.getAttributeValue("", "more") == "true"
                    // Is true only when page-size is exactly the string 25. Any other value, or no
                    // attribute, gives false.
                    val historyPaged = parser.getAttributeValue("", "page-size") == "25"
            // Pagination cursors default to empty strings, so callers can test isEmpty instead of
            // null.
            val nextMonthly = parser.getAttributeValue("", "next-monthly").orEmpty()
            val nextSales = parser.getAttributeValue("", "next-sales").orEmpty()

            val beforeAudit = parser.getAttributeValue("", "before")?.toLongOrNull()
            val canManage =
                parser.getAttributeValue("", "can-manage") == "true"
            val sent =
                parser.getAttributeValue("", "sent") == "true"
                        // paid and refunded are top-level totals. They stay null when they are
                        // absent or not integers.
                        val paidStc = parser.getAttributeValue("", "paid")?.toLongOrNull()
                    val refundedStc = parser.getAttributeValue("", "refunded")?.toLongOrNull()
                    val salesMonths = mutableListOf<SuggestionSalesMonth>()
                    val bookings = mutableListOf<SuggestionBooking>()
                    val slots = mutableListOf<SuggestionSlot>()
            // Collects kind and value pairs from rule elements. They end up in the reply only if
            // an access element was also seen.
            val rules = mutableListOf<Pair<String, String>>()
            // Stays null until an access element appears. That null is what later decides whether
            // a SuggestionAccess is built at all.
            var self: Boolean? = null
                    var canBook: Boolean? = null
                    var canMessage: Boolean? = null
            var role: String? = null
            // For pricing, quote and style, a later element of the same name replaces an earlier
            // one, so the last valid one wins.
            var pricing: SuggestionPricing? = null
            var quote: SuggestionQuote? = null
                var style: SuggestionStyle? = null
            var publicPostSupported = false
            // Reads events until the end tag at initialDepth or the end of the document. Both
            // exits build the same result.
            while (true) {
                when (parser.next()) {
                    XmlPullParser.Event.START_ELEMENT -> when {
                        // Skips any start tag that is not a direct child of query. The exceptions
                        // are rule and slot, which are also taken one level deeper, inside their
                        // parent element. A room nested two levels down is therefore ignored,
                        // while a slot at that depth is read.
                        parser.depth != initialDepth + 1 &&
                                !(parser.depth == initialDepth + 2 &&
                                        parser.name == "rule") &&
                                !(parser.depth == initialDepth + 2 &&
                                        parser.name == "slot")
                                -> Unit
                        parser.name == "room" -> {
                            val rank = parser.getAttributeValue("", "rank")?.toIntOrNull()
                            val jid = parser.getAttributeValue("", "jid").orEmpty()
                            val placements =
                                parser.getAttributeValue("", "placements")?.toIntOrNull()
                            val expires = parser.getAttributeValue("", "expires")?.toLongOrNull()
                            // Keeps a room only if its rank is 1 to 3, its placements are 1 to 15,
                            // expires parses and the jid contains @conference. A room with rank 4
                            // or placements 0 is dropped.
                            if (rank != null && placements != null && rank in 1..3 && placements in 1..15 && expires != null &&
                                jid.contains("@conference.")
                            ) {
                                rooms += SuggestedRoom(
                                    rank,
                                    jid,
                                    parser.getAttributeValue("", "message").orEmpty(), placements,
                                    expires,
                                    SuggestionStyle.fromWire(
                                        parser.getAttributeValue("", "palette"),
                                        parser.getAttributeValue("", "density"),
                                        parser.getAttributeValue("", "motion"), null,
                                    ),
                                )
                            }
                        }

                        // A summary is added only when count parses as a Long. Every text
                        // attribute falls back to an empty string.
                        parser.name == "summary" ->
                            parser.getAttributeValue("", "count")?.toLongOrNull()?.let {
                                monthly +=
                                    AnnouncementMonthlySummary(
                                        parser.getAttributeValue("", "month").orEmpty(),
                                        parser.getAttributeValue("", "actor").orEmpty(),
                                        parser.getAttributeValue("", "action").orEmpty(),
                                        parser.getAttributeValue("", "kind").orEmpty(),
                                        it,
                                        parser.getAttributeValue("", "room-created").orEmpty(),
                                    )
                            }

                        parser.name == "entry" -> {
                            val id = parser.getAttributeValue("", "id")?.toLongOrNull()
                            val at =
                                parser.getAttributeValue("", "at")?.toLongOrNull()
                            // An audit entry needs a numeric id and a numeric at time; a missing
                            // actor, action, kind or detail becomes an empty string.
                            if (id != null && at != null) audit +=
                                AnnouncementAuditEntry(
                                    id,
                                    parser.getAttributeValue("", "actor").orEmpty(),
                                    parser.getAttributeValue("", "action").orEmpty(),
                                    parser.getAttributeValue("", "kind").orEmpty(),
                                    parser.getAttributeValue("", "detail").orEmpty(),
                                    at,
                                )
                        }

                        parser.name == "rule" -> rules +=
                            parser.getAttributeValue("", "kind").orEmpty() to
                                    parser.getAttributeValue("", "value").orEmpty()

                        // Marks access as present. self-service counts as true only for the exact
                        // string true. can-book and can-message stay null unless they are exactly
                        // true or false, because toBooleanStrictOrNull rejects other spellings.
                        parser.name == "access" -> {
                            self = parser.getAttributeValue("", "self-service") == "true"
                            role = parser.getAttributeValue("", "role")
                            canBook =
                                parser.getAttributeValue("", "can-book")?.toBooleanStrictOrNull()
                            canMessage =
                                parser.getAttributeValue("", "can-message")
                                    ?.toBooleanStrictOrNull()
                        }
                        parser.name == "pricing" -> {
                            val revision =
                                parser.getAttributeValue("", "revision")?.toLongOrNull()
                            // stc-per-usd is required for pricing to be kept, even when every
                            // price is already given in STC.
                            val stcPerUsd =
                                parser.getAttributeValue("", "stc-per-usd")?.toLongOrNull()
                            val rateRevision =
                                parser.getAttributeValue("", "rate-revision")?.toLongOrNull()
                            val communicate =
                                parsePrice(
                                    parser,
                                    stcPerUsd,
                                    "communicate-stc",
                                    "communicate-cents",
                                )
                            val joined =
                                parsePrice(parser, stcPerUsd, "joined-stc", "joined-cents")
                            val saved = parsePrice(parser, stcPerUsd, "saved-stc", "saved-cents")
                            val discovered =
                                parsePrice(
                                    parser,
                                    stcPerUsd,
                                    "discovered-stc",
                                    "discovered-cents",
                                )
                            // Pricing is accepted only when all four prices, both revisions and
                            // the rate parse. Otherwise any pricing from an earlier element is
                            // left as it was.
                            if (communicate != null &&
                                joined != null &&
                                saved != null &&
                                discovered != null &&
                                revision != null &&
                                stcPerUsd != null &&
                                rateRevision != null
                            )
                                pricing =
                                    SuggestionPricing(
                                        communicate,
                                        joined,
                                        saved,
                                        discovered,
                                        revision,
                                        stcPerUsd,
                                        rateRevision,
                                    )
                        }
                        parser.name == "quote" -> {
                            val price = parser.getAttributeValue("", "price-stc")?.toLongOrNull()
                            val starts = parser.getAttributeValue("", "starts")?.toLongOrNull()
                            val expires = parser.getAttributeValue("", "expires")?.toLongOrNull()
                            val pricingRevision =
                                parser.getAttributeValue("", "pricing-revision")?.toLongOrNull()
                            val rateRevision =
                                parser.getAttributeValue("", "rate-revision")?.toLongOrNull()
                            // A quote needs its price, its start and expiry times and both
                            // revisions. Buy later echoes these values back through
                            // bookingElement.
                            if (price != null && starts != null && expires != null &&
                                pricingRevision != null && rateRevision != null
                            )
                                quote =
                                    SuggestionQuote(
                                        price,
                                        starts,
                                        expires,
                                        pricingRevision,
                                        rateRevision,
                                    )
                        }
                        // Unlike room styles, the standalone style element passes its revision
                        // attribute to fromWire.
                        parser.name == "style" ->
                            style =
                                SuggestionStyle.fromWire(
                                    parser.getAttributeValue("", "palette"),
                                    parser.getAttributeValue("", "density"),
                                    parser.getAttributeValue("", "motion"),
                                    parser.getAttributeValue("", "revision"),
                                )
                        // Absent or non-true values leave publicPostSupported false.
                        parser.name == "post-capability" ->
                            publicPostSupported = parser.getAttributeValue("", "supported") == "true"
                        parser.name == "sales-month" -> {
                            val month = parser.getAttributeValue("", "month").orEmpty()
                            val count = parser.getAttributeValue("", "count")?.toLongOrNull()
                            val grossStc = parser.getAttributeValue("", "gross")?.toLongOrNull()
                            val refundedStc = parser.getAttributeValue("", "refunds")?.toLongOrNull()
                            val netStc = parser.getAttributeValue("", "net")?.toLongOrNull()
                            // A sales month needs a non-empty month and parsable count, gross,
                            // refunds and net values.
                            if (month.isNotEmpty() && count != null && grossStc != null &&
                                refundedStc != null && netStc != null) {
                                salesMonths += SuggestionSalesMonth(
                                    month,
                                    count,
                                    grossStc,
                                    refundedStc,
                                    netStc,
                                )
                            }
                        }

                        parser.name == "booking" -> {
                            val requestId = parser.getAttributeValue("", "request-id").orEmpty()
                            val room = parser.getAttributeValue("", "room").orEmpty()
                            val rank = parser.getAttributeValue("", "rank")?.toIntOrNull()
                            val placements = parser.getAttributeValue("", "placements")?.toIntOrNull()
                            val starts = parser.getAttributeValue("", "starts")?.toLongOrNull()
                            val expires = parser.getAttributeValue("", "expires")?.toLongOrNull()
                            val priceStc = parser.getAttributeValue("", "price-stc")?.toLongOrNull()
                            val cancelledAt = parser.getAttributeValue("", "cancelled-at")?.toLongOrNull()
                                    val refunded = parser.getAttributeValue("", "refunded-stc")?.toLongOrNull()
                            // A booking is kept only when every listed field parses, including
                            // cancelled-at and refunded-stc. An entry without those two attributes
                            // is dropped. The buyer is not required and falls back to an empty
                            // string.
                            if (requestId.isNotEmpty() && room.isNotEmpty() && rank != null &&
                                placements != null && starts != null && expires != null && priceStc != null &&
                                            cancelledAt != null && refunded != null
                            ) {
                                bookings += SuggestionBooking(
                                    requestId,
                                    parser.getAttributeValue("", "buyer").orEmpty(),
                                    room,
                                    rank,
                                    placements,
                                    starts,
                                    expires,
                                    priceStc,
                                            cancelledAt,
                                            refunded,
                                )
                            }
                        }

                        parser.name == "slot" -> {
                            val rank = parser.getAttributeValue("", "rank")?.toIntOrNull()
                            val starts = parser.getAttributeValue("", "starts")?.toLongOrNull()
                            val expires = parser.getAttributeValue("", "expires")?.toLongOrNull()
                            // A slot needs a rank of 1 to 3 and an expiry strictly after its
                            // start. A slot with starts 100 and expires 100 is rejected.
                            if (rank != null && rank in 1..3 && starts != null && expires != null && expires > starts) {
                                slots += SuggestionSlot(
                                    rank,
                                    starts,
                                    expires,
                                    parser.getAttributeValue("", "room").orEmpty(),
                                )
                            }
                        }

                    }
                    // Only the end tag at initialDepth ends parsing. End tags of the children
                    // arrive at deeper levels and are ignored.
                    XmlPullParser.Event.END_ELEMENT ->
                        if (parser.depth == initialDepth) return SuggestedRoomsIq(
                            rooms,
                            audit,
                            monthly,
                            moreAudit,
                            beforeAudit,
                            canManage,
                            sent,
                            pricing,
                            quote,
                            paidStc,
                            refundedStc,
                            bookings,
                            salesMonths,
                            slots,
                            self?.let { SuggestionAccess(it, rules, canBook, canMessage, role) },
                            style,
                            nextSales = nextSales,
                            nextMonthly = nextMonthly,
                            historyPaged = historyPaged,
                            publicPostSupported = publicPostSupported,
                        )
                    // Returns whatever was gathered if the input ends before query closes, instead
                    // of looping forever on repeated END_DOCUMENT events.
                    XmlPullParser.Event.END_DOCUMENT -> return SuggestedRoomsIq(
                        rooms,
                        audit,
                        monthly,
                        moreAudit,
                        beforeAudit,
                        canManage,
                        sent,
                        pricing,
                        quote,
                        paidStc,
                        refundedStc,
                        bookings,
                        salesMonths,
                        slots,
                        self?.let { SuggestionAccess(it, rules, canBook, canMessage, role) },
                        style,
                        nextSales = nextSales,
                        nextMonthly = nextMonthly,
                        historyPaged = historyPaged,
                        publicPostSupported = publicPostSupported,
                    )
                    else -> Unit
                }
            }
        }
    }

    companion object {
        const val ELEMENT = "query"
        const val NAMESPACE = "selvitia:suggested-rooms:1"
        /**
         * Records whether the provider has already been added, for the whole process.
         */
        private val registered =
        AtomicBoolean(false)
        /**
         * compareAndSet lets only the first caller register the provider, even when several
         * threads call at once. Later calls do nothing.
         */
        fun registerProvider() { if (registered.compareAndSet(false, true)) ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider()) }
        /**
         * Builds a request with no operation, which is sent as an empty query element.
         */
        fun query(): SuggestedRoomsIq =
            SuggestedRoomsIq()

        fun audit(before: Long? = null): SuggestedRoomsIq =
            SuggestedRoomsIq(operation = Operation.Audit(before))

        /**
         * The default empty cursor and month are passed to the attributes as they are.
         */
        fun monthly(cursor: String = "", month: String = ""): SuggestedRoomsIq =
            SuggestedRoomsIq(operation = Operation.Monthly(cursor, month))

        fun clearAudit(): SuggestedRoomsIq =
            SuggestedRoomsIq(operation = Operation.ClearAudit)

        fun pricing(): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.Pricing)
        fun style(): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.Style)
        fun setStyle(value: SuggestionStyle): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.SetStyle(value))
        /**
         * The room defaults to an empty string, which is still sent in the room attribute.
         */
        fun access(room: String = ""): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.Access(room))
        fun setAccess(kind: String, value: String, enabled: Boolean): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.SetAccess(kind, value, enabled))
        fun setPricing(value: SuggestionPricing): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.SetPricing(value))
        /**
         * actions defaults to the string [] and is sent as written, without being checked here.
         */
        fun send(type: String, text: String, room: String, durationMs: Long, startsInMs: Long, actions: String = "[]"): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.Send(type, text, room, durationMs, startsInMs, actions))
        fun calendar(from: Long, to: Long): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.Calendar(from, to))
        fun set(room: SuggestedRoom, durationSeconds: Long): SuggestedRoomsIq =
            SuggestedRoomsIq(operation = Operation.Set(room, durationSeconds))

        /**
         * Passing startsAtSeconds adds a start-at attribute next to starts-in; leaving it null
         * sends only starts-in.
         */
        fun quote(room: SuggestedRoom, durationSeconds: Long, startsInSeconds: Long, startsAtSeconds: Long? = null): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.Quote(room, durationSeconds, startsInSeconds, startsAtSeconds))
        /**
         * The quote should be one returned by an earlier quote request, because its start time,
         * price and revisions are copied into the buy element.
         */
        fun buy(room: SuggestedRoom, durationSeconds: Long, startsInSeconds: Long, quote: SuggestionQuote, requestId: String): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.Buy(room, durationSeconds, startsInSeconds, quote, requestId))
        fun myBookings(): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.MyBookings)
        /**
         * An empty cursor is sent as it is, in the cursor attribute.
         */
        fun sales(cursor: String = ""): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.Sales(cursor))
        fun salesSummary(): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.SalesSummary)
        /**
         * Refers to a booking by the requestId given to buy.
         */
        fun cancel(requestId: String): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.Cancel(requestId))
        /**
         * Removes a suggestion by its rank alone, with no room or other attribute.
         */
        fun delete(rank: Int): SuggestedRoomsIq = SuggestedRoomsIq(operation = Operation.Delete(rank))
    }
}
