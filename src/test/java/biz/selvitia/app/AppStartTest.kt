/*
 * Starts the main activity under Robolectric and checks that the first screen shown matches the
 * local security decision. It shows the security title when evaluateLocal gives a HardBlock, and
 * the username privacy label otherwise.
 */
package biz.selvitia.app

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.core.security.SecurityDecision
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun startShowsTheSecurityGateOrLogin() {
        assertTrue(ApplicationProvider.getApplicationContext<Context>() is SelviTiaApp)
        val activity = compose.activity
        // The expected text comes from the same guard the activity holds, so the test passes
        // whichever way the local checks go on the running build.
        val expected = if (activity.appSecurityGuard.evaluateLocal() is SecurityDecision.HardBlock)
            activity.getString(R.string.security_system_title)
        else activity.getString(R.string.username_privacy_label)
        compose.waitUntil(30_000) { compose.onAllNodes(hasText(expected)).fetchSemanticsNodes().isNotEmpty() }
    }
}
