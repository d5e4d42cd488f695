/*
 * Sends a one-to-one message between two fresh accounts on the local server and reads it back from
 * the receiving side's stored history. The sender is the activity's own XmppManager, signed in
 * through the UI helper. The receiver is a second XmppManager built from AppModule, with its own
 * settings repository and security guard, and connected directly. The receiver connects first and
 * must be Authenticated before the sender signs in, adds it as a contact and sends.
 */
package biz.selvitia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.di.AppModule
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.runWithLooper
import biz.selvitia.app.testing.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The 1:1 chat job against the local server of stubs/prosody (`stubs/prosody/start` before the tests). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class LocalServerChatTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun aMessageToANewContactReachesTheOtherAccount() {
        val manager = compose.activity.xmppManager
        val sender = compose.freshAccount("chat")
        val receiver = compose.freshAccount("chat")
        val context = compose.activity.applicationContext
        // A separate manager instance gives the receiving account its own connection, running
        // alongside the activity's connection.
        val receiverManager = AppModule.provideXmppManager(context, AppSettingsRepository(context), AppSecurityGuard(context))
        compose.runWithLooper { receiverManager.connect(receiver.jid, receiver.password, LocalServer.DOMAIN, LocalServer.PORT, true) }
        assertEquals(XmppManager.ConnectionState.Authenticated, receiverManager.connectionState.value)

        compose.signIn(sender.user, sender.password)
        manager.addContact(receiver.jid, receiver.user)
        runBlocking { manager.sendMessage(receiver.jid, "hello from ${sender.user}") }

        val received = runBlocking {
            withTimeout(20_000) {
                // The flow is awaited until it yields a non-empty list. withTimeout turns a
                // message that never arrives into a failure after 20 seconds instead of a hang.
                receiverManager.getRecentMessages(sender.jid, false, 10).first { rows -> rows.isNotEmpty() }
            }
        }
        assertEquals(listOf("hello from ${sender.user}"), received.map { it.body })
        // disconnect returns a Job, and joining it lets the receiver's connection close before the
        // test ends.
        runBlocking { receiverManager.disconnect().join() }
    }
}
