/*
 * Runs the app end to end against the local server. A fatal crash is recorded in CrashReportStore,
 * and a second connection signed in as the error-report account starts listening for a message
 * that carries a unique marker. A fresh user then signs in through the UI. The test passes once
 * that message arrives and the store's pending report reads empty. The listening connection is
 * closed in finally whatever the outcome.
 */
package biz.selvitia.app.data.xmpp

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import biz.selvitia.app.MainActivity
import biz.selvitia.app.core.util.CrashReportStore
import biz.selvitia.app.data.local.AppDefaults
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ServerPeers
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.signedIn
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import org.jivesoftware.smack.packet.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A recorded crash is delivered to the error-report address after sign-in, then cleared. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class CrashReportDeliveryTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun pendingReportIsSentAfterSignIn() {
        // A random marker ties the delivered message to this run's crash, so reports left by other
        // runs cannot satisfy the listener's filter.
        val marker = "crash-" + UUID.randomUUID()
        val activity = compose.activity
        CrashReportStore.recordFatal(activity.applicationContext, Thread.currentThread(), IllegalStateException(marker))
        // The listener's user name is the local part of ERROR_REPORT_JID. That account is
        // registered and signed in before the app starts, so the report has someone online to
        // receive it.
        val account = LocalServer.Account(AppDefaults.ERROR_REPORT_JID.substringBefore('@'), DEVELOPER_PASSWORD)
        ServerPeers.register(account.user, account.password)
        val developer = ServerPeers.signedIn(account)
        val received = LinkedBlockingQueue<String>()
        // The filter passes only message stanzas whose body contains the marker. Only those bodies
        // enter the queue that the waits below poll.
        developer.addAsyncStanzaListener({ received += (it as Message).body.orEmpty() }) { it is Message && it.body?.contains(marker) == true }
        try {
            val me = compose.freshAccount("c")
            compose.signedIn(me)
            compose.awaitWithLooper(what = { "the report at the error-report address" }) { received.isNotEmpty() }
            assertTrue(received.peek().contains(marker))
            compose.awaitWithLooper(what = { "the cleared report" }) { CrashReportStore.pending(activity.applicationContext).isEmpty() }
            assertEquals("", CrashReportStore.pending(activity.applicationContext))
        } finally {
            developer.disconnect()
        }
    }

    private companion object {
        const val DEVELOPER_PASSWORD = "developer-report-pass"
    }
}
