/*
 * Drives one XmppManager through state changes that need no server. It is built on the Robolectric
 * application context with a real settings repository and security guard. The tests cover a
 * malformed account, logout, active-conversation tokens, callbacks from live and replaced
 * transports, conversation id normalisation and the media-change signal. Each test reads the
 * manager's public flows and fields directly, which pins what other code observes after each call.
 */
package biz.selvitia.app.data.xmpp

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import java.net.SocketException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XmppManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val manager = XmppManager(context, AppSettingsRepository(context), AppSecurityGuard(context))

    @Test
    fun accountWithoutLocalPartStopsWithAnErrorAndNoRecovery() = runBlocking {
        // connect must return within 10 s for an address with an empty local part. The asserts
        // then show that the failure leaves no connection and nothing to recover.
        withTimeout(10_000) { manager.connect("@example.org", "secret", null, null, true) }
        assertTrue(manager.connectionState.value is XmppManager.ConnectionState.Error)
        assertFalse(manager.hasDesiredBackgroundConnection())
        assertNull(manager.connection)
    }

    @Test
    fun logoutEndsTheSessionKeptForTheAccount() = runBlocking {
        manager.recoveryAllowed = true
        // The intent is set directly with a mixed-case JID. The lower-case address still counts as
        // the same account, and a different account does not.
        manager.connectionIntent = XmppManager.ConnectionIntent("Alice@Chat.Example", "secret", null, null, true)
        assertTrue(manager.recoveryDesiredFor("alice@chat.example"))
        assertFalse(manager.recoveryDesiredFor("bob@chat.example"))

        // Joining what disconnect returns waits until logout has dropped the recovery wish, the
        // state and the authenticated JID.
        withTimeout(10_000) { manager.disconnect().join() }
        assertFalse(manager.recoveryDesiredFor("alice@chat.example"))
        assertEquals(XmppManager.ConnectionState.Disconnected, manager.connectionState.value)
        assertNull(manager.authenticatedUserJid.value)
    }

    @Test
    fun aStaleChatTokenLeavesTheNewerActiveConversation() {
        // setActiveConversation returns a token. Clearing with the first token after a second call
        // must keep the newer room, so a screen that closes late cannot wipe the chat that
        // replaced it.
        val first = manager.setActiveConversation("alice@chat.example", false)
        manager.setActiveConversation("room@conference.chat.example", true)
        manager.clearActiveConversation(first)
        assertEquals("room@conference.chat.example", manager.activeConversationJid)
        assertTrue(manager.activeConversationIsGroup)
    }

    @Test
    fun onlyTheLiveTransportMovesTheState() {
        // Each call builds a separate, unconnected transport for the same domain, so only the
        // instance stored in connection is the live one.
        fun transport() = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("chat.example").build())
        val live = transport()
        manager.connection = live
        // A transport replaced by a newer attempt (or account) no longer speaks for the session.
        manager.onTransportConnected(transport())
        manager.onTransportClosed(transport(), SocketException("reset"))
        assertSame(live, manager.connection)
        assertEquals(XmppManager.ConnectionState.Disconnected, manager.connectionState.value)

        manager.onTransportClosed(live, SocketException("reset"))
        assertNull(manager.connection)
        assertTrue(manager.connectionState.value is XmppManager.ConnectionState.Error)
    }

    @Test
    fun aRoomPrivateChatKeepsItsNicknameWhileOtherChatsAreBare() {
        // A private chat with a room occupant keeps the nickname's case after the lowercased bare
        // part. A plain contact and the room itself lose their resource.
        assertEquals("room@conference.chat.example/Bob", manager.normalizeConversationId("Room@Conference.Chat.Example/Bob", false))
        assertEquals("alice@chat.example", manager.normalizeConversationId("Alice@Chat.Example/phone", false))
        assertEquals("room@conference.chat.example", manager.normalizeConversationId("room@conference.chat.example/Bob", true))
    }

    @Test
    fun aStoredMessageSignalsTheMediaWatch() = runBlocking {
        val signals = Channel<Unit>(Channel.UNLIMITED)
        // callbackFlow runs observeContactMediaChanges with the manager, and each emission is
        // forwarded to an unbounded channel. The first receive waits for an initial signal, so the
        // insert below is only counted once the watch is live.
        val watch = launch(Dispatchers.IO) { callbackFlow { observeContactMediaChanges(manager) }.collect { signals.send(it) } }
        withTimeout(10_000) { signals.receive() }
        // Inserting a row through the manager's own chatMessageDao must produce one more signal
        // within 10 s.
        manager.chatMessageDao.insertMessageRow(ChatMessage(ownerJid = "alice@chat.example", contactJid = "bob@chat.example", body = "hi", timestamp = 1, isSentByMe = false))
        withTimeout(10_000) { signals.receive() }
        watch.cancel()
    }
}
