/*
 * Runs two server-backed jobs end to end: a wallet purchase and a shared XO game. The other party
 * in each job uses its own plain Smack connection, built by connection and session, while the app
 * under test signs in through the UI with its own XmppManager. Accounts are made fresh by in-band
 * registration, so each run starts with an empty balance and no games. The set and xo helpers
 * address IQs to the server domain and block for the matching result.
 */
package biz.selvitia.app

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import biz.selvitia.app.core.util.xmpp.WalletIq
import biz.selvitia.app.core.util.xmpp.WalletProduct
import biz.selvitia.app.core.util.xmpp.XoIq
import biz.selvitia.app.data.xmpp.services.XoService
import biz.selvitia.app.features.messageactions.ActionPage
import biz.selvitia.app.features.roomgames.RoomGame
import biz.selvitia.app.features.xo.XoRoomPollLambda
import biz.selvitia.app.features.xo.XoRoomViewModel
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.signIn
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.iqregister.AccountManager
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Localpart
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Jobs on the app's own server protocol, served by the local server's stand-in
 * (stubs/prosody/modules): the other party of each job is a second session on the same server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class SelvitiaProtocolJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Opens a TCP connection to the local server without logging in. Callers either log in on it
     * or use it for in-band registration.
     */
    private fun connection(): XMPPTCPConnection =
        XMPPTCPConnection(
            XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(LocalServer.DOMAIN).setHost(LocalServer.DOMAIN).setPort(LocalServer.PORT)
                .build(),
        ).apply { connect() }

    /**
     * Logs the given account in on a connection of its own, separate from the app's connection.
     */
    private fun session(account: LocalServer.Account): XMPPTCPConnection =
        connection().apply { login(account.user, account.password, Resourcepart.from("jobs-test")) }

    /** A new account with a unique name, registered in-band. */
    private fun freshAccount(prefix: String): LocalServer.Account {
        // The user name is the prefix plus 12 hex characters of a random UUID with its dashes
        // removed. The password is another random UUID, so repeated runs do not reuse an account.
        val account = LocalServer.Account(prefix + UUID.randomUUID().toString().replace("-", "").take(12), "pass-" + UUID.randomUUID())
        connection().apply {
            // createAccount registers over the connection before any login. That connection is
            // then dropped, because later work opens new sessions.
            AccountManager.getInstance(this).createAccount(Localpart.from(account.user), account.password)
            disconnect()
        }
        return account
    }

    /**
     * Sends any IQ as a set addressed to the server domain and waits up to 10 seconds.
     * nextResultOrThrow throws on an error reply or a timeout, so the test fails at the step that
     * went wrong.
     */
    private fun XMPPTCPConnection.set(iq: IQ): IQ {
        iq.type = IQ.Type.set
        iq.to = JidCreate.domainBareFrom(LocalServer.DOMAIN)
        return createStanzaCollectorAndSend(iq).nextResultOrThrow(10_000)
    }

    private fun XMPPTCPConnection.xo(action: String, args: Map<String, String>, write: Boolean = true): XoIq {
        // A request is a get when write is false and a set otherwise, addressed to the server
        // domain. The reply is returned as an XoIq after at most 10 seconds.
        XoIq.register()
        val iq = XoIq(action = action, args = args).apply {
            type = if (write) IQ.Type.set else IQ.Type.get
            to = JidCreate.domainBareFrom(LocalServer.DOMAIN)
        }
        return createStanzaCollectorAndSend(iq).nextResultOrThrow(10_000)
    }

    @Test fun buyingAServiceLowersTheShownBalance() {
        val customer = freshAccount("w")
        val code = "svc-" + UUID.randomUUID().toString().take(8)
        // The owner lists the product, stocks its own recharge agency and recharges the customer.
        session(LocalServer.OWNER).run {
            WalletIq.registerProvider()
            set(WalletIq.setProduct(WalletProduct(code, code, "Plan $code", 300, 30, "member", "d", "d")))
            set(WalletIq.fundAgency(LocalServer.OWNER.user, 1000, "test stock", UUID.randomUUID().toString()))
            set(WalletIq.chargeCustomer(customer.user, 1000, "test recharge", UUID.randomUUID().toString()))
            disconnect()
        }
        compose.signIn(customer.user, customer.password)
        // Opens the wallet page directly for the signed-in customer's own JID.
        compose.activity.xmppManager.openMessageActionPage(customer.jid, ActionPage.WALLET)
        // Builds the balance text from the same string resource the screen uses, so the checks
        // follow its format.
        val balance = { coins: Int -> compose.activity.getString(R.string.wallet_balance_value, coins.toString()) }
        compose.awaitWithLooper(what = { "the wallet balance" }) {
            compose.onAllNodes(hasText(balance(1000))).fetchSemanticsNodes().isNotEmpty()
        }
        // A plan is matched as a clickable node whose sibling text contains this run's unique
        // code. Products saved by earlier runs therefore do not match.
        val plan = hasClickAction() and hasAnySibling(hasText(code, substring = true))
        // The server keeps every product saved so far: the list scrolls to this one.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(plan)
        compose.onNode(plan).performClick()
        compose.awaitWithLooper(what = { "the purchase confirmation" }) {
            // A dialog appears as an extra root in the semantics tree, so more than one root means
            // the confirmation is open.
            compose.onAllNodes(isRoot()).fetchSemanticsNodes().size > 1
        }
        // Only a clickable node with the confirm label is pressed, so plain text with the same
        // word is not targeted.
        compose.onNode(hasClickAction() and hasText(compose.activity.getString(R.string.confirm))).performClick()
        // Back to the top of the list, where the balance stands.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        // The 1000 recharge minus the 300 in the product definition leaves 700 after one purchase.
        compose.awaitWithLooper(what = { "the balance after the purchase" }) {
            compose.onAllNodes(hasText(balance(700))).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test fun aMoveOfTheOtherPlayerShowsOnTheBoard() {
        val manager = compose.activity.xmppManager
        val player = freshAccount("x")
        val opponent = freshAccount("o")
        // A random suffix makes each run open a new room on the MUC host.
        val room = "xo" + UUID.randomUUID().toString().take(8) + "@" + LocalServer.MUC_HOST
        // The opponent opens a room, takes the room's XO subscription and invites the player.
        val other = session(opponent)
        // create followed by makeInstant opens the room with its default configuration, with the
        // opponent as the first occupant.
        MultiUserChatManager.getInstanceFor(other).getMultiUserChat(JidCreate.entityBareFrom(room))
            .create(Resourcepart.from(opponent.user)).makeInstant()
        // The catalog is only read, so it goes out as a get. Its price and revision are echoed
        // into the purchase request.
        val catalog = other.xo("catalog", emptyMap(), write = false).reply
        other.xo("purchase", mapOf("room" to room, "id" to UUID.randomUUID().toString(),
            "price" to catalog["price"], "revision" to catalog["revision"]))
        // The player is named as the opponent, and the player's panel later shows this game with
        // status invited.
        other.xo("start", mapOf("id" to UUID.randomUUID().toString(), "difficulty" to "", "opponent" to player.user, "room" to room))

        compose.signIn(player.user, player.password)
        // The view model is built by hand on the activity's manager, so it uses the signed-in
        // player's connection.
        val model = XoRoomViewModel(XoService(manager), manager)
        // The poll runs in its own main-thread scope, which is cancelled at the end of the test so
        // it does not outlive it.
        val panel = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        panel.launch { XoRoomPollLambda(model, room, RoomGame.XO).invoke(this) }
        compose.awaitWithLooper(what = { "the invitation (${model.state.value})" }) {
            model.state.value.reply.game?.get("status") == "invited"
        }
        // Accepting moves the game from invited to playing, and that state supplies the id and
        // revision the move needs.
        model.accept()
        compose.awaitWithLooper(what = { "the accepted game (${model.state.value})" }) {
            model.state.value.reply.game?.get("status") == "playing"
        }
        val game = model.state.value.reply.game!!
        // The move carries the game's current id and revision. Cell 4 is the fifth of the nine
        // board characters, so the board then reads ....x.....
        other.xo("move", mapOf("cell" to "4", "id" to game["id"], "revision" to game["revision"], "room" to room))
        // The server's live update makes the panel read the room again.
        compose.awaitWithLooper(what = { "the opponent's move (${model.state.value})" }) {
            model.state.value.reply.game?.get("board") == "....x...."
        }
        // After the opponent's move, the turn passes to the player.
        assertEquals(player.jid, model.state.value.reply.game?.get("turn"))
        panel.cancel()
        other.disconnect()
    }
}
