/*
 * Launches MainActivity under Robolectric with the app security shadow. It then waits until the
 * saved language has been applied through activity recreation and the login screen is drawn in it.
 */
package biz.selvitia.app.features.settings

import android.util.LayoutDirection
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class LanguageTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /** A fresh install's saved language (Arabic) recreates the activity in it: locale and right-to-left layout; strings fall back to values/. */
    @Test fun savedLanguageSetsLocaleAndLayoutDirection() {
        // The locale changes only once the activity has been recreated. Each poll drains the main
        // looper so the recreation can run, and the wait gives up after ten seconds.
        compose.waitUntil(10_000) {
            ShadowLooper.idleMainLooper()
            compose.activity.resources.configuration.locales[0].language == "ar"
        }
        val configuration = compose.activity.resources.configuration
        assertEquals(LayoutDirection.RTL, configuration.layoutDirection)
        // The text is read from the recreated activity, so it is whatever string that locale
        // resolves to.
        val login = compose.activity.getString(R.string.login_button)
        // Any node carrying that text shows that the login screen composed after the recreation.
        compose.waitUntil(10_000) {
            ShadowLooper.idleMainLooper()
            compose.onAllNodes(hasText(login)).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
