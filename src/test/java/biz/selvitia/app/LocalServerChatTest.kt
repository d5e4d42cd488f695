package biz.selvitia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.signIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Against the local server of stubs/prosody (`stubs/prosody/start` before the tests). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class LocalServerChatTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun signInOnTheLoginScreen() {
        compose.signIn(LocalServer.ALICE.user, LocalServer.ALICE.password)
        assertEquals(LocalServer.ALICE.jid, compose.activity.xmppManager.authenticatedUserJid.value?.substringBefore('/'))
    }
}
