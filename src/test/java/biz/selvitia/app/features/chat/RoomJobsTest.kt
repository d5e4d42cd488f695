/*
 * Drives the app's room features end to end under Robolectric against a local XMPP server. The
 * app's user acts only through the Compose UI, and a second Smack connection plays the other
 * occupant. Each test registers fresh, uniquely named accounts in-band, signs in, and opens or
 * joins a room through the rooms tab's add dialog. It then checks effects on both sides: UI nodes
 * on the app's side, and messages, subjects, kicks or retractions gathered by listeners on the
 * peer's side. Every Smack connection opened here is recorded in peers and disconnected after each
 * test.
 */
package biz.selvitia.app.features.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.SemanticsMatcher
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.signedIn
import java.io.File
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.filter.MessageTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.iqregister.AccountManager
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.muc.UserStatusListener
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Localpart
import org.jxmpp.jid.parts.Resourcepart
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The room jobs against the local server's MUC service (stubs/prosody): the app's user works
 * through the roster's rooms tab and the room screen; the other occupant is a plain XMPP client.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class RoomJobsTest {
    /**
     * Launches MainActivity; the tests also reach into the activity for its xmppManager,
     * settingsRepository and the Robolectric shadow used to answer the photo picker.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Holds every connection made by client, including the short-lived ones register uses to
     * create accounts.
     */
    private val peers = mutableListOf<XMPPTCPConnection>()

    /**
     * Runs after each test, pass or fail, so peer occupants do not linger on the shared server.
     */
    @After fun closePeers() = peers.forEach { it.disconnect() }

    /**
     * Matchers use the app's own string resources, so labels follow the resources rather than
     * hard-coded text.
     */
    private fun text(id: Int) = compose.activity.getString(id)
    /**
     * Keeps the first 10 hex digits of a random UUID with dashes removed: "room" plus "3f2a9c1b7e"
     * gives a 14-character name, so tests sharing one server never reuse an account or room name.
     */
    private fun unique(prefix: String) = prefix + UUID.randomUUID().toString().replace("-", "").take(10)
    /**
     * Counts matches instead of asserting on one node, so zero or several matches return a boolean
     * and never throw; that makes it usable inside polling conditions.
     */
    private fun shown(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    private fun await(what: String, matcher: SemanticsMatcher) = compose.awaitWithLooper(what = { what }) { shown(matcher) }
    /**
     * Both the wait and the click keep only clickable nodes, so plain text carrying the same label
     * is skipped; the first clickable match is pressed.
     */
    private fun click(what: String, matcher: SemanticsMatcher) {
        await(what, matcher and hasClickAction())
        compose.onAllNodes(matcher and hasClickAction()).onFirst().performClick()
    }
    /** Lets animations (the drawer) run to their end. */
    private fun settle() = repeat(20) {
        // Each of the 20 rounds drains the main looper and then moves the Compose clock by 100 ms,
        // so the clock advances 2 s in all.
        ShadowLooper.idleMainLooper()
        compose.mainClock.advanceTimeBy(100)
    }
    private fun type(label: String, value: String) {
        // The editable field is found by the label text it shows, then typed into once it appears.
        await(label, hasSetTextAction() and hasText(label))
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)
    }

    /** Scrolls the list that holds [matcher] until it shows, as the user would. */
    private fun scrollTo(what: String, matcher: SemanticsMatcher) = compose.awaitWithLooper(what = { what }) {
        // Tries each scrollable container in turn and stops at the first whose scroll-to-node
        // succeeds. Containers without the node throw, which runCatching turns into a failure, and
        // the whole attempt repeats until one container succeeds.
        compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.any { index ->
            runCatching { compose.onAllNodes(hasScrollToNodeAction())[index].performScrollToNode(matcher) }.isSuccess
        }
    }

    /**
     * Connects with TLS required. Without a user the connection stays unauthenticated, as in-band
     * registration needs; with one, the caller still has to call login.
     */
    private fun client(user: String? = null, password: String? = null): XMPPTCPConnection {
        val config = XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(LocalServer.DOMAIN).setHost(LocalServer.DOMAIN).setPort(LocalServer.PORT)
            .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
        if (user != null) config.setUsernameAndPassword(user, password)
        // A shared server under the other tests' load may take longer than Smack's default 5 s.
        return XMPPTCPConnection(config.build()).also { it.replyTimeout = 30_000; it.connect(); peers += it }
    }

    /** A new account with a unique name, registered in-band. */
    private fun register(prefix: String): LocalServer.Account {
        // The password is "pass-" followed by a whole random UUID; only the user name goes through
        // unique.
        val account = LocalServer.Account(unique(prefix), "pass-" + UUID.randomUUID())
        // A throwaway unauthenticated connection used only to create the account; it is
        // disconnected straight away, since callers need just the credentials.
        val connection = client()
        AccountManager.getInstance(connection).createAccount(Localpart.from(account.user), account.password)
        connection.disconnect()
        return account
    }

    /** A fresh account signed in on the login screen, on the rooms tab. */
    private fun signInFresh(): LocalServer.Account {
        // The "room" prefix keeps the app's accounts apart from the "peer" accounts of the other
        // occupants.
        val account = register("room")
        compose.signedIn(account)
        // Switches to the rooms tab, found by its title string; the add button and the directory
        // are looked for there.
        click("the rooms tab", hasText(text(R.string.help_rooms_title)))
        return account
    }

    /** The other occupant: a plain client on a fresh account. */
    private fun peer(): XMPPTCPConnection {
        val account = register("peer")
        // client only connects, so login is called here to make the peer an authenticated user who
        // can create and join rooms.
        return client(account.user, account.password).also { it.login() }
    }

    /**
     * The returned MultiUserChat is bound to the peer's connection; through it the peer creates,
     * joins, listens to and sends in that room.
     */
    private fun mucOf(peer: XMPPTCPConnection, room: String): MultiUserChat =
        MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(JidCreate.entityBareFrom(room))

    /** Creates (or enters) [name] through the add button's dialog and waits for the room's composer. */
    private fun openRoomThroughDialog(name: String, button: Int) {
        // The add button does nothing while the tab loads: pressed until its dialog opens.
        val address = hasSetTextAction() and hasText(text(R.string.suggested_room_address))
        // On each poll, presses the add button if it is present, then drains the looper and steps
        // 10 frames so a dialog can compose. It reports whether the address field has appeared, so
        // presses lost while the tab loads are simply repeated.
        compose.awaitWithLooper(what = { "the add button's dialog" }) {
            if (shown(hasContentDescription(text(R.string.room_create_button)) and hasClickAction())) {
                compose.onAllNodes(hasContentDescription(text(R.string.room_create_button)) and hasClickAction()).onFirst().performClick()
            }
            repeat(10) { ShadowLooper.idleMainLooper(); compose.mainClock.advanceTimeByFrame() }
            shown(address)
        }
        // Only the room's local name is typed; the first test later expects name@MUC_HOST among
        // the joined rooms.
        type(text(R.string.suggested_room_address), name)
        // button is the resource id of the dialog's action: the create label for a new room, the
        // join label for one the peer already made.
        click("the dialog's button", hasText(text(button)))
        // The more-options menu marks the room screen as open; the composer wait that follows
        // gives later typing a target.
        await("the room's menu", hasContentDescription(text(R.string.chat_more_options)))
        await("the room composer", hasSetTextAction())
    }

    private fun sendInRoom(body: String) {
        // Types into the first editable node, which on the room screen is the composer that
        // openRoomThroughDialog waited for.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(body)
        click("send", hasContentDescription(text(R.string.action_send)))
    }

    /**
     * Creates a room, sees its own message, leaves through the room menu, and checks that the
     * leave reached the manager.
     */
    @Test fun createARoomChatInItAndLeaveIt() {
        signInFresh()
        val name = unique("r")
        // The full JID is needed only for the final check on the joined rooms.
        val room = "$name@${LocalServer.MUC_HOST}"
        openRoomThroughDialog(name, R.string.room_create_button)
        sendInRoom("first words")
        await("the sent message", hasText("first words"))

        click("the room menu", hasContentDescription(text(R.string.chat_more_options)))
        click("leave", hasText(text(R.string.leave_group_button)))
        await("the roster", hasText(text(R.string.help_rooms_title)))
        // Returning to the roster does not prove the leave, so the manager's set of joined room
        // JIDs is polled until this room is gone.
        compose.awaitWithLooper(what = { "leaving $room" }) { room !in compose.activity.xmppManager.joinedRoomsJids.value }
    }

    @Test fun theRoomChatDrawsTheWallpaperChosenInTheRoomPreferences() {
        signInFresh()
        openRoomThroughDialog(unique("r"), R.string.room_create_button)
        click("the room menu", hasContentDescription(text(R.string.chat_more_options)))
        click("the room profile", hasText(text(R.string.chat_settings_label)))
        // The room's activity card loads above the preferences and, landing after the pick, pushed them
        // (and the picker with its crop dialog) out of the window.
        await("the room's activity", hasText(text(R.string.room_activity_title)))
        // This label is matched as a literal English string, not through a resource.
        scrollTo("room preferences", hasText("Room preferences"))
        click("room preferences", hasText("Room preferences"))
        scrollTo("choose", hasText(text(R.string.chat_wallpaper_choose)))
        click("choose", hasText(text(R.string.chat_wallpaper_choose)))
        // The photo picker answers with a picture of the test's own.
        val picture = File(compose.activity.cacheDir, "wallpaper.png")
        // The picture the picker returns is a blank 316 by 560 ARGB bitmap, written as PNG at
        // quality 100 into the app's cache directory.
        picture.outputStream().use { Bitmap.createBitmap(316, 560, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = Shadows.shadowOf(compose.activity)
        // Robolectric recorded the intent the app started for a result; replaying it with
        // RESULT_OK and the file's URI completes the pick as if the user had chosen that file.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Only the save button inside a dialog is pressed, which picks the one on the crop dialog.
        click("save", hasText(text(R.string.chat_wallpaper_save)) and hasAnyAncestor(isDialog()))
        // The remove option shows only once a wallpaper is stored.
        await("the saved wallpaper", hasText(text(R.string.chat_wallpaper_remove)))
        // Back leaves the profile for the room screen, where a node tagged chat-wallpaper shows
        // the wallpaper is drawn.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        await("the wallpaper behind the messages", hasTestTag("chat-wallpaper"))
    }

    @Test fun joinARoomByAddressChatWithTheOtherOccupantAndSeeThem() {
        val other = peer()
        val name = unique("r")
        val room = "$name@${LocalServer.MUC_HOST}"
        val peerMuc = mucOf(other, room)
        // The peer creates the room under the nickname bobby and makes it instant before the app
        // signs in. The app therefore joins an existing room, and bobby, as its creator, holds the
        // moderator role checked at the end.
        peerMuc.create(Resourcepart.from("bobby")).makeInstant()
        // Smack's listener threads add to the list while the test thread reads it, hence a
        // copy-on-write list.
        val heard = CopyOnWriteArrayList<String>()
        // A null body is recorded as an empty string, so the list never holds null.
        peerMuc.addMessageListener { heard += it.body.orEmpty() }

        signInFresh()
        openRoomThroughDialog(name, R.string.join_room_now_button)
        peerMuc.sendMessage("hello from bobby")
        await("the other occupant's message", hasText("hello from bobby"))
        sendInRoom("hello from the app")
        // The message only counts once it has reached the peer through the room.
        compose.awaitWithLooper(what = { "the app's message at the peer: $heard" }) { "hello from the app" in heard }

        // Bobby's message opens his details; the private chat opens chat/<room>/bobby and its message reaches him.
        val whispers = CopyOnWriteArrayList<String>()
        // Private messages sent through the room reach the peer as chat-type stanzas, unlike the
        // groupchat room traffic.
        other.addAsyncStanzaListener({ whispers += (it as Message).body.orEmpty() }, MessageTypeFilter.CHAT)
        click("bobby's message", hasText("hello from bobby"))
        scrollTo("private chat in bobby's details", hasText(text(R.string.private_chat_title)))
        // The test's effect dispatcher is unconfined: the tap's coroutine navigates on the thread that
        // fetched the privacy answer, where a device would be back on the main thread.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() { override fun isMainThread() = true })
        try {
            click("private chat", hasText(text(R.string.private_chat_title)))
            // The private chat counts as open once the active conversation is the occupant JID
            // room/bobby.
            compose.awaitWithLooper(what = { "the private chat" }) { compose.activity.xmppManager.activeConversationJid == "$room/bobby" }
        } finally { ArchTaskExecutor.getInstance().setDelegate(null) }
        // The composer now belongs to the private chat, so this line goes only to bobby.
        sendInRoom("just for bobby")
        compose.awaitWithLooper(what = { "the private message at bobby: $whispers" }) { "just for bobby" in whispers }
        // Two presses of back, each followed by settle, lead from the private chat through bobby's
        // details back to the room screen.
        repeat(2) { compose.activity.onBackPressedDispatcher.onBackPressed(); settle() }

        click("the occupants", hasContentDescription(text(R.string.online_occupants_title)))
        settle()
        // Both texts must sit on the same node; the role is matched as a substring because that
        // node's text holds more than the role.
        await("the other occupant in the drawer", hasText("bobby") and hasText(text(R.string.room_role_moderator), substring = true))
    }

    @Test fun theOwnerSetsTheSubjectAndKicksTheOtherOccupant() {
        // The account is kept for the audit line at the end, which names its user as owner.
        val account = signInFresh()
        val name = unique("r")
        val room = "$name@${LocalServer.MUC_HOST}"
        // The app creates the room before the peer joins. The app's account is therefore the
        // owner, and the peer joins as an ordinary participant.
        openRoomThroughDialog(name, R.string.room_create_button)
        val other = peer()
        val peerMuc = mucOf(other, room)
        val subjects = CopyOnWriteArrayList<String>()
        // Set by the kick callback below and read by the poll that waits for the kick.
        var kicked = false
        peerMuc.addSubjectUpdatedListener { subject, _ -> subjects += subject }
        peerMuc.addUserStatusListener(object : UserStatusListener { override fun kicked(actor: org.jxmpp.jid.Jid?, reason: String?) { kicked = true } })
        // The listeners are in place before joining, so neither the subject update nor the kick
        // can arrive unheard.
        peerMuc.join(Resourcepart.from("guest"))

        click("the room menu", hasContentDescription(text(R.string.chat_more_options)))
        click("room settings", hasText(text(R.string.edit_group_button)))
        type(text(R.string.subject_editor_hint), "Rules of the room")
        click("update subject", hasText(text(R.string.update_subject_button)))
        // Succeeds only once the new subject has reached the other occupant.
        compose.awaitWithLooper(what = { "the subject at the peer: $subjects" }) { "Rules of the room" in subjects }

        // Back returns from the room settings to the room screen, where the occupants button is.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        click("the occupants", hasContentDescription(text(R.string.online_occupants_title)))
        settle() // the drawer slides in
        // The guest is told apart by the participant role on the same node.
        click("the guest in the drawer", hasText("guest") and hasText(text(R.string.room_role_participant), substring = true))
        // The moderation tools sit below the profile: scrolled into view as the user would.
        scrollTo("kick in the participant's details", hasText(text(R.string.kick_button)))
        click("kick", hasText(text(R.string.kick_button)))
        compose.awaitWithLooper(what = { "the guest kicked" }) { kicked }
        // Besides the kick callback, the peer's room must also report that it is no longer joined.
        assertFalse(peerMuc.isJoined)

        // The room settings list the guest's visit and the room's list changes.
        click("the room menu", hasContentDescription(text(R.string.chat_more_options)))
        click("room settings", hasText(text(R.string.edit_group_button)))
        await("room visitors", hasText(text(R.string.room_visitors_title)) and hasClickAction())
        // The visitors entry may lie below the window, so it is scrolled into view before the
        // click.
        compose.onNode(hasText(text(R.string.room_visitors_title)) and hasClickAction()).performScrollTo().performClick()
        // The visit is listed under the peer's bare JID.
        await("the guest's visit", hasText(other.user.asBareJid().toString()))
        compose.activity.onBackPressedDispatcher.onBackPressed()
        click("the list audit", hasText(text(R.string.room_list_audit_title)))
        // The audit line joins the owner label and the app account's user with a single space.
        await("the room made the app's account its owner", hasText("${text(R.string.room_list_audit_owner)} ${account.user}", substring = true))
    }

    @Test fun theDirectoryShowsARoomBeyondItsFirstPageAndAnInvitationToItIsAccepted() {
        // The app asks for pages of 100 rooms: past the first 100 by JID stands the room looked for.
        val other = peer()
        val service = JidCreate.domainBareFrom(LocalServer.MUC_HOST)
        // Counts the rooms the MUC service already lists through service discovery.
        val listed = ServiceDiscoveryManager.getInstanceFor(other).discoverItems(service).items.size
        // Tops the service up to 101 rooms, so with the target it holds at least 102. With 40
        // listed, 61 fillers are made; with 150, none are. The "a" fillers and the "zz" target
        // keep the target past the first 100 in JID order.
        repeat(maxOf(0, 101 - listed)) { mucOf(other, unique("a") + "@" + LocalServer.MUC_HOST).create(Resourcepart.from("filler")).makeInstant() }
        val last = "zz" + unique("r") + "@" + LocalServer.MUC_HOST
        mucOf(other, last).create(Resourcepart.from("bobby")).makeInstant()

        val account = signInFresh()
        // The roster loads the directory a second after it opens.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2))
        // Finding the target proves the app fetched more than the first page.
        scrollTo("$last in the directory", hasText(last))

        // bobby invites the app's user: the rooms tab lists the room, and Accept joins it.
        mucOf(other, last).invite(JidCreate.entityBareFrom(account.jid), "come in")
        // The invitation's Accept may lie below the directory, so it is scrolled to first.
        scrollTo("the invitation's accept", hasText(text(R.string.action_accept)))
        click("accept", hasText(text(R.string.action_accept)))
        await("the room's menu", hasContentDescription(text(R.string.chat_more_options)))
        // Succeeds only once the manager counts the room among the joined ones.
        compose.awaitWithLooper(what = { "joining $last" }) { last in compose.activity.xmppManager.joinedRoomsJids.value }
    }

    @Test fun anInvitationIsAcceptedUnderTheDefaultRoomNicknameOfTheSettings() {
        val settings = compose.activity.settingsRepository
        // Reads the current settings and writes them back with only the default room nickname
        // changed; runBlocking makes this run on the test thread.
        fun nickname(value: String) = runBlocking { settings.updateSettings(settings.settingsFlow.first().copy(defaultMucNickname = value)) }
        // Set before signing in, so accepting the invitation has to pick it up.
        nickname("keeper")
        // The finally writes the nickname setting back whether or not the test fails.
        try {
            val other = peer()
            val peerMuc = mucOf(other, unique("r") + "@" + LocalServer.MUC_HOST)
            peerMuc.create(Resourcepart.from("bobby")).makeInstant()
            val account = signInFresh()
            peerMuc.invite(JidCreate.entityBareFrom(account.jid), "come in")
            click("accept", hasText(text(R.string.action_accept)))
            // Checked from the peer's side: some occupant's resourcepart, its room nickname, must
            // equal keeper.
            compose.awaitWithLooper(what = { "keeper among ${peerMuc.occupants}" }) { peerMuc.occupants.any { it.resourcepart.toString() == "keeper" } }
        } finally { nickname("") }
    }

    @Test fun ignoringAMemberHidesTheirMessages() {
        val other = peer()
        val name = unique("r")
        val peerMuc = mucOf(other, "$name@${LocalServer.MUC_HOST}")
        peerMuc.create(Resourcepart.from("bobby")).makeInstant()
        signInFresh()
        openRoomThroughDialog(name, R.string.join_room_now_button)
        peerMuc.sendMessage("noise from bobby")
        await("bobby's message", hasText("noise from bobby"))

        click("the occupants", hasContentDescription(text(R.string.online_occupants_title)))
        settle()
        click("bobby in the drawer", hasText("bobby") and hasText(text(R.string.room_role_moderator), substring = true))
        scrollTo("ignore in bobby's details", hasText(text(R.string.room_ignore_action)))
        click("ignore", hasText(text(R.string.room_ignore_action)))
        // The confirmation carries the same label as the details button, so it is told apart by
        // lying inside a dialog.
        click("the confirmation", hasText(text(R.string.room_ignore_action)) and hasAnyAncestor(isDialog()))
        // The remove-ignore label shows that the ignore is in force.
        await("bobby ignored", hasText(text(R.string.room_ignore_remove)))

        compose.activity.onBackPressedDispatcher.onBackPressed()
        await("the room composer", hasSetTextAction())
        compose.awaitWithLooper(what = { "bobby's message hidden" }) { !shown(hasText("noise from bobby")) }
        // A line bobby sends after the ignore stays hidden: the app's own later line shows without it.
        val heard = CopyOnWriteArrayList<String>()
        // The room reflects a sender's own messages, so bobby's later line landing here proves the
        // server relayed it.
        peerMuc.addMessageListener { heard += it.body.orEmpty() }
        peerMuc.sendMessage("more noise from bobby")
        compose.awaitWithLooper(what = { "bobby's later line in the room: $heard" }) { "more noise from bobby" in heard }
        // The app's line is sent after bobby's line reached the room, so by the time it shows,
        // bobby's earlier line has been relayed too. The final assertion therefore sees a hidden
        // line, not a late one.
        sendInRoom("after the ignore")
        compose.awaitWithLooper(what = { "the app's line at bobby: $heard" }) { "after the ignore" in heard }
        await("the app's line", hasText("after the ignore"))
        assertFalse(shown(hasText("more noise from bobby")))
    }

    @Test fun aModeratorDeletesAMembersMessageForEveryone() {
        signInFresh()
        val name = unique("r")
        openRoomThroughDialog(name, R.string.room_create_button)
        val other = peer()
        val peerMuc = mucOf(other, "$name@${LocalServer.MUC_HOST}")
        val retractions = CopyOnWriteArrayList<String>()
        // Records, as XML, each room message that carries a retract element in
        // urn:xmpp:message-retract:1.
        peerMuc.addMessageListener { message ->
            message.getExtensionElement("retract", "urn:xmpp:message-retract:1")?.let { retractions += it.toXML().toString() }
        }
        peerMuc.join(Resourcepart.from("guest"))
        peerMuc.sendMessage("spam from the guest")
        await("the guest's message", hasText("spam from the guest"))

        // The menu opens again should a refresh of the list close it before the tap.
        val remove = hasText(text(R.string.global_remove)) and hasClickAction()
        // Long-presses the guest's message only while Remove is missing, then steps 10 frames, so
        // a menu closed by a list refresh is opened again.
        compose.awaitWithLooper(what = { "the message menu" }) {
            if (!shown(remove)) compose.onAllNodes(hasText("spam from the guest")).onFirst().performTouchInput { longClick() }
            repeat(10) { ShadowLooper.idleMainLooper(); compose.mainClock.advanceTimeByFrame() }
            shown(remove)
        }
        click("remove in the message menu", remove)
        // Delete for everyone is pressed inside the dialog that the Remove action opens.
        click("delete for everyone", hasText(text(R.string.delete_for_everyone)) and hasAnyAncestor(isDialog()))
        // The retraction must reach the guest, and then the message must also vanish from the
        // app's own list.
        compose.awaitWithLooper(what = { "the retraction at the guest: $retractions" }) { retractions.isNotEmpty() }
        compose.awaitWithLooper(what = { "the message gone here" }) { !shown(hasText("spam from the guest")) }
    }
}
