package biz.selvitia.app.features.profile

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitShown
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.navigate
import biz.selvitia.app.testing.sideConnection
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.tap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.jivesoftware.smackx.vcardtemp.VCardManager
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The own profile and help/about, reached from the roster's bottom bar. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class ProfileJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = compose.activity.getString(id)

    private fun openProfile() {
        val me = compose.freshAccount("p")
        compose.signedIn(me)
        compose.tap(text(R.string.profile_title))
    }

    /** The status dialog sets the presence, shown on the profile and kept for the next sessions. */
    @Test fun statusDialogSetsAndKeepsThePresence() {
        openProfile()
        compose.tap(text(R.string.online_status))
        compose.tap(text(R.string.mode_away))
        compose.tap(text(R.string.ok))
        compose.awaitText(text(R.string.mode_away))
        val settings = compose.activity.settingsRepository
        compose.awaitWithLooper(what = { "the saved presence" }) { runBlocking { settings.settingsFlow.first() }.lastPresenceMode == "away" }
        assertEquals("away", compose.activity.xmppManager.currentPresence.value.mode.name)
    }

    /** The saved presence outlives the test in the settings that every test of the JVM shares: later sign-ins would send "away". */
    @After fun forgetSavedPresence() = runBlocking { compose.activity.settingsRepository.updatePresencePersistence("available", "") }

    /**
     * The bio saved on the edit screen is what the server returns, so the profile (which loads
     * it from there) shows it; the next save from the edit screen, loaded anew, keeps it.
     */
    @Test fun bioSavedOnTheEditScreenShowsOnTheProfileAndStays() {
        val me = compose.freshAccount("p")
        compose.signedIn(me)
        val bio = "About " + me.user
        val nickname = "n" + me.user
        sideConnection(me) { side ->
            val server = VCardManager.getInstanceFor(side)
            compose.navigate("edit-profile")
            // The screen fills its fields from the server's vCard (a new account's name as nickname): a bio typed before that is overwritten.
            compose.awaitShown(hasSetTextAction() and hasText(me.user))
            compose.awaitShown(hasSetTextAction() and hasText(text(R.string.profile_bio_label)))
            compose.onNode(hasSetTextAction() and hasText(text(R.string.profile_bio_label))).performTextInput(bio)
            compose.tap(text(R.string.save_settings_button))
            compose.awaitWithLooper(what = { "the bio in the server's vCard" }) { server.loadVCard().getField("DESC") == bio }
            compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
            compose.tap(text(R.string.profile_title))
            compose.awaitText(bio)
            compose.navigate("edit-profile")
            compose.awaitShown(hasSetTextAction() and hasText(bio))
            compose.onNode(hasSetTextAction() and hasText(text(R.string.profile_nickname_label))).performTextReplacement(nickname)
            compose.tap(text(R.string.save_settings_button))
            compose.awaitWithLooper(what = { "the new nickname in the server's vCard" }) { server.loadVCard().nickName == nickname }
            assertEquals(bio, server.loadVCard().getField("DESC"))
        }
    }

    /** Help from the profile lists its topics; about opens from the profile too. */
    @Test fun helpAndAboutFromTheProfile() {
        openProfile()
        compose.tap(text(R.string.help_title))
        compose.awaitText(text(R.string.help_account_title))
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.awaitWithLooper(what = { "the profile again" }) { !compose.shows(hasText(text(R.string.help_account_title))) }
        compose.tap(text(R.string.about_title))
        compose.awaitText(text(R.string.privacy_policy))
    }
}
