package biz.selvitia.app.features.flashes

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.SemanticsMatcher
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.database
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashPrivacy
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.secondSession
import biz.selvitia.app.testing.signIn
import biz.selvitia.app.testing.tap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.roster.packet.RosterPacket
import org.jivesoftware.smack.roster.SubscribeListener
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Against the local server: a new account starts a text flash from the roster and composes it
 * for the contacts through the composer's steps, and it reaches the contact; the contact's flash
 * then shows on the roster's flash shelf and opens in the feed, beside the user's own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class FlashJobTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun await(what: String, done: () -> Boolean) = compose.awaitWithLooper(60_000, { what }, done)
    private fun await(matcher: SemanticsMatcher) =
        await(matcher.description) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun mutual(manager: XmppManager, owner: String, peer: String) = runBlocking {
        manager.database.contactDao().getContactsSnapshot(owner).any { it.jidString == peer && it.subscriptionType == "both" }
    }

    /** Setup: [first] and [second] become contacts both ways, each approving the other's request. */
    private fun befriend(first: XmppManager, second: XmppManager) {
        val sessions = listOf(first, second).map { Roster.getInstanceFor(it.connection) }
        sessions.forEach { it.addSubscribeListener { _, _ -> SubscribeListener.SubscribeAnswer.Approve } }
        val jids = listOf(first, second).map { it.connection!!.user.asBareJid() }
        sessions[0].createItemAndRequestSubscription(jids[1], null, emptyArray())
        sessions[1].createItemAndRequestSubscription(jids[0], null, emptyArray())
        await("both rosters at both") { sessions.indices.all { sessions[it].getEntry(jids[1 - it])?.type == RosterPacket.ItemType.both } }
        // A repeated approval makes each app read its roster again (its roster writes can land out of
        // order), until both keep the contact as mutual.
        var turns = 0
        fun rows(m: XmppManager, owner: String) = runBlocking { m.database.contactDao().getContactsSnapshot(owner).map { it.jidString + ":" + it.subscriptionType + ":" + it.relationshipState + ":" + it.isPending } }
        compose.awaitWithLooper(60_000, { "a mutual subscription ${rows(first, jids[0].toString())} ${rows(second, jids[1].toString())}" }) {
            if (turns++ % 50 == 0) listOf(first, second).forEachIndexed { index, manager ->
                manager.connection!!.sendStanza(manager.connection!!.stanzaFactory.buildPresenceStanza().ofType(Presence.Type.subscribed).to(jids[1 - index]).build())
                Roster.getInstanceFor(manager.connection).reload()
            }
            mutual(first, jids[0].toString(), jids[1].toString()) && mutual(second, jids[1].toString(), jids[0].toString())
        }
    }

    @Test
    fun aFlashPostedFromTheRosterStaysBesideTheContactsFlash() {
        val activity = compose.activity
        val me = compose.freshAccount("flash")
        val friend = compose.freshAccount("flash")
        val friendManager = compose.secondSession(friend)
        compose.signIn(me.user, me.password)
        val manager = activity.xmppManager
        befriend(manager, friendManager)

        // A new account has no flash, so the shelf draws nothing: the roster's own create button starts one.
        // The contact request's in-app notice lies over it, taking the touch,
        // until its 3.5 s pass on the test's frame clock.
        compose.mainClock.advanceTimeBy(4_000)
        compose.tap(activity.getString(R.string.flash_create))
        val reply = "hello from ${me.user}"
        val textField = hasSetTextAction() and hasText(activity.getString(R.string.flash_text_label))
        await(hasScrollToNodeAction())
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(textField)
        compose.onNode(textField).performTextInput(reply)
        repeat(2) {
            compose.onNode(hasClickAction() and hasText(activity.getString(R.string.flash_next))).performClick()
            compose.awaitWithLooper(5_000, { "the next step" }) { true }
        }
        compose.onNode(hasClickAction() and hasText(activity.getString(R.string.flash_publish))).performClick()
        await("the flash at ${friend.jid}") {
            runBlocking { friendManager.flashesFlow(friend.jid).first() }.any { it.text == reply && it.authorJid == me.jid }
        }

        val greeting = "hello from ${friend.user}"
        CoroutineScope(Dispatchers.Main).launch {
            friendManager.publishFlash(FlashContentType.TEXT, greeting, null, null, 0xFF6D5DFCL, FlashPrivacy.CONTACTS, emptySet()).getOrThrow()
        }
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        fun onShelf(user: String) = hasClickAction() and hasContentDescription(activity.getString(R.string.flash_author_count, user, 1))
        await(onShelf(friend.user))
        compose.onNode(onShelf(friend.user)).performClick()
        await(hasText(greeting))
        // The author's own flash stays in its feed beside the contact's, with its viewers and quota.
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.tap(onShelf(me.user), me.user)
        await(hasText(reply))
        await(hasClickAction() and hasContentDescription(activity.getString(R.string.flash_viewers_open)))
        compose.onNode(hasClickAction() and hasContentDescription(activity.getString(R.string.flash_create))).performClick()
        await(hasText(activity.getString(R.string.flash_quota, 1, 10)))
    }
}
