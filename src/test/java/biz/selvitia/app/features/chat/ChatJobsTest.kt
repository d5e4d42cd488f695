package biz.selvitia.app.features.chat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import biz.selvitia.app.BuildConfig
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.chatMessageDao
import biz.selvitia.app.data.xmpp.openViewOnceMessage
import biz.selvitia.app.features.viewonce.ProtectedMessage
import kotlinx.coroutines.flow.first
import biz.selvitia.app.data.xmpp.encryptionControl
import biz.selvitia.app.features.security.account.EncryptionSetupWorkflow
import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.ui.createEncryptionKeyRepository
import biz.selvitia.app.testing.runWithLooper
import biz.selvitia.app.testing.secondSession
import org.junit.Assert.assertFalse
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.features.security.withSoftwareKeyStore
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.signIn
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import java.time.Duration
import java.io.File
import java.net.URL
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.message_correct.element.MessageCorrectExtension
import org.jivesoftware.smackx.ping.PingManager
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The 1:1 messaging jobs, signed in through the login screen against the local server; the other
 * side of each conversation is a second fresh account on a plain Smack connection.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class], qualifiers = "w400dp-h800dp")
class ChatJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private val peers = mutableListOf<XMPPTCPConnection>()

    @After fun closePeers() = peers.forEach { it.disconnect() }

    @Test fun sendReceiveReplyAndEditOnBothSides() {
        val me = account()
        val peer = peer(account())
        val inbox = inbox(peer)
        DeliveryReceiptManager.getInstanceFor(peer).autoReceiptMode = DeliveryReceiptManager.AutoReceiptMode.always
        // The peer writes first; the conversation shows in the open chats after sign-in.
        val first = Message(JidCreate.entityBareFrom(me.jid), Message.Type.chat).apply {
            stanzaId = "m-" + UUID.randomUUID()
            body = "hello from the peer"
            addExtension(StandardExtensionElement.builder("origin-id", "urn:xmpp:sid:0").addAttribute("id", stanzaId).build())
        }
        peer.sendStanza(first)
        signIn(me)
        openChat("hello from the peer")

        // A reply typed in the composer reaches the peer, whose receipt marks it delivered.
        node(hasSetTextAction()).performTextInput("answer from me")
        node(hasContentDescription(string(R.string.action_send))).performClick()
        val answer = next(inbox)
        assertEquals("answer from me", answer?.body)
        waitFor { text(compose.activity.getString(R.string.status_label, "delivered")) }

        // The peer's correction replaces its text here.
        peer.sendStanza(Message(first.to, Message.Type.chat).apply {
            body = "hello, corrected"
            addExtension(MessageCorrectExtension(first.stanzaId))
        })
        waitFor { text("hello, corrected") && !text("hello from the peer") }

        // An edit from the message menu goes out as a correction of the sent message.
        node(hasText("answer from me")).performTouchInput { longClick() }
        waitFor { text(string(R.string.global_edit)) }
        node(hasText(string(R.string.global_edit))).performClick()
        idle()
        node(hasSetTextAction()).performTextClearance()
        node(hasSetTextAction()).performTextInput("answer, edited")
        node(hasContentDescription(string(R.string.action_send))).performClick()
        val edit = next(inbox)
        assertEquals("answer, edited", edit?.body)
        assertNotNull(edit?.getExtension(MessageCorrectExtension::class.java))
        waitFor { text("answer, edited") && !text("answer from me") }
    }

    @Test fun removeForEveryoneRetractsAndRemoveForMeOnlyHidesHere() {
        val me = account()
        val peer = peer(account())
        val inbox = inbox(peer)
        write(peer, me, "kept by the peer")
        signIn(me)
        openChat("kept by the peer")
        node(hasSetTextAction()).performTextInput("to be retracted")
        node(hasContentDescription(string(R.string.action_send))).performClick()
        assertEquals("to be retracted", next(inbox)?.body)
        // The peer can have the message before this screen shows its row.
        waitFor { text("to be retracted") }

        val remove = string(R.string.global_remove)
        node(hasText("to be retracted")).performTouchInput { longClick() }
        waitFor { text(remove) }
        node(hasText(remove)).performClick()
        waitFor { text(string(R.string.delete_for_everyone)) }
        node(hasText(string(R.string.delete_for_everyone))).performClick()
        assertNotNull(next(inbox) { message -> message.extensions.any { it.elementName == "retract" } })
        waitFor { !text("to be retracted") }

        // Removing the peer's message here sends nothing.
        node(hasText("kept by the peer")).performTouchInput { longClick() }
        waitFor { text(remove) }
        node(hasText(remove)).performClick()
        val removeHere = hasText(remove) and hasClickAction() and hasAnyAncestor(isDialog())
        waitFor { compose.onAllNodes(removeHere).fetchSemanticsNodes().isNotEmpty() }
        node(removeHere).performClick()
        waitFor { !text("kept by the peer") }
        assertTrue(inbox.none { it.body != null })
    }

    @Test fun photoFromTheAttachSheetIsUploadedAndReachesThePeer() {
        val me = account()
        val peer = peer(account())
        val inbox = inbox(peer)
        write(peer, me, "send me a photo")
        signIn(me)
        openChat("send me a photo")

        pickImage()
        node(hasText(string(R.string.common_send))).performClick()

        // The peer gets the upload's address on the local server, and it serves the photo.
        val sent = next(inbox)!!
        val url = sent.body.trim()
        assertTrue(url, url.startsWith("https://files.example/upload/"))
        assertArrayEquals(PLACEHOLDER_GIF, URL(url).openStream().use { it.readBytes() })
    }

    /** The picker asks the Klipy stand-in (api.klipy.com on this machine) and sends the picked GIF's address. */
    @Test fun gifPickedFromTheKlipySearchReachesThePeer() {
        val me = account()
        val peer = peer(account())
        val inbox = inbox(peer)
        write(peer, me, "send me a gif")
        signIn(me)
        openChat("send me a gif")

        node(hasContentDescription(string(R.string.klipy_gifs_and_stickers))).performClick()
        waitFor { compose.onAllNodes(hasSetTextAction() and hasText(string(R.string.search))).fetchSemanticsNodes().isNotEmpty() }
        node(hasSetTextAction() and hasText(string(R.string.search))).performTextInput("red")
        // Only the image whose title holds the query is left.
        waitFor { compose.onAllNodes(hasContentDescription("red placeholder square")).fetchSemanticsNodes().isNotEmpty() && compose.onAllNodes(hasContentDescription("green placeholder square")).fetchSemanticsNodes().isEmpty() }
        node(hasContentDescription("red placeholder square")).performClick()

        val sent = next(inbox)!!
        assertEquals("https://api.klipy.com/media/red.gif", sent.body.trim())
    }

    @Test fun viewOncePhotoGoesOutProtectedAndShowsAsSent() {
        val me = account()
        val peer = peer(account())
        val inbox = inbox(peer)
        write(peer, me, "send it once")
        signIn(me)
        openChat("send it once")
        pickImage()
        waitFor { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        node(isToggleable()).performClick()
        node(hasText(string(R.string.common_send))).performClick()

        // The peer gets the protected reference, not the photo's address; here the card reads sent.
        val sent = next(inbox) { message -> message.extensions.any { it.namespace == "selvitia:view-once:1" } }
        assertNotNull(sent)
        waitFor { text(string(R.string.view_once_sent)) }
    }

    /** A view-once photo from the other account's app shows here as a card that opens it once. */
    @Test fun viewOncePhotoFromThePeerOpensOnce() {
        val me = account()
        val other = account()
        val otherSession = compose.secondSession(other)
        write(peer(other), me, "one look only")
        signIn(me)
        openChat("one look only")
        val photo = File(compose.activity.cacheDir, "once.gif").apply { writeBytes(PLACEHOLDER_GIF) }
        compose.runWithLooper { otherSession.sendViewOnceImage(me.jid, photo, false, null, other.jid) }

        // The card opens the photo (its count-down runs); then the card reads opened and opens no more.
        val card = hasTestTag("view-once-card") and isEnabled()
        waitFor { compose.onAllNodes(card).fetchSemanticsNodes().isNotEmpty() }
        node(card).performClick()
        waitFor { text(string(R.string.view_once_opened)) && text("10") }
        assertFalse(text(string(R.string.view_once_unavailable)))
        assertTrue(compose.onAllNodes(card).fetchSemanticsNodes().isEmpty())
        // Asked again for the opened message, the app refuses before it asks the server.
        val manager = compose.activity.xmppManager
        val opened = compose.runWithLooper { manager.chatMessageDao.getMessagesForContact(other.jid, me.jid).first() }
            .single { !it.isSentByMe && it.viewOnceOpened }
        val again = runCatching { compose.runWithLooper { manager.openViewOnceMessage(opened, ProtectedMessage.asset(opened.rawXml)!!) } }
        assertTrue(again.exceptionOrNull() is IllegalStateException)
    }

    /** After a fresh sign-in the account's archive is restored: a message its other device took shows in its chat. */
    @Test fun messageArchivedBeforeSignInShowsAfterTheRestore() {
        val me = account()
        val peer = peer(account())
        // Another device of the account takes the message, so only the server's archive keeps it for this app.
        val elsewhere = peer(me)
        val inbox = inbox(elsewhere)
        write(peer, me, "read on another device")
        assertNotNull(next(inbox))
        elsewhere.disconnect()
        signIn(me)
        waitFor { compose.activity.xmppManager.archiveRestoreState.value == XmppManager.ArchiveRestoreState.COMPLETE }
        openChat("read on another device")
        assertFalse(text(string(R.string.account_restore_failed)))
    }

    /** An account with nothing archived yet: its restore ends complete at once, and no failure shows. */
    @Test fun emptyArchiveRestoreEndsComplete() {
        signIn(account())
        waitFor { compose.activity.xmppManager.archiveRestoreState.value == XmppManager.ArchiveRestoreState.COMPLETE }
        assertFalse(text(string(R.string.account_restore_failed)))
    }

    /**
     * What the server kept for an account that never signed in arrives with its first sign-in
     * as new: each message once, counted unread on the chat list, and the peer's correction changes it.
     */
    @Test fun messagesWaitingForTheFirstSignInShowOnceAndUnread() {
        val me = account()
        val peer = peer(account())
        val first = Message(JidCreate.entityBareFrom(me.jid), Message.Type.chat).apply { body = "waiting one" }
        peer.sendStanza(first)
        write(peer, me, "waiting two")
        write(peer, me, "waiting three")
        PingManager.getInstanceFor(peer).pingMyServer() // the server has stored all three before the sign-in
        signIn(me)
        // The three arrive with one delay stamp, so which one the row shows as last is not told.
        val name = peer.user.localpart.toString()
        waitFor {
            compose.activity.xmppManager.archiveRestoreState.value == XmppManager.ArchiveRestoreState.COMPLETE &&
                compose.onAllNodes(hasText(name) and hasText("3")).fetchSemanticsNodes().isNotEmpty()
        }
        openChat(name)
        // Waited for, not asserted: an in-app notice of one of them may still lie over the chat.
        waitFor { listOf("waiting one", "waiting two", "waiting three").all { compose.onAllNodes(hasText(it)).fetchSemanticsNodes().size == 1 } }
        peer.sendStanza(Message(first.to, Message.Type.chat).apply {
            body = "one, corrected"
            addExtension(MessageCorrectExtension(first.stanzaId))
        })
        waitFor { text("one, corrected") && !text("waiting one") }
    }

    @Test fun reactionFromTheMessageMenuShowsUnderTheMessage() {
        val me = account()
        val peer = peer(account())
        write(peer, me, "react to this")
        signIn(me)
        openChat("react to this")
        val thumbsUp = hasText("\uD83D\uDC4D") and hasClickAction() and isEnabled()
        // The menu opens on a long press; it is opened again should a refresh of the list close it
        // (or take the row away between the look and the press).
        waitFor {
            if (!text(string(R.string.global_reply))) runCatching { node(hasText("react to this")).performTouchInput { longClick() } }
            compose.onAllNodes(thumbsUp).fetchSemanticsNodes().isNotEmpty()
        }
        node(thumbsUp).performClick()
        // The count is told in the UI language's digits (Arabic on a fresh install).
        waitFor { compose.onAllNodes(hasContentDescription(compose.activity.getString(R.string.reaction_summary, "\uD83D\uDC4D", 1))).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun forwardFromTheMessageMenuReachesAnotherChat() {
        val me = account()
        val first = peer(account())
        val second = peer(account())
        val secondInbox = inbox(second)
        write(second, me, "second chat")
        write(first, me, "worth forwarding")
        signIn(me)
        waitFor { text("second chat") }
        openChat("worth forwarding")

        // The menu is opened again should a refresh of the list close it (as in the reaction test).
        waitFor {
            if (!text(string(R.string.banner_message_share_action))) runCatching { node(hasText("worth forwarding")).performTouchInput { longClick() } }
            text(string(R.string.banner_message_share_action))
        }
        node(hasText(string(R.string.banner_message_share_action))).performClick()
        val target = second.user.localpart.toString()
        val row = hasText(target, substring = true) and hasAnyAncestor(hasTestTag("forward-targets"))
        waitFor { compose.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }
        node(row).performClick()
        val send = hasText(string(R.string.forward_message_action)) and hasClickAction() and isEnabled()
        waitFor { compose.onAllNodes(send).fetchSemanticsNodes().isNotEmpty() }
        node(send).performClick()
        assertEquals("worth forwarding", next(secondInbox)?.body)
    }

    @Test fun pinnedChatComesFirstAndAPurgedOneLeavesTheOpenChats() {
        val me = account()
        val older = peer(account())
        val newer = peer(account())
        write(older, me, "older chat")
        Thread.sleep(1_100)
        write(newer, me, "newer chat")
        signIn(me)
        waitFor { text("older chat") && text("newer chat") }
        assertTrue(top("newer chat") < top("older chat"))

        node(hasText("older chat")).performTouchInput { longClick() }
        waitFor { text(string(R.string.pin_chat_button)) }
        node(hasText(string(R.string.pin_chat_button))).performClick()
        waitFor { top("older chat") < top("newer chat") }

        node(hasText("newer chat")).performTouchInput { longClick() }
        waitFor { text(string(R.string.purge_chat_button)) }
        node(hasText(string(R.string.purge_chat_button))).performClick()
        waitFor { !text("newer chat") && text("older chat") }
    }

    @Test fun accountSearchFindsAMessageAndOpensItsChat() {
        val me = account()
        val peer = peer(account())
        write(peer, me, "the needle is here")
        signIn(me)
        waitFor { text("the needle is here") }

        node(hasContentDescription(string(R.string.search))).performClick()
        waitFor { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        node(hasSetTextAction()).performTextInput("needle")
        waitFor { text("the needle is here") }
        node(hasText("the needle is here")).performClick()
        // The chat opens at the found message, under its peer's name; its own search finds it too.
        waitFor { text(peer.user.localpart.toString()) && text("the needle is here") && compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // Once the home screen has left, the chat's own search icon is the only one.
        waitFor { !text(string(R.string.help_chat_title)) && compose.onAllNodes(hasContentDescription(string(R.string.search))).fetchSemanticsNodes().size == 1 }
        repeat(20) { idle() }
        node(hasContentDescription(string(R.string.search))).performClick()
        waitFor { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 2 }
        // The search field stands above the messages, the composer below them.
        node(hasSetTextAction()).performTextInput("needle")
        waitFor { text("1/1") }
    }

    @Test fun keywordAlertIsListedAndOpensItsMessage() {
        val me = account()
        val peer = peer(account())
        write(peer, me, "first message")
        signIn(me)
        waitFor { text("first message") }
        // Through the click action, not a touch: an in-app notice of the message may lie over the top bar.
        node(hasContentDescription(string(R.string.settings_title))).performSemanticsAction(SemanticsActions.OnClick)
        waitFor { text(string(R.string.mentions_title)) }
        node(hasText(string(R.string.mentions_title))).performClick()
        waitFor { text(string(R.string.mention_add_keyword)) }
        node(hasSetTextAction() and hasText(string(R.string.mention_keyword_hint))).performTextInput("banana")
        waitFor { compose.onAllNodes(hasText(string(R.string.mention_add_keyword)) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        node(hasText(string(R.string.mention_add_keyword))).performClick()
        // The keyword is stored off the main thread: the message goes out once the list shows it (the field is empty then).
        waitFor { compose.onAllNodes(hasText("banana") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }

        write(peer, me, "who wants a banana?")
        waitFor { text("who wants a banana?") }
        node(hasText("who wants a banana?")).performClick()
        // The alert opens the sender's chat.
        waitFor { !text(string(R.string.mention_add_keyword)) && text(peer.user.localpart.toString()) && compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Enrolment from the Settings entry: the setup publishes this device's keys and the security screen lists it approved. */
    @Test fun encryptionSetupFromTheSettingsEntryApprovesThisDevice() {
        signIn(account())
        compose.withSoftwareKeyStore {
            node(hasContentDescription(string(R.string.settings_title))).performSemanticsAction(SemanticsActions.OnClick)
            waitFor { text(string(R.string.encryption_security_entry_hint)) }
            node(hasText(string(R.string.encryption_security_entry_hint))).performClick()
            val setup = hasText(string(R.string.encryption_setup_title)) and hasClickAction() and isEnabled()
            waitFor { compose.onAllNodes(setup).fetchSemanticsNodes().isNotEmpty() }
            node(setup).performClick()
            val enable = hasText(string(R.string.encryption_simple_enable)) and isEnabled()
            waitFor { compose.onAllNodes(enable).fetchSemanticsNodes().isNotEmpty() }
            node(enable).performClick()
            waitFor(60_000) { text(compose.activity.getString(R.string.encryption_devices_count, 1, 1)) && text("trusted") }
        }
    }

    /**
     * Both accounts enrol, the conversation's send mode turns encrypted, what this side sends
     * goes out sealed, and the other side's sealed answer shows here as text.
     */
    @Test fun protectedConversationSealsWhatIsSentAndOpensWhatArrives() {
        val me = account()
        val other = account()
        val otherSession = compose.secondSession(other)
        val peer = peer(other)
        peer.sendStanza(peer.stanzaFactory.buildPresenceStanza().setPriority(127).build())
        val inbox = inbox(peer)
        write(peer, me, "let us talk privately")
        signIn(me)
        compose.withSoftwareKeyStore {
            enrol(otherSession, other.jid)
            enrol(compose.activity.xmppManager, me.jid)
            openChat("let us talk privately")

            // Both sides have keys: the conversation is negotiated into protection, as its lock shows.
            waitFor { compose.onAllNodes(hasContentDescription(string(R.string.encryption_send_mode_encrypted))).fetchSemanticsNodes().isNotEmpty() }
            node(hasSetTextAction()).performTextInput("this stays between us")
            node(hasContentDescription(string(R.string.action_send))).performClick()
            val sealed = next(inbox) { it.hasExtension("encrypted", "selvitia:encrypted:1") }!!
            assertFalse(sealed.toXML().toString().contains("this stays between us"))
            // The server's stored copy confirms it: the sealed message leaves "pending" as a plain one does.
            waitFor { text(compose.activity.getString(R.string.status_label, "sent")) }
            // The other account's app reads it at once: its sealed read marker names this row.
            val dao = otherSession.chatMessageDao
            waitFor { compose.runWithLooper { dao.getRecentMessages(me.jid, 20, other.jid).any { !it.isSentByMe } } }
            compose.runWithLooper { otherSession.markConversationMessagesAsRead(me.jid, false) }
            waitFor(60_000) { text(compose.activity.getString(R.string.status_label, "read")) }
            node(hasSetTextAction()).performTextInput("and so does this")
            node(hasContentDescription(string(R.string.action_send))).performClick()
            waitFor { text(compose.activity.getString(R.string.status_label, "sent")) }

            // The other account's app answers twice in the same protected conversation: the chat here opens their text.
            compose.runWithLooper { otherSession.sendMessage(me.jid, "a sealed answer"); otherSession.sendMessage(me.jid, "a second answer") }
            waitFor(60_000) { text("a sealed answer") && text("a second answer") && text("this stays between us") }
            // Its chat marks them read once the read marker of the chat here reached it (its newest incoming row, not shown):
            // its own sealed read marker turns both rows here "read" and is no bubble of its own.
            waitFor { compose.runWithLooper { dao.getLastIncomingForRead(me.jid, me.jid, "", other.jid)?.id != dao.getRecentMessages(me.jid, 20, other.jid).firstOrNull { !it.isSentByMe }?.id } }
            compose.runWithLooper { otherSession.markConversationMessagesAsRead(me.jid, false) }
            waitFor(60_000) { count(compose.activity.getString(R.string.status_label, "read")) == 2 }
            assertFalse(text(string(R.string.encrypted_message_unavailable)))

            // Left and opened again, the chat reads its archive anew (each row then holds its archive id):
            // each sealed text shows once and both rows, each named by a read marker, stay read.
            compose.activity.onBackPressedDispatcher.onBackPressed()
            openChat(other.user)
            val sealedTexts = listOf("this stays between us", "and so does this", "a sealed answer", "a second answer")
            val mine = compose.activity.xmppManager.chatMessageDao
            waitFor { sealedTexts.any { count(it) > 1 } || compose.runWithLooper { mine.getMessagesForContact(other.jid, me.jid).first().all { it.archiveUid != null } } }
            waitFor(60_000) { sealedTexts.all(::text) || sealedTexts.any { count(it) > 1 } }
            assertEquals(listOf(1, 1, 1, 1), sealedTexts.map(::count))
            assertEquals(2, count(compose.activity.getString(R.string.status_label, "read")))
            assertFalse(text(string(R.string.encrypted_message_unavailable)))
        }
    }

    /** Enrols [owner]'s session as the setup dialog does: a prepared key set, submitted under a device name. */
    private fun enrol(manager: XmppManager, owner: String) {
        val context = compose.activity.applicationContext
        compose.runWithLooper {
            val workflow = EncryptionSetupWorkflow(XmppAccountEncryptionRemote(owner, manager.encryptionControl), createEncryptionKeyRepository(context))
            workflow.submitPrepared(workflow.prepare(BuildConfig.VERSION_CODE), "phone", BuildConfig.VERSION_CODE)
        }
    }

    /** Attach, images: the gallery answers the picker with one image, which the send preview shows. */
    private fun pickImage() {
        node(hasContentDescription(string(R.string.attach_file))).performClick()
        waitFor { text(string(R.string.attach_images)) }
        node(hasText(string(R.string.attach_images))).performClick()
        idle()
        val photo = File(compose.activity.cacheDir, "photo.gif").apply { writeBytes(PLACEHOLDER_GIF) }
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        compose.activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor { text(string(R.string.common_send)) }
    }

    private fun top(value: String) = compose.onAllNodes(hasText(value))[0].fetchSemanticsNode().boundsInRoot.top

    private fun write(from: XMPPTCPConnection, to: LocalServer.Account, body: String) =
        from.sendStanza(Message(JidCreate.entityBareFrom(to.jid), Message.Type.chat).apply { this.body = body })

    private fun openChat(lastMessage: String) {
        waitFor { text(lastMessage) }
        // Through the click action, not a touch: an in-app notice (another test's announcement) may lie over the row.
        node(hasText(lastMessage)).performSemanticsAction(SemanticsActions.OnClick)
        waitFor { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() && text(lastMessage) }
    }

    /** The next message the peer receives that [wanted] accepts; the app's main looper runs meanwhile. */
    private fun next(inbox: LinkedBlockingQueue<Message>, wanted: (Message) -> Boolean = { it.body != null }): Message? {
        var message: Message? = null
        waitFor { inbox.poll(50, TimeUnit.MILLISECONDS)?.takeIf(wanted)?.also { message = it } != null }
        return message
    }

    private fun string(id: Int) = compose.activity.getString(id)

    private fun node(matcher: SemanticsMatcher): SemanticsNodeInteraction = compose.onAllNodes(matcher)[0]

    private fun text(value: String) = compose.onAllNodes(hasText(value)).fetchSemanticsNodes().isNotEmpty()

    private fun count(value: String) = compose.onAllNodes(hasText(value)).fetchSemanticsNodes().size

    /** Runs the main looper, its clock moving on with the test's own waits (view models debounce). */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        compose.mainClock.advanceTimeByFrame()
    }

    private fun waitFor(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) {
                val roots = compose.onAllNodes(isRoot())
                "timed out:\n" + roots.fetchSemanticsNodes().indices.joinToString("\n") { roots[it].printToString(Int.MAX_VALUE) }
            }
            Thread.sleep(50)
        }
    }

    /** Signs in on the login screen and waits for the home screen. */
    private fun signIn(account: LocalServer.Account) {
        compose.signIn(account.user, account.password)
        waitFor { text(string(R.string.help_chat_title)) }
        // The notification permission explainer may open over the home screen.
        idle()
        compose.onAllNodes(hasText(string(R.string.skip_permission_explanation_button))).fetchSemanticsNodes().forEach { _ ->
            node(hasText(string(R.string.skip_permission_explanation_button))).performClick()
        }
    }

    companion object {
        const val DOMAIN = LocalServer.DOMAIN

        /** A 1x1 GIF. */
        val PLACEHOLDER_GIF: ByteArray = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAAAAACwAAAAAAQABAAACAkQBADs=")
    }

    private fun connection(account: LocalServer.Account) = XMPPTCPConnection(
        XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(DOMAIN).setHost(DOMAIN).setPort(LocalServer.PORT)
            .setUsernameAndPassword(account.user, account.password)
            .build(),
    )

    /** A fresh account registered in band, so no other test's state is seen. */
    private fun account(): LocalServer.Account = compose.freshAccount("chat")

    /** The other side of a conversation: a fresh account on a plain Smack connection. */
    private fun peer(account: LocalServer.Account): XMPPTCPConnection =
        connection(account).also {
            it.connect().login()
            peers += it
        }

    private fun inbox(connection: XMPPTCPConnection): LinkedBlockingQueue<Message> {
        val queue = LinkedBlockingQueue<Message>()
        connection.addAsyncStanzaListener({ stanza ->
            (stanza as? Message)?.let(queue::add)
        }, { it is Message })
        return queue
    }
}
