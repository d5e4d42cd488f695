package biz.selvitia.app.features.roomgames

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.XoIq
import biz.selvitia.app.features.cardgames.CardGame
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ServerPeers
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.navigate
import biz.selvitia.app.testing.openRoom
import biz.selvitia.app.testing.set
import biz.selvitia.app.testing.shownTexts
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.sideConnection
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.tap
import java.time.Duration
import java.util.UUID
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The room games against the local server: the user's own room, its games button and launcher,
 * and the game's panel in the room (RoomGamesDock), on subscriptions the room's owner buys; the
 * room's relay activity from the same launcher.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class RoomGamesJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private var owner: XMPPTCPConnection? = null

    @After fun closeOwner() { owner?.disconnect() }

    private fun text(id: Int, vararg args: Any) = compose.activity.getString(id, *args)
    private fun unique(prefix: String) = prefix + UUID.randomUUID().toString().replace("-", "").take(10)

    private fun back() = compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /** Opens the room's games launcher and the [game]'s tile in it. */
    private fun openGame(game: RoomGame) {
        compose.tap(hasContentDescription(text(R.string.room_games_title)) and hasClickAction(), "the room's games button")
        compose.tap(hasTestTag("room-game-tile-" + game.name.lowercase()), "the ${game.name} tile")
    }

    /** The owner buys the room's XO in the shop, starts a game against the computer in the room, the computer answers the move, and the resigned round shows its duration. */
    @Test fun xoBoughtInTheShopIsPlayedInTheRoomAgainstTheComputer() {
        val owner = compose.freshAccount("xo")
        compose.signedIn(owner)
        val name = unique("xo")
        compose.openRoom(name)

        compose.navigate("xo-shop")
        val roomField = hasSetTextAction() and hasText(text(R.string.xo_room))
        // The shop takes the room by its name (the field refuses '@').
        compose.awaitWithLooper(what = { "the shop's room field" }) { compose.shows(roomField) }
        compose.onNode(roomField).performTextInput(name)
        compose.tap(hasText(text(R.string.xo_subscribe)) and hasClickAction() and isEnabled(), "subscribe, once the shop loaded")
        compose.tap(text(R.string.xo_purchase))
        compose.awaitText(text(R.string.xo_purchase_done))
        back()

        openGame(RoomGame.XO)
        compose.tap(text(R.string.xo_start))
        // The test's window is compact, where the game's panel starts minimized.
        compose.tap(hasContentDescription(text(R.string.xo_expand)) and hasClickAction(), "the panel's expand button")
        val center = text(R.string.xo_cell, 5, text(R.string.xo_empty_cell))
        // The board takes a move once the started game's state is loaded (its cells are enabled).
        compose.tap(hasContentDescription(center) and hasClickAction() and isEnabled(), "the board's center")
        compose.awaitWithLooper(what = { "the computer's answer" }) {
            (1..9).any { compose.shows(hasContentDescription(text(R.string.xo_cell, it, "o"))) }
        }
        // The owner resigns: the result gives the round's duration, a few seconds.
        compose.tap(hasContentDescription(text(R.string.xo_resign)) and hasClickAction(), "resign")
        compose.tap(compose.activity.getString(android.R.string.ok))
        compose.awaitWithLooper(what = { "the round's duration among ${compose.shownTexts()}" }) {
            compose.shownTexts().any { Regex("""^\d{1,3} s · """).containsMatchIn(it) }
        }
    }

    /**
     * The platform owner blocks a room on the XO admin's rules editor; the room's XO, bought in
     * the shop, then starts no game, and its panel gives the app's message for a blocked room.
     */
    @Test fun aRoomBlockedInTheRulesEditorStartsNoGame() {
        compose.signedIn(LocalServer.OWNER)
        val name = unique("xorule")
        val room = compose.openRoom(name)
        sideConnection(LocalServer.OWNER) { side ->
            XoIq.register()
            val policy = side.set<XoIq>(XoIq("catalog"), IQ.Type.get).reply
            side.set<XoIq>(XoIq("purchase", mapOf("room" to room, "id" to UUID.randomUUID().toString(), "price" to policy["price"], "revision" to policy["revision"])))
        }

        compose.navigate("xo-admin/edit-rules")
        val roomField = hasSetTextAction() and hasText(text(R.string.xo_room))
        compose.awaitWithLooper(what = { "the rule's room field" }) { compose.shows(roomField) }
        compose.onNode(roomField).performTextInput(name)
        compose.tap(isToggleable(), "the allowed switch")
        compose.tap(hasText(text(R.string.xo_save)) and hasClickAction() and isEnabled(), "save, once the page loaded")
        compose.awaitText(text(R.string.xo_saved))
        back()

        openGame(RoomGame.XO)
        compose.awaitText(text(R.string.room_game_block_room))
    }

    /**
     * In a room whose owner bought Trix, the user starts a match with the computer in the three
     * other seats, chooses the first contract, and the card played from the dealt hand lies on the table.
     */
    @Test fun aTrixCardIsPlayedFromTheDealtHandInASubscribedRoom() {
        val owner = compose.freshAccount("cards")
        compose.signedIn(owner)
        val room = compose.openRoom(unique("cards"))
        // The owner buys the room's Trix subscription in a session of its own.
        sideConnection(owner) { side ->
            val namespace = CardGame.TRIX.namespace
            RoomServiceIq.register(namespace)
            val policy = side.set<RoomServiceIq>(RoomServiceIq(namespace, "catalog"), IQ.Type.get).reply.records.first { it.kind == "policy" }
            side.set<RoomServiceIq>(RoomServiceIq(namespace, "purchase", mapOf("room" to room, "id" to UUID.randomUUID().toString(), "price" to policy["price"], "revision" to policy["revision"])))
        }

        openGame(RoomGame.TRIX)
        compose.tap(text(R.string.card_game_start))
        compose.tap(text(R.string.card_game_create))
        // The starter owns the first kingdom: it chooses the contract, then leads the first trick.
        compose.tap(hasText(text(R.string.card_game_choose)) and hasClickAction() and isEnabled(), "choose, once the match is loaded")
        compose.tap(hasText(text(R.string.card_game_king)) and hasClickAction() and isEnabled(), "the king contract")
        val playable = hasAnyAncestor(hasTestTag("card-hand")) and hasClickAction() and isEnabled()
        compose.awaitWithLooper(what = { "a playable card in the hand" }) { compose.shows(playable) }
        val card = compose.onAllNodes(playable, useUnmergedTree = true).onFirst().fetchSemanticsNode().config[SemanticsProperties.TestTag].substringAfterLast('-')
        compose.tap(playable, "the card")
        compose.awaitWithLooper(what = { "card $card on the table" }) { compose.shows(hasTestTag("playing-card-$card")) }
    }

    /**
     * A relay round the room's owner started and wrote two parts of shows for the user who
     * comes into the room; the user describes the owner's sketch, and once the owner sketches that
     * the complete round shows, with the owner's first phrase.
     */
    @Test fun aRelayStartedByTheOwnerIsContinuedAndCompletedInTheRoom() {
        val user = compose.freshAccount("relay")
        val host = compose.freshAccount("relayhost")
        val name = unique("relay")
        val room = "$name@${LocalServer.MUC_HOST}"
        val namespace = "selvitia:room-activity:1"
        RoomServiceIq.register(namespace)
        val ownerSession = ServerPeers.signedIn(host).also { owner = it }
        fun relay(action: String, arguments: Map<String, String> = emptyMap(), type: IQ.Type = IQ.Type.set) =
            ownerSession.set<RoomServiceIq>(RoomServiceIq(namespace, action, arguments + ("room" to room)), type).reply
        MultiUserChatManager.getInstanceFor(ownerSession).getMultiUserChat(JidCreate.entityBareFrom(room)).create(Resourcepart.from("host")).makeInstant()
        val round = relay("relay-start")["round"]
        relay("relay-submit", mapOf("round" to round, "step" to "0", "value" to "a cat"))
        relay("relay-submit", mapOf("round" to round, "step" to "1", "value" to "ink:100,100 900,900"))

        compose.signedIn(user)
        compose.openRoom(name, R.string.join_room_now_button)
        compose.tap(hasContentDescription(text(R.string.room_games_title)) and hasClickAction(), "the room's games button")
        compose.tap(hasTestTag("room-game-tile-relay-state"), "the relay tile")
        val describe = hasSetTextAction() and hasText(text(R.string.room_relay_describe))
        // The relay panel polls its state every 1.5 s: the waits move the looper's clock.
        fun await(what: String, done: () -> Boolean) = compose.awaitWithLooper(what = { "$what among ${compose.shownTexts()}" }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            done()
        }
        await("the description's field") { compose.shows(describe) }
        compose.onNode(describe).performTextInput("an animal")
        compose.tap(hasText(text(R.string.room_relay_submit)) and hasClickAction() and isEnabled(), "submit")
        await("the last part at the owner") { relay("relay-state", type = IQ.Type.get)["turn"] == "true" }
        relay("relay-submit", mapOf("round" to round, "step" to "3", "value" to "red:500,100 500,900"))
        await("the complete round") { compose.shows(hasText(text(R.string.room_relay_complete))) && compose.shows(hasText("a cat")) }
    }
}
