/*
 * Builds and parses IQ stanzas in the "selvitia:room-support:1" namespace for room support, gifts,
 * earnings, applications, settlements and cases. Outgoing requests come from the companion
 * factories, which set only an action name and its attributes; these are written as a single child
 * element inside the query. Incoming replies are turned into instances by Provider, which reads
 * summary attributes from the query element and collects typed lists from nested elements. Call
 * registerProvider before any reply arrives; until then Smack will not route these replies to
 * Provider.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * The constructor is private, so instances come only from the companion factories and from
 * Provider. Factories pass only action and attributes, so every result field of an outgoing
 * request keeps its default. Provider passes a null action, so a parsed reply serializes as an
 * empty query element.
 */
class RoomSupportIq private constructor(
    private val action: String?,
    private val attributes: Map<String, String> = emptyMap(),
    val giftPrices: Map<String, Long> = roomGiftPrices,
    val giftCodes: Set<String> = setOf("rose", "star", "crown"),
    val leader: String = "",
    val leaderExpires: Long = 0L,
    val leaderNicknames: List<String> = emptyList(),
    val earningsVisible: Boolean = false,
    val status: String = "none",
    val room: String = "",
    val monthStart: Long = 0L,
    val balance: Long = 0L,
    val total: Long = 0L,
    val price: Long = 0L,
    val giftCreated: Boolean = false,
    val ownerShare: Long = 0L,
    val platformShare: Long = 0L,
    val managerAllowed: Boolean = false,
    val adminRoomExists: Boolean = false,
    val adminOwnerValid: Boolean = false,
    val supporters: List<SupportEntry> = emptyList(),
    val rooms: List<SupportEntry> = emptyList(),
    val senders: List<SupportEntry> = emptyList(),
    val applications: List<SupportApplication> = emptyList(),
    val months: List<SupportMonth> = emptyList(),
    val income: List<SupportIncome> = emptyList(),
    val cases: List<SupportCase> = emptyList(),
    val settlements: List<SupportSettlement> = emptyList(),
    val nextCursor: String = "",
    val paged: Boolean = false
) : IQ(ELEMENT, NAMESPACE) {
    /**
     * With an action, writes the request as one child element named after the action. For example,
     * income("abc") becomes <query xmlns="selvitia:room-support:1"><income cursor="abc"/></query>.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        val currentAction = action
        // Parsed replies have no action, so they serialize as a self-closing query element with no
        // children.
        if (currentAction == null) {
            xml.setEmptyElement()
            return xml
        }

        // Closes the query start tag so the action element can nest inside it. Smack writes the
        // closing query tag after this method returns.
        xml.rightAngleBracket()
        val builder = xml.halfOpenElement(currentAction)
        attributes.forEach { (name, value) ->
            builder.attribute(name, value)
        }
        // The action element is always empty; every request parameter travels as an attribute.
        builder.closeEmptyElement()
        return xml
    }

    /**
     * Registered by registerProvider for the query element in this namespace, so Smack hands
     * matching IQ replies to parse.
     */
    class Provider : IQProvider<RoomSupportIq>() {
        /**
         * Smack calls this with the parser on the query start tag, so the attribute reads before
         * the loop see the query element's own attributes. The loop then consumes nested elements
         * until the matching end tag.
         */
        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int,
            xmlEnvironment: XmlEnvironment?
        ): RoomSupportIq {
            // Keeps only codes that are keys of roomGiftPrices. Without the attribute, the three
            // default codes are used. If the attribute is present but names no known code, the set
            // is empty and the defaults are not restored.
            val giftCodes = parser.getAttributeValue("", "gift-codes")
                ?.split(',')
                ?.filter { it in roomGiftPrices }
                ?.toSet()
                ?: setOf("rose", "star", "crown")
            // Each code's price comes from a "gift-price-<code>" attribute when it parses as a
            // number from 1 to 100,000,000. Otherwise the value from roomGiftPrices is used. For
            // example, gift-price-rose="500" gives 500, while "0" or "abc" fall back to the table.
            val giftPrices = giftCodes.associateWith { code ->
                val price = parser.getAttributeValue("", "gift-price-$code")?.toLongOrNull()
                (price?.takeIf { it in 1L..100_000_000L }) ?: roomGiftPrices.getValue(code)
            }
            val leader = parser.getAttributeValue("", "leader").orEmpty()
            val leaderExpires = parser.getAttributeValue("", "leader-expires")?.toLongOrNull() ?: 0L
            // Filled from leader-nickname elements inside the loop, in document order; duplicates
            // are kept.
            val leaderNicknames = mutableListOf<String>()
            // ifBlank also replaces whitespace-only values, so status is never blank; missing or
            // blank status reads as "none".
            val status = parser.getAttributeValue("", "status").orEmpty().ifBlank { "none" }
            val room = parser.getAttributeValue("", "room").orEmpty()
            val nextCursor = parser.getAttributeValue("", "next").orEmpty()
            // The exact string "25" is required. Any other page size, or a missing attribute,
            // leaves paged false.
            val paged = parser.getAttributeValue("", "page-size") == "25"
            val monthStart = parser.getAttributeValue("", "month-start")?.toLongOrNull() ?: 0L
            val balance = parser.getAttributeValue("", "balance")?.toLongOrNull() ?: 0L
            val earningsVisible = parser.getAttributeValue("", "earnings-visible") == "true"
            val total = parser.getAttributeValue("", "total")?.toLongOrNull() ?: 0L
            val supporters = mutableListOf<SupportEntry>()
            val rooms = mutableListOf<SupportEntry>()
            val senders = mutableListOf<SupportEntry>()
            val applications = mutableListOf<SupportApplication>()
            val months = mutableListOf<SupportMonth>()
            val income = mutableListOf<SupportIncome>()
            val cases = mutableListOf<SupportCase>()
            val settlements = mutableListOf<SupportSettlement>()
            var price = 0L
            var giftCreated = false
            var ownerShare = 0L
            var platformShare = 0L
            var managerAllowed = false
            var adminRoomExists = false
            var adminOwnerValid = false
            // Elements are matched by name at any nesting depth. Repeated list elements append
            // entries. For single-valued elements such as gift, manager-status and check-room, the
            // last occurrence wins.
            while (true) {
                when (parser.next()) {
                    // Unknown element names are skipped without error, and their attributes are
                    // ignored.
                    XmlPullParser.Event.START_ELEMENT -> when (parser.name) {
                        "room" -> rooms += SupportEntry(
                            jid = parser.getAttributeValue("", "jid").orEmpty(),
                            amount = parser.getAttributeValue("", "amount")?.toLongOrNull() ?: 0L,
                            topSupporter = parser.getAttributeValue("", "top-supporter").orEmpty(),
                            nickname = parser.getAttributeValue("", "top-supporter-nickname").orEmpty()
                        )

                        "sender" -> senders += SupportEntry(
                            jid = parser.getAttributeValue("", "jid").orEmpty(),
                            amount = parser.getAttributeValue("", "amount")?.toLongOrNull() ?: 0L
                        )

                        "supporter" -> supporters += SupportEntry(
                            jid = parser.getAttributeValue("", "jid").orEmpty(),
                            amount = parser.getAttributeValue("", "amount")?.toLongOrNull() ?: 0L,
                            nickname = parser.getAttributeValue("", "nickname").orEmpty()
                        )

                        "month" -> months += SupportMonth(
                            key = parser.getAttributeValue("", "key").orEmpty(),
                            amount = parser.getAttributeValue("", "amount")?.toLongOrNull() ?: 0L
                        )

                        "income" -> income += SupportIncome(
                            parser.getAttributeValue("", "owner").orEmpty(),
                            parser.getAttributeValue("", "owner-amount")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "platform-amount")?.toLongOrNull() ?: 0L,
                            parser.getAttributeValue("", "balance")?.toLongOrNull() ?: 0L
                        )

                        "application" -> applications += SupportApplication(
                            room = parser.getAttributeValue("", "room").orEmpty(),
                            owner = parser.getAttributeValue("", "owner").orEmpty(),
                            status = parser.getAttributeValue("", "status").orEmpty(),
                            appliedAt = parser.getAttributeValue("", "applied-at")?.toLongOrNull() ?: 0L,
                            reviewer = parser.getAttributeValue("", "reviewer").orEmpty(),
                            reason = parser.getAttributeValue("", "reason").orEmpty(),
                            exceptional = parser.getAttributeValue("", "exceptional") == "true"
                        )

                        "settlement" -> settlements += SupportSettlement(
                            id = parser.getAttributeValue("", "id").orEmpty(),
                            amount = parser.getAttributeValue("", "amount")?.toLongOrNull() ?: 0L,
                            method = parser.getAttributeValue("", "method").orEmpty(),
                            reference = parser.getAttributeValue("", "reference").orEmpty(),
                            createdAt = parser.getAttributeValue("", "created-at")?.toLongOrNull() ?: 0L,
                            owner = parser.getAttributeValue("", "owner").orEmpty()
                        )

                        "case" -> cases += SupportCase(
                            id = parser.getAttributeValue("", "id").orEmpty(),
                            room = parser.getAttributeValue("", "room").orEmpty(),
                            reporter = parser.getAttributeValue("", "reporter").orEmpty(),
                            category = parser.getAttributeValue("", "category").orEmpty(),
                            description = parser.getAttributeValue("", "description").orEmpty(),
                            status = parser.getAttributeValue("", "status").orEmpty(),
                            createdAt = parser.getAttributeValue("", "created-at")?.toLongOrNull() ?: 0L
                        )

                        "gift" -> {
                            // Only the exact string "true" counts as created. Missing or
                            // unparsable numbers become 0.
                            giftCreated = parser.getAttributeValue("", "created") == "true"
                            price = parser.getAttributeValue("", "price")?.toLongOrNull() ?: 0L
                            ownerShare = parser.getAttributeValue("", "owner-share")?.toLongOrNull() ?: 0L
                            platformShare = parser.getAttributeValue("", "platform-share")?.toLongOrNull() ?: 0L
                        }

                        "leader-nickname" -> {
                            // A missing value attribute still adds an entry, as an empty string.
                            leaderNicknames += parser.getAttributeValue("", "value").orEmpty()
                        }

                        "manager-status" -> managerAllowed = parser.getAttributeValue("", "allowed") == "true"
                        "check-room" -> {
                            // Both flags stay false unless a check-room element says exactly
                            // "true"; the reply to checkRoom is expected to carry one.
                            adminRoomExists = parser.getAttributeValue("", "exists") == "true"
                            adminOwnerValid = parser.getAttributeValue("", "owner-valid") == "true"
                        }
                    }

                    XmlPullParser.Event.END_ELEMENT -> {
                        // Only the end tag at the starting depth, the query's own end tag,
                        // finishes parsing. End tags of nested children fall through and the loop
                        // continues.
                        if (parser.depth == initialDepth) {
                            return RoomSupportIq(
                                action = null,
                                status = status,
                                room = room,
                                monthStart = monthStart,
                                balance = balance,
                                total = total,
                                price = price,
                                giftCreated = giftCreated,
                                ownerShare = ownerShare,
                                platformShare = platformShare,
                                managerAllowed = managerAllowed,
                                adminRoomExists = adminRoomExists,
                                adminOwnerValid = adminOwnerValid,
                                supporters = supporters,
                                rooms = rooms,
                                senders = senders,
                                applications = applications,
                                months = months,
                                income = income,
                                cases = cases,
                                settlements = settlements,
                                nextCursor = nextCursor,
                                paged = paged,
                                giftPrices = giftPrices,
                                giftCodes = giftCodes,
                                leader = leader,
                                leaderExpires = leaderExpires,
                                leaderNicknames = leaderNicknames,
                                earningsVisible = earningsVisible
                            )
                        }
                    }

                    // If the input ends before the query closes, the result is an instance with
                    // every field at its default, and the values gathered so far are discarded.
                    XmlPullParser.Event.END_DOCUMENT -> return RoomSupportIq(null)
                    else -> Unit
                }
            }
        }
    }

    companion object {
        const val ELEMENT = "query"
        const val NAMESPACE = "selvitia:room-support:1"
        /**
         * Shared across all calls so the provider is added to ProviderManager at most once per
         * process.
         */
        private val registered = AtomicBoolean(false)

        fun registerProvider() {
            // compareAndSet lets exactly one caller win, even when several threads call at once;
            // later calls do nothing.
            if (registered.compareAndSet(false, true)) {
                ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
            }
        }
        /**
         * Takes no attributes; previousTrend sends the same action with period="previous".
         */
        fun trend() = RoomSupportIq("trend")
        fun previousTrend() = RoomSupportIq("trend", mapOf("period" to "previous"))
        /**
         * Cursor-based factories send the cursor attribute on every request, including when the
         * default is used. The next page's cursor arrives in the reply's nextCursor.
         */
        fun income(cursor: String = "") = RoomSupportIq("income", mapOf("cursor" to cursor))
        fun applications(cursor: String = "", status: String = "all") =
            RoomSupportIq("applications", mapOf("cursor" to cursor, "status" to status))
        fun managerStatus() = RoomSupportIq("manager-status")
        fun room(jid: String) = RoomSupportIq("room", mapOf("jid" to jid))
        fun checkRoom(room: String) = RoomSupportIq("check-room", mapOf("room" to room))
        fun earnings() = RoomSupportIq("earnings")
        fun settlements(cursor: String = "") = RoomSupportIq("settlements", mapOf("cursor" to cursor))
        /**
         * The amount is sent as its decimal string. requestId travels unchanged alongside it.
         */
        fun transferEarnings(amount: Long, requestId: String) =
            RoomSupportIq("transfer-earnings", mapOf("amount" to amount.toString(), "request-id" to requestId))
        fun earningsStatus() = RoomSupportIq("earnings-status")
        fun leader(jid: String) = RoomSupportIq("leader", mapOf("jid" to jid))

        fun apply(room: String) = RoomSupportIq("apply", mapOf("room" to room))

        fun review(room: String, decision: String, reason: String) = RoomSupportIq(
            "review",
            mapOf("room" to room, "decision" to decision, "reason" to reason)
        )

        fun exceptionalGrant(room: String, reason: String) =
            RoomSupportIq("exception", mapOf("room" to room, "reason" to reason))

        /**
         * All four parameters become attributes; amount is sent as a decimal string.
         */
        fun settle(owner: String, amount: Long, method: String, reference: String) = RoomSupportIq(
            "settle",
            mapOf(
                "owner" to owner,
                "amount" to amount.toString(),
                "method" to method,
                "reference" to reference
            )
        )

        /**
         * Sends expectedPrice with the request. giftPrices from a parsed reply gives a price per
         * code that could be passed here.
         */
        fun gift(
            room: String,
            code: String,
            requestId: String,
            expectedPrice: Long,
            revision: Long = 0L,
            remoteMedia: Boolean = false
        ) =
            RoomSupportIq(
                "gift",
                buildMap {
                    put("room", room)
                    put("code", code)
                    put("request-id", requestId)
                    put("expected-price", expectedPrice.toString())
                    // Versioned gift attributes are only sent when a revision is known
                    if (revision > 0L) {
                        // For example, revision 7 with remoteMedia true adds gift-version="3" and
                        // revision="7". With revision 0, only room, code, request-id and
                        // expected-price are sent. buildMap keeps insertion order, so the
                        // attributes are written in this order.
                        put("gift-version", if (remoteMedia) "3" else "2")
                        put("revision", revision.toString())
                    }
                }
            )

        fun cases(cursor: String = "") = RoomSupportIq("cases", mapOf("cursor" to cursor))

        fun report(room: String, category: String, description: String, id: String) =
            RoomSupportIq(
                "report",
                mapOf("room" to room, "category" to category, "description" to description, "id" to id)
            )

        /**
         * Sends the case id with the resolution text. The id matches those that parsed replies
         * carry in SupportCase.id.
         */
        fun resolveCase(id: String, resolution: String) =
            RoomSupportIq("resolve-case", mapOf("id" to id, "resolution" to resolution))
    }
}
