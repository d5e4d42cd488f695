/*
 * Registers a new account in-band from the login screen. The test fills the username and password
 * fields, opens and confirms each policy, accepts them, presses the enabled register button and
 * waits for the roster. Robolectric's WebView loads nothing, so policyPage finds the dialog's
 * WebView by walking the window manager's root views through reflection. read then fires that
 * WebView client's start and finish callbacks by hand, so the page counts as loaded. A final
 * sign-in on a separate session checks that the server accepted the credentials.
 */
package biz.selvitia.app.features.login

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ServerPeers
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.tap
import java.util.UUID
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A new account registered in-band from the login screen's register link, after reading both policies. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class RegisterJobTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = compose.activity.getString(id)

    /** The policy dialog's WebView, found among the windows' views once it has been asked to load its page. */
    private fun policyPage(): WebView? {
        // WindowManagerGlobal is a hidden platform class, so reflection fetches its singleton and
        // the private mViews list of every window's root view, the dialog's included.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        // The search is depth-first: a WebView returns itself, a ViewGroup searches its children
        // in order, and any other view gives null.
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // A WebView not yet asked to load anything gives null, so the wait in read keeps polling
        // until the page request has been made.
        return roots.filterIsInstance<View>().firstNotNullOfOrNull(::find)?.takeIf { shadowOf(it).lastLoadedUrl != null }
    }

    /** Opens the policy [link], lets its page finish loading (Robolectric's WebView loads nothing) and confirms the read. */
    private fun read(link: Int) {
        compose.tap(text(link))
        compose.awaitWithLooper(what = { "the policy page" }) { policyPage() != null }
        // The !! holds because the wait above ends only once policyPage returned a WebView.
        val page = policyPage()!!
        val url = shadowOf(page).lastLoadedUrl
        // onPageStarted then onPageFinished, in that order and with the URL the shadow recorded,
        // stands in for the load that Robolectric skips.
        shadowOf(page).webViewClient.run { onPageStarted(page, url, null); onPageFinished(page, url) }
        // Limiting the match to enabled nodes under a dialog targets the dialog's confirm button,
        // labelled with the back text, once the finished load enables it.
        compose.tap(hasClickAction() and isEnabled() and hasText(text(R.string.action_back)) and hasAnyAncestor(isDialog()), "the confirm-read button")
        // Waiting for the dialog to close makes the next link tap reach the login screen rather
        // than the dialog.
        compose.awaitWithLooper(what = { "the policy dialog to close" }) { !compose.shows(isDialog()) }
    }

    @Test fun registerFromTheLoginScreen() {
        // The username is "n" plus 12 hex characters and the password carries a whole UUID, so
        // each run registers an account that does not exist yet.
        val account = LocalServer.Account("n${UUID.randomUUID().toString().replace("-", "").take(12)}", "pass-${UUID.randomUUID()}")
        // The app is pointed at the local server before anything on the register screen runs.
        LocalServer.useLocalServer(compose.activity)
        compose.tap(text(R.string.register_button))
        compose.tap(hasSetTextAction() and hasText(text(R.string.hint_email)), "the username field")
        compose.onNode(hasSetTextAction() and hasText(text(R.string.hint_email))).performTextInput(account.user)
        compose.onNode(hasSetTextAction() and hasText(text(R.string.hint_password))).performTextInput(account.password)
        // Both policies are read before acceptance; the register button is matched only once it is
        // enabled.
        read(R.string.registration_policy_open_terms)
        read(R.string.registration_policy_open_privacy)
        compose.tap(text(R.string.registration_policy_accept))
        compose.tap(hasClickAction() and isEnabled() and hasText(text(R.string.register_button)), "the enabled register button")
        compose.awaitWithLooper(what = { "the roster after registering" }) {
            compose.shows(hasContentDescription(text(R.string.settings_title)))
        }
        // Signing in on its own session proves the account exists with this password, and
        // disconnect closes that session.
        ServerPeers.signedIn(account).disconnect()
    }
}
