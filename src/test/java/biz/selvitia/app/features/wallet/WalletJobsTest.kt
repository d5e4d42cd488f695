package biz.selvitia.app.features.wallet

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.WalletIq
import biz.selvitia.app.core.util.xmpp.WalletProduct
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitShown
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.testing.navigate
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.set
import biz.selvitia.app.testing.sideConnection
import biz.selvitia.app.testing.signedIn
import java.util.UUID
import org.jivesoftware.smackx.muc.MultiUserChatManager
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

    /** J29: a room-pin plan bought for a room the buyer owns lowers the wallet; the room shows as owned. */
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
}
