package biz.selvitia.app.features.login

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.security.SoftwareAndroidKeyStore
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.runWithLooper
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.signedIn
import java.security.Security
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Auto-login: a sign-in kept by the key store signs in again when the app starts without a session. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class AutoLoginJobTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun keptSignInSignsInAgainAtTheNextStart() {
        val account = compose.freshAccount("l")
        val manager = compose.activity.xmppManager
        // The key store keeps the password; without it the app keeps no sign-in.
        Security.addProvider(SoftwareAndroidKeyStore())
        try {
            compose.signedIn(account)
            fun saved() = runBlocking { compose.activity.settingsRepository.settingsFlow.first() }
            compose.awaitWithLooper(what = { "the kept sign-in" }) { saved().let { it.autoLogin && it.lastUsername.isNotBlank() && it.lastPassword.isNotBlank() } }
            // The next start finds no session (the process ended it) and nothing is typed.
            compose.runWithLooper { manager.disconnect().join() }
            compose.activityRule.scenario.recreate()
            val roster = hasContentDescription(compose.activity.getString(R.string.settings_title))
            compose.awaitWithLooper(60_000, { "the roster after the automatic sign-in" }) {
                manager.connectionState.value == XmppManager.ConnectionState.Authenticated && compose.shows(roster)
            }
        } finally {
            // Signing out forgets the kept sign-in, so no later test of this JVM starts signed in. The key
            // store goes first: a save that the automatic sign-in still runs then fails and forgets it too.
            Security.removeProvider("AndroidKeyStore")
            compose.runWithLooper { manager.logout().join() }
        }
    }
}
