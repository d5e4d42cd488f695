package biz.selvitia.app.data.xmpp

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.data.local.AppSettingsRepository
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XmppManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val manager = XmppManager(context, AppSettingsRepository(context), AppSecurityGuard(context))

    @Test
    fun accountWithoutLocalPartStopsWithAnErrorAndNoRecovery() = runBlocking {
        withTimeout(10_000) { manager.connect("@example.org", "secret", null, null, true) }
        assertTrue(manager.connectionState.value is XmppManager.ConnectionState.Error)
        assertFalse(manager.hasDesiredBackgroundConnection())
        assertNull(manager.connection)
    }

    @Test
    fun logoutEndsTheSessionKeptForTheAccount() = runBlocking {
        manager.recoveryAllowed = true
        manager.connectionIntent = XmppManager.ConnectionIntent("Alice@Chat.Example", "secret", null, null, true)
        assertTrue(manager.recoveryDesiredFor("alice@chat.example"))
        assertFalse(manager.recoveryDesiredFor("bob@chat.example"))

        withTimeout(10_000) { manager.disconnect().join() }
        assertFalse(manager.recoveryDesiredFor("alice@chat.example"))
        assertEquals(XmppManager.ConnectionState.Disconnected, manager.connectionState.value)
        assertNull(manager.authenticatedUserJid.value)
    }

    @Test
    fun aStaleChatTokenLeavesTheNewerActiveConversation() {
        val first = manager.setActiveConversation("alice@chat.example", false)
        manager.setActiveConversation("room@conference.chat.example", true)
        manager.clearActiveConversation(first)
        assertEquals("room@conference.chat.example", manager.activeConversationJid)
        assertTrue(manager.activeConversationIsGroup)
    }
}
