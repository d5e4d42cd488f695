package biz.selvitia.app.features.wallet

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.WalletIq
import biz.selvitia.app.core.util.xmpp.WalletProduct
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitShown
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.navigate
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.runWithLooper
import biz.selvitia.app.testing.set
import biz.selvitia.app.testing.sideConnection
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.tap
import java.util.UUID
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Wallet jobs against the local server and its wallet stand-in (`stubs/prosody/start` before the tests). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class WalletJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private fun text(id: Int, vararg args: Any) = compose.activity.getString(id, *args)

    /** A room-pin plan bought for a room the buyer owns lowers the wallet; the room shows as owned. */
    @Test fun roomPlanBoughtForAnOwnedRoom() {
        val user = compose.freshAccount("plan")
        val code = "pin-" + UUID.randomUUID().toString().take(8)
        val room = "r" + UUID.randomUUID().toString().replace("-", "").take(10)
        WalletIq.registerProvider()
        // The owner sells the plan and, as a recharge agent, puts 500 coins in the buyer's wallet.
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<WalletIq>(WalletIq.setProduct(WalletProduct(code, "دبوس $code", "Pin $code", 300, 30, kind = "room")))
            owner.set<WalletIq>(WalletIq.fundAgency(LocalServer.OWNER.user, 500, "", UUID.randomUUID().toString()))
            owner.set<WalletIq>(WalletIq.chargeCustomer(user.user, 500, "", UUID.randomUUID().toString()))
        }
        // The buyer's own room.
        sideConnection(user) { connection ->
            MultiUserChatManager.getInstanceFor(connection)
                .getMultiUserChat(JidCreate.entityBareFrom("$room@${LocalServer.MUC_HOST}"))
                .create(Resourcepart.from("host")).makeInstant()
        }

        compose.signedIn(user)
        compose.navigate("wallet")
        compose.awaitShown(hasText(text(R.string.wallet_balance_value, 500)))
        val subscribe = hasClickAction() and hasText(text(R.string.service_subscribe)) and hasAnySibling(hasText(code, substring = true))
        // The server keeps every product saved so far: the list scrolls to this one.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(subscribe)
        compose.onNode(subscribe).performClick()
        compose.awaitShown(hasSetTextAction())
        compose.onNode(hasSetTextAction()).performTextInput(room)
        compose.awaitShown(hasText(text(R.string.wallet_room_check_owned)))
        compose.onNode(hasText(text(R.string.confirm))).performClick()
        // The success notice shows for a few seconds only: awaited first, without scrolling the
        // list (each scroll moves the clock); then back to the top, where the balance stands.
        compose.awaitText(text(R.string.wallet_purchase_success))
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        compose.awaitShown(hasText(text(R.string.wallet_balance_value, 200)))
    }

    /**
     * A suggested-room booking is paid at the chosen placements' rates per hour and listed in
     * the buyer's history; a second booking of the same position at other hours keeps the first in
     * the calendar.
     */
    @Test fun suggestedRoomBookingsKeepTheirSlots() {
        val user = compose.freshAccount("book")
        val room = "r" + UUID.randomUUID().toString().replace("-", "").take(10) + "@" + LocalServer.MUC_HOST
        WalletIq.registerProvider()
        SuggestedRoomsIq.registerProvider()
        // The owner prices the placements (Discovered 3 coins an hour) and puts 100 coins in the buyer's wallet.
        sideConnection(LocalServer.OWNER) { owner ->
            val revision = owner.set<SuggestedRoomsIq>(SuggestedRoomsIq.pricing(), IQ.Type.get).pricing!!.revision
            owner.set<SuggestedRoomsIq>(SuggestedRoomsIq.setPricing(SuggestionPricing(5, 7, 11, 3, revision, 0, 0)))
            owner.set<WalletIq>(WalletIq.fundAgency(LocalServer.OWNER.user, 100, "", UUID.randomUUID().toString()))
            owner.set<WalletIq>(WalletIq.chargeCustomer(user.user, 100, "", UUID.randomUUID().toString()))
        }
        sideConnection(user) { connection ->
            MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(JidCreate.entityBareFrom(room))
                .create(Resourcepart.from("host")).makeInstant()
        }

        compose.signedIn(user)
        val manager = compose.activity.xmppManager
        val hour = 3600L
        val now = System.currentTimeMillis() / 1000
        val offer = SuggestedRoom(1, room, "", SuggestedRoom.DISCOVERED, 0L)
        // Two hours of position 1, as the purchase screen quotes and buys them.
        fun book(startsAt: Long): String = compose.runWithLooper {
            val quote = manager.suggestedRoomsRequest(SuggestedRoomsIq.quote(offer, 2 * hour, startsAt - now, startsAt)).quote!!
            UUID.randomUUID().toString().also { manager.suggestedRoomsRequest(SuggestedRoomsIq.buy(offer, 2 * hour, startsAt - now, quote, it), true) }
        }
        // The server keeps the slots of earlier runs: these hours come after all of them.
        val booked = compose.runWithLooper { manager.suggestedRoomsRequest(SuggestedRoomsIq.calendar(now, now + 5270400L)).slots }
        val start = (booked.filter { it.rank == 1 }.maxOfOrNull { it.expiresAtSeconds } ?: now) / hour * hour + 2 * hour
        val first = book(start)
        val second = book(start + 4 * hour)

        val bookings = compose.runWithLooper { manager.suggestedRoomsRequest(SuggestedRoomsIq.myBookings()).bookings }
        assertEquals(setOf(first to 6L, second to 6L), bookings.map { it.requestId to it.priceStc }.toSet())
        val slots = compose.runWithLooper { manager.suggestedRoomsRequest(SuggestedRoomsIq.calendar(start, start + 6 * hour)).slots }
        assertEquals(setOf(start to start + 2 * hour, start + 4 * hour to start + 6 * hour),
            slots.filter { it.rank == 1 }.map { it.startsAtSeconds to it.expiresAtSeconds }.toSet())
        // The purchase screen's history lists the bookings, each with its cancel button.
        compose.navigate("suggested-room-purchase")
        compose.awaitShown(hasText(text(R.string.suggestion_cancel)))
    }

    /**
     * The platform owner sets two suggested rooms from the admin screen's form (Create stays
     * refused while the room is empty) and removes one; a user's suggested list follows.
     */
    // The form shares the screen with the list: a phone of 800 dp gives it room.
    @Config(qualifiers = "w400dp-h800dp")
    @Test fun ownerSetsAndRemovesSuggestedRooms() {
        val user = compose.freshAccount("see")
        val first = "s" + UUID.randomUUID().toString().replace("-", "").take(10)
        val second = "s" + UUID.randomUUID().toString().replace("-", "").take(10)
        SuggestedRoomsIq.registerProvider()
        compose.signedIn(LocalServer.OWNER)
        compose.navigate("admin-suggested-rooms")
        val create = hasClickAction() and hasText(text(R.string.suggested_create))
        val address = hasSetTextAction() and hasText(text(R.string.suggested_room_address))
        // What the user's rooms tab reads: rank to room.
        fun suggested(): Map<Int, String> = sideConnection(user) {
            it.set<SuggestedRoomsIq>(SuggestedRoomsIq.query(), IQ.Type.get).rooms.associate { room -> room.rank to room.jid }
        }
        fun set(rank: Int, room: String) {
            compose.tap(hasClickAction() and hasText(rank.toString()), "rank $rank")
            compose.awaitShown(address)
            compose.onNode(address).performScrollTo().performTextClearance()
            compose.onNode(address).performTextInput(room)
            compose.tap(create, "Create")
            // The screen's list shows the room once the set is answered and the list reloaded.
            compose.awaitShown(hasText("#$rank · $room", substring = true))
        }
        compose.awaitShown(create)
        compose.onNode(hasSetTextAction() and hasText(text(R.string.suggested_duration))).performScrollTo().performTextInput("1")
        compose.onNode(create).performScrollTo().assertIsNotEnabled()
        set(2, first)
        set(3, second)
        assertEquals("$first@${LocalServer.MUC_HOST}" to "$second@${LocalServer.MUC_HOST}", suggested().let { it[2] to it[3] })
        // The last Remove is rank 3's (the form lists the ranks in order); the dialog confirms it.
        compose.awaitWithLooper(what = { "the Remove buttons" }) {
            compose.onAllNodes(hasClickAction() and hasText(text(R.string.remove))).fetchSemanticsNodes().size >= 2
        }
        compose.onAllNodes(hasClickAction() and hasText(text(R.string.remove))).onLast().performScrollTo().performClick()
        compose.tap(hasClickAction() and hasText(text(R.string.confirm)), "Confirm")
        compose.awaitWithLooper(what = { "rank 3 gone from the list" }) {
            compose.onAllNodes(hasText("#3 · $second", substring = true)).fetchSemanticsNodes().isEmpty()
        }
        assertEquals(mapOf(2 to "$first@${LocalServer.MUC_HOST}"), suggested().filterKeys { it != 1 })
    }

    /** The owner funds its own agency on the agency screen; the completion notice stays for its few seconds. */
    @Test fun agencyFundingShowsItsCompletionNotice() {
        compose.signedIn(LocalServer.OWNER)
        compose.navigate("agency-management")
        compose.tap(text(R.string.agency_select_owner))
        compose.onNode(hasSetTextAction() and hasText(text(R.string.common_amount))).performScrollTo().performTextInput("5")
        compose.tap(hasClickAction() and hasText(text(R.string.common_continue)), "Continue")
        val notice = hasText(text(R.string.recharge_operation_completed), substring = true)
        compose.awaitWithLooper(what = { "the completion notice" }) { compose.shows(notice) }
        compose.mainClock.advanceTimeBy(1_000)
        assertTrue(compose.shows(notice))
    }
}
