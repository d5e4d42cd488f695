package biz.selvitia.app.features.roster

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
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
import biz.selvitia.app.testing.tappable
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.roster.SubscribeListener
import org.jivesoftware.smack.roster.packet.RosterPacket
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.ping.PingManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Contacts and blocking against the local server; the other account is a plain Smack client. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class ContactJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private val peers = mutableListOf<XMPPTCPConnection>()

    @After fun closePeers() = peers.forEach { it.disconnect() }

    private fun peer(account: LocalServer.Account): XMPPTCPConnection = ServerPeers.signedIn(account).also { peers += it }

    private fun text(id: Int) = compose.activity.getString(id)

    /** The request row's accept button: the list's rows are siblings of the requester's name too, so a contact's row also has it beside it. */
    private fun accept(user: String) = hasClickAction() and hasAnySibling(hasText(user)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    /** Waits on the server's answers: a minute, as a server shared by several suites at once can be slow to route them. */
    private fun await(what: String, done: () -> Boolean) = compose.awaitWithLooper(60_000, what = { what }, done = done)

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

    /** A contact added through the dialog gets the request; a stranger's request is accepted from its row. */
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
        // Through the click action, not a touch: the request's rows come in above the shown ones while the request's in-app notice lies over the list's top.
        await("the accept button") { runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(accept(stranger.user)); compose.onAllNodes(accept(stranger.user)).onFirst().performSemanticsAction(SemanticsActions.OnClick) }.isSuccess }
        await("the accepted request") { accepted.isNotEmpty() }
    }

    /** A request made while this account was signed out shows once it signs in, and is accepted there. */
    @Test fun requestHeldWhileSignedOut() {
        val me = compose.freshAccount("a")
        val stranger = compose.freshAccount("c")
        val asking = peer(stranger)
        val accepted = LinkedBlockingQueue<Presence>()
        asking.addAsyncStanzaListener({ accepted += it as Presence }) { it is Presence && it.type == Presence.Type.subscribed }
        asking.sendStanza(asking.stanzaFactory.buildPresenceStanza().ofType(Presence.Type.subscribe).to(JidCreate.bareFrom(me.jid)).build())
        PingManager.getInstanceFor(asking).pingMyServer() // the server has taken the request before the sign-in
        compose.signedIn(me)
        // The request's in-app notice lies over the top bar and the tabs until its 3.5 s pass on the test's frame clock.
        compose.mainClock.advanceTimeBy(4_000)
        compose.tap(text(R.string.help_contacts_title))
        compose.tap(accept(stranger.user), "the accept button")
        await("the accepted request") { accepted.isNotEmpty() }
    }

    /**
     * With a request accepted both ways, the contact's presence status shows in the list; marked a favourite in its
     * details, its last seen shows once it goes offline, and its coming back online is announced.
     */
    @Test fun favouriteContactPresenceAndLastSeen() {
        val me = compose.freshAccount("a")
        val other = compose.freshAccount("b")
        compose.signedIn(me)
        compose.tap(text(R.string.help_contacts_title))
        val first = peer(other)
        Roster.getInstanceFor(first).subscriptionMode = Roster.SubscriptionMode.accept_all
        first.sendStanza(first.stanzaFactory.buildPresenceStanza().ofType(Presence.Type.subscribe).to(JidCreate.bareFrom(me.jid)).build())
        compose.tap(accept(other.user), "the accept button")
        val status = "status ${System.nanoTime()}"
        await("the subscription both ways") { Roster.getInstanceFor(first).getEntry(JidCreate.bareFrom(me.jid))?.type == RosterPacket.ItemType.both }
        fun stored() = runBlocking { compose.activity.xmppManager.rosterFlow.first() }.firstOrNull { it.jidString == other.jid }
        await("the contact complete in the app") { stored()?.relationshipState == "complete" }
        first.sendStanza(first.stanzaFactory.buildPresenceStanza().setStatus(status).build())
        compose.awaitText(status)
        // The row is tapped again should a presence update recompose the list under the first tap.
        var tapped = 0L
        await("the contact's details") {
            compose.shows(isToggleable()) || false.also {
                if (System.currentTimeMillis() - tapped > 2_000) compose.onAllNodes(tappable(status)).onFirst().performClick().also { tapped = System.currentTimeMillis() }
            }
        }
        // Tapped again while off: a roster sync running at that moment can write the row back unmarked.
        var switched = 0L
        await("the favourite switch on") {
            compose.shows(isToggleable() and isOn()) || false.also {
                if (System.currentTimeMillis() - switched > 3_000) compose.tap(isToggleable(), "the favourite switch").also { switched = System.currentTimeMillis() }
            }
        }

        // The roster sync that saw the contact complete may have asked for its last activity (the
        // answer, the contact being online, is the time of that query); the app asks again at most
        // every 10 s, so the contact goes offline after that.
        val lastQuery = stored()!!.lastSeen.takeIf { it > 0 } ?: System.currentTimeMillis()
        await("the last activity throttle") { System.currentTimeMillis() > lastQuery + 10_500 }
        val offline = System.currentTimeMillis()
        first.disconnect()
        val lastSeen = text(R.string.contact_last_seen).substringBefore("%")
        await("the last seen") { stored()!!.lastSeen >= offline - 2_000 && compose.shows(hasText(lastSeen, substring = true)) }
        peer(other)
        compose.awaitText(text(R.string.favorite_contact_online_title))
    }

    /** Block and unblock from a direct chat's menu, reached from the contact's details. */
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
