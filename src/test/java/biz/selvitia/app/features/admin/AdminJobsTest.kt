package biz.selvitia.app.features.admin

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitShown
import biz.selvitia.app.testing.navigate
import biz.selvitia.app.testing.signIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Administration jobs against the local server (`stubs/prosody/start` before the tests). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class AdminJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /** J44: from the admin hub, the server's XEP-0050 commands, one run through its form to its result. */
    @Test fun adminRunsAServerCommandThroughItsForm() {
        compose.signIn(LocalServer.ADMIN.user, LocalServer.ADMIN.password)
        compose.navigate("server-admin")
        val entry = hasText(compose.activity.getString(R.string.cap_adhoc_commands))
        compose.awaitShown(entry)
        compose.onNode(entry).performClick()
        compose.awaitShown(hasText("Load module"))
        compose.onNode(hasText("Load module")).performClick()
        compose.awaitShown(hasText("Module to be loaded", substring = true))
        compose.onNode(hasSetTextAction()).performTextInput("ping")
        compose.onAllNodes(hasText("OK")).onFirst().performClick()
        compose.awaitShown(hasText("Module already loaded", substring = true))
    }
}
