/*
 * Wraps one captured catalog-service snapshot in a session that sends bundle-store requests and
 * checks the replies before turning them into domain values. Most operations build a string-keyed
 * argument map and pass it to the private request helper. That helper checks that the session is
 * still current, then runs a BundleCheckoutRequest on the IO dispatcher. The caller then rejects
 * any reply whose fields, record counts, ordering or cursors do not match what was sent. Writes
 * pass write = true, and intents must belong to the session's account. Sessions are created only
 * through the companion's capture functions.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.roomInvitesRequest
import biz.selvitia.app.features.catalog.ServiceCatalogService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jxmpp.jid.impl.JidCreate
import java.util.UUID

import java.util.regex.Pattern as RegexMatcher

/**
 * The private constructor leaves the companion's capture functions as the only way to build a
 * session. The snapshot supplies the account, the connection used by submit and by the gift-room
 * domain checks, and the currency test that request repeats before every call.
 */
class BundleCheckoutSession private constructor(
    internal val snapshot: ServiceCatalogService,
) : BundleRoomPlanSource {
    /**
     * This is read from the snapshot on each access rather than stored in the session.
     */
    val account: String get() = snapshot.account
    /**
     * request and resume call this before acting, so a stale session fails with
     * IllegalStateException instead of sending.
     */
    override fun isCurrent(): Boolean = snapshot.isCurrent()

    suspend fun page(after: String = ""): BundleOffersPage {
        // An empty cursor asks for the first page. Any other cursor must be a valid offer code,
        // because parsePage requires every returned code to sort after it.
        require(after.isEmpty() || OfferBundleDraft.validCode(after))
        return parsePage(request("catalog", mapOf("after" to after)), after)
    }

    /**
     * Campaigns are parsed with an empty cursor, so the greater-than-cursor check in parsePage
     * accepts any non-empty code.
     */
    suspend fun campaigns(): BundleOffersPage = parsePage(request("campaigns", emptyMap()), "")

    override suspend fun roomPlanTarget(plan: BundleRoomPlan): BundleRoomPlanTarget {
        val params = mapOf("" to plan.id, "revision" to plan.revision.toString())
        val reply = request("room-plan-target", params)
        // The reply must carry no records and echo the plan's revision, room and state. A reply
        // for any other revision, room or state throws IllegalArgumentException.
        require(
            reply.records.isEmpty() &&
                reply.get("revision") == plan.revision.toString() &&
                reply.get("room") == plan.room &&
                reply.get("state") == plan.state,
        )
        val target = reply.get("target")
        // The target must pass the same pattern check that the gift and room-target listings apply
        // before it is wrapped with the plan.
        require(RegexMatcher.matches("", target))
        return BundleRoomPlanTarget(plan = plan, target = target)
    }

    override suspend fun completeRoomPlan(target: BundleRoomPlanTarget) {
        val params = mapOf("" to target.plan.id, "revision" to target.plan.revision.toString(), "target" to target.target)
        // Completion is a write and counts as done only when the server reports the plan as active
        // with no records; any other reply throws.
        val reply = request("room-plan-complete", params, write = true)
        require(reply.records.isEmpty() && reply.get("state") == "active")
    }

    override suspend fun roomPlans(after: String): BundleRoomPlanPage = parseRoomPlans(request("room-plans", mapOf("after" to after)), account, after)

    suspend fun quote(code: String): BundleOffer {
        require(OfferBundleDraft.validCode(code))
        val reply = request("detail", mapOf("code" to code))
        // single() throws unless the detail reply holds exactly one record, so both an empty
        // answer and a duplicated answer fail here.
        val record = reply.records.single()
        require(record.kind == "offer" && record.get("code") == code)
        // The revision and definition come from the record, while the account event and server
        // time come from the reply itself.
        return BundleOffer(
            code,
            record.get("revision").toLong(),
            OfferBundleDraft.parse(record.get("definition")),
            account,
            reply.get("account-event"),
            reply.get("server-now").toLong(),
        )
    }

    /**
     * The sale state is saved against the revision the caller loaded, and the server must answer
     * with exactly the next one. For example, loaded revision 4 must come back as 5, otherwise
     * this throws.
     */
    suspend fun availability(draft: OfferDraftDetail, loaded: BundleSaleStatus, active: Boolean): Long {
        // The bound equals (1 shl 53) minus 1, so loaded.revision + 1 stays below 1 shl 53, the
        // ceiling that status accepts. Archived drafts are refused.
        require(loaded.revision < 9_007_199_254_740_991L && !draft.archived)
        val params = mapOf("code" to draft.code, "draft-revision" to draft.revision.toString(), "revision" to loaded.revision.toString(), "active" to active.toString())
        val reply = request("offer", params, write = true)
        require(reply.get("saved") == "true")
        val revision = reply.get("revision").toLong()
        require(revision == loaded.revision + 1L)
        return revision
    }

    suspend fun status(code: String): BundleSaleStatus {
        require(OfferBundleDraft.validCode(code))
        val reply = request("status", mapOf("code" to code))
        val revision = reply.get("revision").toLong()
        // Revisions outside 0 up to (1 shl 53) minus 1 are rejected.
        require(revision in 0L..<(1L shl 53))
        // When the revision is 0, draft-revision is not read and is reported as 0. Any other
        // revision needs a positive draft revision, which the next check enforces.
        val draftRevision = if (revision == 0L) 0L else reply.get("draft-revision").toLong()
        require((revision == 0L || draftRevision > 0L) && reply.records.isEmpty() && reply.get("active") in setOf("true", "false"))
        // Grant kinds and audiences are collected into sets, so repeated entries collapse into
        // one.
        return BundleSaleStatus(revision, draftRevision, reply.get("active") == "true", reply.get("grant-kinds").split(*charArrayOf()).toSet(), reply.get("grant-audiences").split(*charArrayOf()).toSet())
    }

    suspend fun buy(intent: BundlePurchase): BundleReceipt {
        require(intent.offer.account == account)
        val components = intent.offer.definition.components
        // Only bundles with at least one non-member component send a delivery argument; a bundle
        // made only of member components sends none.
        val profileScoped = components.any { it.kind != "member" }
        val delivery = if (!profileScoped) emptyMap() else mapOf(
            "delivery" to when {
                // The branches are tried in order and the first match wins. A bundle holding both
                // a room and a gift component is sent as room-plans-v1.
                components.any { it.kind == "room" } -> "room-plans-v1"
                components.any { it.kind == "audio-stage" } -> "audio-bundles-v1"
                components.any { it.kind in BUNDLE_ROOM_KINDS } -> "room-services-v1"
                components.any { it.kind == "gift" } -> "gifts-v1"
                components.any { it.kind == "phrase" } -> "phrases-v1"
                // Any non-member kind not matched above falls through to cosmetics-v1.
                components.any { it.kind == "invitation" } -> "invitations-v1"
                else -> "cosmetics-v1"
            },
        )
        val reply = request("buy", intent.args() + delivery, write = true)
        // A null result or any receipt state other than Purchased becomes an IllegalStateException
        // carrying purchase_receipt_missing.
        return (BundleReceipts.parse(reply, intent) as? BundleReceiptState.Purchased)?.receipt ?: error("purchase_receipt_missing")
    }

    /**
     * Unlike buy, this returns whatever state BundleReceipts.parse yields, including null, so
     * callers can see states other than Purchased.
     */
    suspend fun receipt(intent: BundlePurchase): BundleReceiptState? {
        require(intent.offer.account == account)
        return BundleReceipts.parse(request("receipt", intent.args()), intent)
    }

    /**
     * This read and the sendGift write share giftResult, which binds the reply to the intent's
     * request id and value.
     */
    suspend fun giftReceipt(intent: BundleGiftIntent): String {
        require(intent.account == account)
        return giftResult(request("gift-receipt", intent.args()), intent)
    }

    suspend fun sendGift(intent: BundleGiftIntent): String {
        require(intent.account == account)
        return giftResult(request("gift-send", intent.args(), write = true), intent)
    }

    suspend fun giftCredits(after: String = ""): BundleGiftPage {
        // The cursor is limited to 100 characters.
        require(after.length <= 100)
        val reply = request("gift-credits", mapOf("after" to after))
        val accountEvent = reply.get("account-event")
        require(validBundleEpoch(accountEvent) && reply.records.size <= 20)
        val serverNow = reply.get("server-now").toLong()
        val credits = reply.records.map {
            // Keys are compared as Strings, so each credit's key must sort strictly after the
            // cursor.
            require(it.kind == "gift-credit" && it.get("") > after)
            // Credits already expired at the reply's server-now are rejected. The check uses the
            // server clock, not the device clock.
            BundleGiftCredit(
                it.get(""), it.get("code"), it.get("value").toLong(), it.get("quantity").toInt(),
                it.get("expires-at").toLong(), it.get("artwork"), it.get("scene-code"),
                it.get("scene-revision").toLong(), it.get("title-ar"), it.get("title-en"),
            ).also { credit -> require(credit.expiresAt > serverNow) }
        }
        // Strictly ascending keys also rule out duplicates within a page.
        require(credits.zipWithNext().all { (left, right) -> left.id < right.id })
        val next = reply.get("next")
        // Because && binds tighter than ||, a non-empty next requires a full page of 20 whose last
        // key equals next. For example, a page of 12 credits must come with an empty next.
        require(next.isEmpty() || credits.size == 20 && next == credits.last().id)
        return BundleGiftPage(credits, next, accountEvent, serverNow)
    }

    /** The intent for sending [credit] to [room], from the room's target and the page epoch. */
    suspend fun prepareGift(credit: BundleGiftCredit, room: String, epoch: String): BundleGiftIntent {
        // The target is fetched fresh, so the request id's time comes from that reply's server
        // clock.
        val target = giftTarget(room)
        // Server time plus 120, followed by a random UUID without dashes.
        val requestId = "op2_" + (target.serverNow + 120L) + "_" + UUID.randomUUID().toString().replace("-", "")
        // The credit's value is copied into the intent so that giftResult can later compare it
        // with the value the server reports.
        return BundleGiftIntent(account, epoch, credit.id, target.room, target.target, credit.value, requestId)
    }

    suspend fun giftTarget(room: String): BundleGiftTarget {
        val reply = request("gift-target", mapOf("room" to room))
        val target = reply.get("target")
        // The reply must name the same room, hold no records, and carry a target that passes the
        // pattern check.
        require(reply.records.isEmpty() && reply.get("room") == room && RegexMatcher.matches("", target))
        return BundleGiftTarget(room, target, reply.get("server-now").toLong())
    }

    suspend fun giftRooms(after: String = ""): BundleGiftRooms {
        // The limit counts UTF-8 bytes, not characters, so 64 two-byte characters already reach
        // it.
        require(after.toByteArray().size <= 128)
        val reply = request("gift-rooms", mapOf("after" to after))
        require(reply.records.size <= 20)
        val rooms = reply.records.map {
            require(it.kind == "room" && compareBundleRoomCursor(it.get(""), after) > 0)
            // The JID must parse as an entity bare JID and print back unchanged, which rejects any
            // form that would be normalised. It must also sit on the conference subdomain of the
            // connected user's domain: a user on example.org needs rooms under
            // conference.example.org.
            val jid = JidCreate.entityBareFrom(it.get(""))
            require(
                jid.toString() == it.get("") &&
                    jid.domain.toString() == "conference.${snapshot.connection.user.domain}",
            )
            require(RegexMatcher.matches("", it.get("target")))
            BundleGiftRoom(it.get(""), it.get("target"))
        }
        // Rooms are ordered by compareBundleRoomCursor rather than by plain String comparison.
        require(rooms.zipWithNext().all { (left, right) -> compareBundleRoomCursor(left.jid, right.jid) < 0 })
        val next = reply.get("next")
        // Unlike the key-based pages, next need not equal the last room. It must sort after the
        // cursor and not before the last room returned, or not before the cursor when the page is
        // empty.
        if (next.isNotEmpty()) {
            require(
                compareBundleRoomCursor(next, after) > 0 &&
                    compareBundleRoomCursor((rooms.lastOrNull()?.jid ?: after), next) <= 0,
            )
        }
        return BundleGiftRooms(rooms, next)
    }

    /**
     * This applies the same record, JID, ordering and cursor checks as giftRooms, limited to rooms
     * for one valid offer code.
     */
    suspend fun roomTargets(code: String, after: String = ""): BundleGiftRooms {
        require(OfferBundleDraft.validCode(code) && after.toByteArray().size <= 128)
        val reply = request("room-targets", mapOf("code" to code, "after" to after))
        require(reply.records.size <= 20)
        val rooms = reply.records.map {
            require(it.kind == "room" && compareBundleRoomCursor(it.get(""), after) > 0)
            val jid = JidCreate.entityBareFrom(it.get(""))
            require(
                jid.toString() == it.get("") && jid.domain.toString() == "conference.${snapshot.connection.user.domain}" &&
                    RegexMatcher.matches("", it.get("target")),
            )
            BundleGiftRoom(it.get(""), it.get("target"))
        }
        require(rooms.zipWithNext().all { (left, right) -> compareBundleRoomCursor(left.jid, right.jid) < 0 })
        val next = reply.get("next")
        if (next.isNotEmpty()) {
            require(
                compareBundleRoomCursor(next, after) > 0 &&
                    compareBundleRoomCursor(rooms.lastOrNull()?.jid ?: after, next) <= 0,
            )
        }
        return BundleGiftRooms(rooms, next)
    }

    suspend fun owned(after: String = ""): BundleOwnedPage {
        // The cursor is a request id, and it must pass the same pattern check as targets unless it
        // is empty.
        require(after.isEmpty() || RegexMatcher.matches("", after))
        val reply = request("owned", mapOf("after" to after))
        val accountEvent = reply.get("account-event")
        require(validBundleEpoch(accountEvent) && reply.records.size <= 20)
        val serverNow = reply.get("server-now").toLong()
        val items = reply.records.map {
            require(it.kind == "owned" && it.get("request-id") > after)
            // Each receipt is parsed with this session's account, the page epoch and the server
            // time. The request id inside the receipt must match the record's request id.
            BundleOwned.parse(it.get("receipt"), account, accountEvent, serverNow, it.get("active-until").toLong(), it.get("active-items")).also { item -> require(item.intent.requestId == it.get("request-id")) }
        }
        require(items.zipWithNext().all { (left, right) -> left.intent.requestId < right.intent.requestId })
        val next = reply.get("next")
        // Paging follows the credit pages, with request ids as keys.
        require(next.isEmpty() || items.size == 20 && next == items.last().intent.requestId)
        return BundleOwnedPage(items, next, accountEvent)
    }

    /**
     * Reading a receipt sends receiptArgs, while submitPhrase sends the full args as a write; both
     * replies are checked by phraseResult.
     */
    suspend fun phraseReceipt(intent: BundlePhraseIntent): String {
        require(intent.account == account)
        return phraseResult(request("phrase-receipt", intent.receiptArgs()), intent)
    }

    suspend fun submitPhrase(intent: BundlePhraseIntent): String {
        require(intent.account == account)
        return phraseResult(request("phrase-submit", intent.args(), write = true), intent)
    }

    /**
     * Although the return type is nullable, this either returns the validated account event or
     * throws.
     */
    suspend fun context(): String? = request("context", emptyMap()).let { reply ->
        require(reply.records.isEmpty() && validBundleEpoch(reply.get("account-event")))
        reply.get("account-event")
    }

    suspend fun phrases(after: String = ""): BundlePhrasePage {
        require(after.length <= 100)
        val reply = request("phrases", mapOf("after" to after))
        val accountEvent = reply.get("account-event")
        require(validBundleEpoch(accountEvent) && reply.records.size <= 20)
        val serverNow = reply.get("server-now").toLong()
        val credits = reply.records.map {
            // Phrase credits follow the same key, ordering, expiry and 20-record paging rules as
            // gift credits.
            require(it.kind == "phrase-credit" && it.get("") > after)
            BundlePhraseCredit(
                it.get(""),
                it.get("code"),
                it.get("title-ar"),
                it.get("title-en"),
                it.get("max-chars").toInt(),
                it.get("expires-at").toLong(),
                it.get("revision").toLong(),
                it.get("state"),
                it.get("reason"),
            ).also { phrase -> require(phrase.expiresAt > serverNow) }
        }
        require(credits.zipWithNext().all { (left, right) -> left.id < right.id })
        val next = reply.get("next")
        require(next.isEmpty() || credits.size == 20 && next == credits.last().id)
        return BundlePhrasePage(credits, next, accountEvent, serverNow)
    }

    suspend fun invitationCredits(after: String = ""): BundleInvitationPage {
        require(after.length <= 100)
        val reply = request("credits", mapOf("after" to after))
        val accountEvent = reply.get("account-event")
        require(validBundleEpoch(accountEvent) && reply.records.size <= 20)
        val serverNow = reply.get("server-now").toLong()
        val credits = reply.records.map {
            // Invitation credits are read with the credits action and follow the same rules as the
            // other credit pages.
            require(it.kind == "credit" && it.get("") > after)
            BundleInvitationCredit(
                it.get(""), it.get("code"), it.get("kind"), it.get("duration-ms").toInt(),
                it.get("quantity").toInt(), it.get("expires-at").toLong(),
            ).also { credit -> require(credit.expiresAt > serverNow) }
        }
        require(credits.zipWithNext().all { (left, right) -> left.id < right.id })
        val next = reply.get("next")
        require(next.isEmpty() || credits.size == 20 && next == credits.last().id)
        return BundleInvitationPage(credits, next, accountEvent, serverNow)
    }

    /** The intent for spending [credit] on [room] with [template], bound to the credits' current epoch. */
    suspend fun createIntent(credit: BundleInvitationCredit, room: String, template: String): BundleInvitationIntent {
        // The first credits page is fetched only for its current epoch and server time, which the
        // intent is bound to.
        val page = invitationCredits()
        // Server time plus 120, followed by a random UUID without dashes.
        val requestId = "op2_" + (page.serverNow + 120L) + "_" + UUID.randomUUID().toString().replace("-", "")
        return BundleInvitationIntent(account, page.epoch, credit.id, credit.code, room, template, requestId)
    }

    /** A journaled [intent] is confirmed again only in the session of its own account. */
    fun resume(intent: BundleInvitationIntent) {
        require(intent.account == account)
        // This sends nothing. It throws IllegalArgumentException for another account's intent and
        // IllegalStateException when the session is stale.
        check(isCurrent())
    }

    /** Sends [intent]'s purchase on this session's connection and returns the state of its receipt. */
    suspend fun submit(intent: BundleInvitationIntent, manager: XmppManager): String {
        require(intent.account == account)
        // The purchase goes out through the manager instead of request, and its reply is not used.
        // The receipt is then read back through invitationReceipt.
        manager.roomInvitesRequest(snapshot.connection, account, intent.iq(), true)
        return invitationReceipt(intent)
    }

    suspend fun invitationReceipt(intent: BundleInvitationIntent): String {
        require(intent.account == account)
        val reply = request("invitation-receipt", intent.receiptArgs())
        val state = reply.get("state")
        // The reply must echo the intent's credit and request id, and its state must be one of the
        // four listed.
        require(
            reply.records.isEmpty() &&
                reply.get("credit") == intent.credit &&
                reply.get("request-id") == intent.requestId &&
                state in setOf("delivered", "pending", "not_purchased", "unknown"),
        )
        return state
    }

    private suspend fun request(action: String, args: Map<String, String>, write: Boolean = false): RoomServiceReply {
        check(isCurrent())
        // BundleCheckoutRequest is built with this session and invoked as a function. The blocking
        // exchange runs on Dispatchers.IO, so callers can suspend from the main thread.
        return withContext(Dispatchers.IO) { BundleCheckoutRequest(this@BundleCheckoutSession, action, args, write)() }
    }

    private fun parsePage(reply: RoomServiceReply, after: String): BundleOffersPage {
        require(validBundleEpoch(reply.get("account-event")) && reply.records.size <= 20)
        val offers = reply.records.map {
            val code = it.get("code")
            require(it.kind == "offer" && OfferBundleDraft.validCode(code) && code > after)
            // Both titles go through bundleText with a limit of 80.
            require(bundleText(it.get("title-ar"), 80) && bundleText(it.get("title-en"), 80))
            val revision = it.get("revision").toLong()
            // Revisions must lie in 1 up to (1 shl 53) minus 1, and prices in 0 to 100,000,000
            // inclusive.
            require(revision in 1..<(1L shl 53))
            val price = it.get("price").toLong()
            require(price in 0L..100_000_000L)
            OfferDraftSummary(code, revision, it.get("title-ar"), it.get("title-en"), price, false)
        }
        require(offers.zipWithNext().all { (left, right) -> left.code < right.code })
        val next = reply.get("next")
        // Codes must ascend strictly, and a non-empty next requires a full page of 20 whose last
        // code equals next.
        require(next.isEmpty() || offers.size == 20 && next == offers.last().code)
        return BundleOffersPage(offers, next, reply.get("account-event"))
    }

    private fun giftResult(reply: RoomServiceReply, intent: BundleGiftIntent): String {
        // A reply for another request id is rejected before its state is read.
        require(reply.records.isEmpty() && reply.get("request-id") == intent.requestId)
        val state = reply.get("state")
        require(state in setOf("sent", "not_purchased", "unknown"))
        // For example, a value of 7 gives 60 * 7 / 100 = 4 to the owner by integer division and 3
        // to the platform. Any state other than sent must report all three amounts as 0.
        val value = reply.get("value").toLong()
        val owner = reply.get("owner-share").toLong()
        val platform = reply.get("platform-share").toLong()
        // A sent gift gives the owner 60% of its value and the platform the rest.
        if (state == "sent") require(value == intent.value && owner == 60L * value / 100L && platform == value - owner)
        else require(value == 0L && owner == 0L && platform == 0L)
        return state
    }

    private fun phraseResult(reply: RoomServiceReply, intent: BundlePhraseIntent): String {
        require(reply.records.isEmpty() && reply.get("request-id") == intent.requestId)
        val state = reply.get("state")
        // Any state outside these seven throws IllegalArgumentException.
        require(state in setOf("pending", "approved", "rejected", "suspended", "expired", "not_purchased", "unknown"))
        return state
    }

    companion object {
        const val NAMESPACE = "selvitia:bundles:2"
        /**
         * This returns null when ServiceCatalogService.capture yields null; otherwise it wraps the
         * captured snapshot.
         */
        fun capture(manager: XmppManager): BundleCheckoutSession? =
            ServiceCatalogService.capture(manager, true)?.let { BundleCheckoutSession(it) }

        /**
         * This internal overload wraps an existing snapshot without capturing one.
         */
        internal fun capture(snapshot: ServiceCatalogService): BundleCheckoutSession = BundleCheckoutSession(snapshot)
    }
}
