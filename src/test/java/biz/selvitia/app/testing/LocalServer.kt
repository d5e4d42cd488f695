package biz.selvitia.app.testing

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.edit
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.local.settingsDataStore
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper

/**
 * The local XMPP server that stubs/prosody/start runs (Prosody on 127.0.0.1, reached through the
 * test JVM's hosts file) and the accounts it registers for the tests.
 */
object LocalServer {
    const val DOMAIN = "messenger.example"
    const val MUC_HOST = "conference.messenger.example"
    const val PORT = 5222

    /** Fixed accounts; `owner` and `admin` are server admins. */
    val ALICE = Account("alice", "alice-pass")
    val BOB = Account("bob", "bob-pass")
    val OWNER = Account("owner", "owner-pass")
    val ADMIN = Account("admin", "admin-pass")

    class Account(val user: String, val password: String) {
        val jid: String get() = "$user@$DOMAIN"
    }

    /** Points the app's connection settings (the keys the settings screen's CONNECTION section keeps) at the local server. */
    fun useLocalServer(context: Context) = runBlocking {
        context.settingsDataStore.edit {
            it[AppSettingsRepository.Keys.HOST] = DOMAIN
            it[AppSettingsRepository.Keys.MUC_HOST] = MUC_HOST
            it[AppSettingsRepository.Keys.PORT] = PORT
        }
    }
}

/**
 * The app's sessions the helpers signed in, with the application of their test (each test has its own).
 * One JVM runs every test and nothing closes a session when its test ends: left open, it stays online
 * into the later tests.
 */
private val openSessions = mutableListOf<Pair<Application, XmppManager>>()

/** Closes the sessions that earlier tests left open and keeps [manager] to be closed after this test. */
internal fun AndroidComposeTestRule<*, MainActivity>.keepSession(manager: XmppManager) {
    val earlier = openSessions.filter { it.first !== activity.application }
    earlier.forEach { (_, session) -> runCatching { runWithLooper { session.disconnect().join() } } }
    openSessions.removeAll(earlier)
    if (openSessions.none { it.second === manager }) openSessions += activity.application to manager
}

/**
 * Runs the paused main looper and the compose clock until [done] holds, or fails after [timeoutMs].
 * [done] is checked before each turn of the looper, so nothing posted after it holds runs here.
 */
fun AndroidComposeTestRule<*, *>.awaitWithLooper(timeoutMs: Long = 30_000, what: () -> String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        if (done()) return
        ShadowLooper.idleMainLooper()
        mainClock.advanceTimeByFrame()
        if (System.currentTimeMillis() > end) fail("timed out waiting for ${what()}")
        Thread.sleep(20)
    }
}

/**
 * Runs [block] off the main thread while turning the paused main looper, and returns its result:
 * for the app's suspend calls that wait on work posted to the main thread.
 */
fun <T> AndroidComposeTestRule<*, *>.runWithLooper(timeoutMs: Long = 30_000, block: suspend () -> T): T {
    val work = CoroutineScope(Dispatchers.IO).async { block() }
    awaitWithLooper(timeoutMs, { "background work" }) { work.isCompleted }
    return runBlocking { work.await() }
}

/** A new account with a unique name, registered in-band through the app's own [XmppManager] (the settings then point at the local server). */
fun AndroidComposeTestRule<*, MainActivity>.freshAccount(prefix: String = "t"): LocalServer.Account {
    val account = LocalServer.Account("$prefix${UUID.randomUUID().toString().replace("-", "").take(12)}", "pass-${UUID.randomUUID()}")
    val manager = activity.xmppManager
    keepSession(manager)
    LocalServer.useLocalServer(activity)
    // Outlasts the registration's own 45 s reply timeout: a loaded server can answer late.
    runWithLooper(60_000) { check(manager.registerAccount(account.jid, account.password, null)) { "registration refused: ${account.jid}" } }
    return account
}

/**
 * Signs in on the login screen as the user would: points the settings at the local server, types
 * [user] and [password] into the login fields, presses the sign-in button and waits until the
 * session is authenticated; the next turn of the main looper shows what follows the sign-in. The activity must start behind [ShadowAppSecurityGuard].
 */
fun AndroidComposeTestRule<*, MainActivity>.signIn(user: String, password: String) {
    keepSession(activity.xmppManager)
    LocalServer.useLocalServer(activity)
    val usernameLabel = activity.getString(R.string.username_privacy_label)
    val passwordLabel = activity.getString(R.string.registration_password_label)
    val signInLabel = activity.getString(R.string.login_button)
    awaitWithLooper(what = { "the login screen" }) {
        onAllNodes(hasSetTextAction() and hasText(usernameLabel)).fetchSemanticsNodes().isNotEmpty()
    }
    onNode(hasSetTextAction() and hasText(usernameLabel)).performTextInput(user)
    onNode(hasSetTextAction() and hasText(passwordLabel)).performTextInput(password)
    onNode(hasClickAction() and hasText(signInLabel)).performScrollTo().performClick()
    val manager = activity.xmppManager
    awaitWithLooper(what = { "the sign-in attempt of $user" }) { manager.connectionState.value != XmppManager.ConnectionState.Disconnected }
    // The attempt runs off the main thread from here; the looper is not turned, so what the app
    // posts on Authenticated (the move to the roster route) runs at the caller's next turn.
    val end = System.currentTimeMillis() + 60_000 // outlasts the login's own 45 s reply timeout, as freshAccount does
    while (manager.connectionState.value != XmppManager.ConnectionState.Authenticated) {
        (manager.connectionState.value as? XmppManager.ConnectionState.Error)?.let { fail("sign-in of $user failed: ${it.message}") }
        if (System.currentTimeMillis() > end) fail("timed out waiting for sign-in of $user (${manager.connectionState.value})")
        Thread.sleep(20)
    }
}
