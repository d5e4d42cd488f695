package biz.selvitia.app.features.roster

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ServerPeers
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.tap
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.runBlocking
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.roster.SubscribeListener
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Contacts (J5) and blocking (J7) against the local server; the other account is a plain Smack client. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class ContactJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private val peers = mutableListOf<XMPPTCPConnection>()

    @After fun closePeers() = peers.forEach { it.disconnect() }

    private fun peer(account: LocalServer.Account): XMPPTCPConnection = ServerPeers.signedIn(account).also { peers += it }

    private fun text(id: Int) = compose.activity.getString(id)

    private fun await(what: String, done: () -> Boolean) = compose.awaitWithLooper(what = { what }, done = done)

    /** Signs [me] in, opens the contacts tab and adds [other] through the add dialog. */
    private fun signInAndAdd(me: LocalServer.Account, other: LocalServer.Account) {
        compose.signedIn(me)
        compose.tap(text(R.string.help_contacts_title))
        compose.tap(hasContentDescription(text(R.string.add_contact_button)), "the add button")
        val jidField = hasSetTextAction() and hasText(text(R.string.jid_label))
        compose.tap(jidField, "the add-contact dialog")
        compose.onNode(jidField).performTextInput(other.jid)
        compose.tap(hasClickAction() and hasText(text(R.string.add_contact_button)), "the add action")
    }

    /** J5: a contact added through the dialog gets the request; a stranger's request is accepted from its row. */
    @Test fun addContactAndAcceptRequest() {
        val me = compose.freshAccount("a")
        val other = compose.freshAccount("b")
        val peer = peer(other)
        val requests = LinkedBlockingQueue<String>()
        Roster.getInstanceFor(peer).addSubscribeListener(SubscribeListener { from, _ ->
            requests += from.asBareJid().toString(); SubscribeListener.SubscribeAnswer.Approve
        })
        signInAndAdd(me, other)
        await("the request at the peer") { requests.isNotEmpty() }
        assertEquals(me.jid, requests.peek())
        compose.awaitText(other.user)

        // Someone not in the list asks; the request shows on the contacts tab and is accepted there.
        val stranger = compose.freshAccount("c")
        val asking = peer(stranger)
        val accepted = LinkedBlockingQueue<Presence>()
        asking.addAsyncStanzaListener({ accepted += it as Presence }) { it is Presence && it.type == Presence.Type.subscribed }
        asking.sendStanza(asking.stanzaFactory.buildPresenceStanza().ofType(Presence.Type.subscribe).to(JidCreate.bareFrom(me.jid)).build())
        await("the contact request (${compose.activity.xmppManager.subscriptionRequests.value})") { compose.shows(hasText(text(R.string.contact_requests_title))) }
        compose.tap(hasClickAction() and hasAnySibling(hasText(stranger.user)), "the accept button")
        await("the accepted request") { accepted.isNotEmpty() }
    }

    /** J7: block and unblock from a direct chat's menu, reached from the contact's details. */
    @Test fun blockAndUnblockFromTheChatMenu() {
        val other = compose.freshAccount("b")
        signInAndAdd(compose.freshAccount("a"), other)
        compose.tap(other.user)
        compose.tap(text(R.string.profile_message))
        val manager = compose.activity.xmppManager
        fun blocked() = runBlocking { manager.getBlockedJids() }.contains(other.jid)
        fun menuItem(label: Int) {
            compose.tap(hasContentDescription(text(R.string.chat_more_options)), "the chat menu")
            compose.tap(text(label))
        }
        menuItem(R.string.block_contact_button)
        await("the block on the server") { blocked() }
        menuItem(R.string.unblock_contact_button)
        await("the unblock on the server") { !blocked() }
    }
}
