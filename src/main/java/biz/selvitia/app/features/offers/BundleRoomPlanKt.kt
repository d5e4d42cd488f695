/*
 * Turns one room-service reply into a validated page of room plans; every check uses require, so
 * the first failure throws IllegalArgumentException and no partial page is returned.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.features.catalog.ServiceCatalog
import org.jxmpp.jid.impl.JidCreate

internal fun parseRoomPlans(reply: RoomServiceReply, account: String, after: String): BundleRoomPlanPage {
    // The epoch is validated first and passed unchanged into the returned page.
    val epoch = reply.get("account-event"); require(validBundleEpoch(epoch)); val item = reply.records
    require(item.size <= 20); val serverNow = reply.get("server-now").toLong()
    require(serverNow >= 1_000_000_000L && serverNow < 4_102_444_801L)
    val host = JidCreate.entityBareFrom(account).domain.toString()
    // Ids must match the fixed pattern and sort after the cursor, so no plan at or before it
    // reappears.
    val plans = item.map { record ->
        require(record.kind == "room-plan"); val id = record.get("id"); require(id.matches(Regex(
            "op2_[0-9]{10}_[a-f0-9]{32}")) && id > after); val room = record.get("room")
        // The room text must equal its parsed JID form and fit in 128 UTF-8 bytes.
        val jid = JidCreate.entityBareFrom(room); require(jid.toString() == room && jid.domain.toString() == "conference.$host" &&
            room.toByteArray().size <= 128); require(ServiceCatalog.validCode(record.get("code")))
        val state = record.get("state"); require(state in setOf("pending", "attempting", "active"))
        val revision = record.get("revision").toLong()
        require(revision >= 1 && revision < 9007199254740992L)
        val expiresAt = record.get("expires-at").toLong()
        // Expiry must lie after server time and at most 3660 days ahead of it
        require(expiresAt > serverNow && expiresAt <= serverNow + 316_224_000L)
        BundleRoomPlan(id, record.get("code"), room, expiresAt, state, revision)
    }
    // Ids must strictly increase, which also rejects duplicates.
    require(plans.zipWithNext().all { it.first.id < it.second.id })
    // A next cursor is allowed only on a full page of 20 and must equal its last id.
    val next = reply.get("next"); require(
        next.isEmpty() || plans.size == 20 && next == plans.last().id
    )
    return BundleRoomPlanPage(plans, next, epoch)
}
