/*
 * Drives MainActivity through a Compose test rule against the local server, signing in as the
 * owner or admin. The first test grants a role on screen, then checks it over a separate
 * connection. The second steps through a server command form to its result. The third seeds two
 * offers and a target with configuration IQs, opens the other offer and removes the target. Nodes
 * are found by resource text, by size or by sibling position.
 */
package biz.selvitia.app.features.admin

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitShown
import biz.selvitia.app.testing.navigate
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.set
import biz.selvitia.app.testing.sideConnection
import biz.selvitia.app.core.util.xmpp.PlatformRole
import biz.selvitia.app.core.util.xmpp.PlatformRolesIq
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.testing.tap
import java.util.UUID
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import org.jivesoftware.smack.packet.IQ
import org.junit.Assert.assertTrue
import biz.selvitia.app.testing.signIn
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.awaitWithLooper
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
    /**
     * Resolves a string resource, so matchers use the same text the screen shows.
     */
    private fun text(id: Int) = compose.activity.getString(id)

    /** The owner grants a platform role on the managers screen; the other account then holds it. */
    @Test fun ownerGrantsARoleTheOtherAccountThenHolds() {
        // The fresh account is created before the owner signs in, and it is the account that
        // receives the role.
        val manager = compose.freshAccount("mgr")
        compose.signedIn(LocalServer.OWNER)
        compose.navigate("admin-platform-managers")
        compose.awaitShown(hasText(text(R.string.platform_managers_description)))
        // The add button is the screen's floating action button (56 dp, no label).
        val fab = with(compose.density) { 56.dp.toPx() }
        // Takes the first clickable node whose width in root bounds is within 1 px of 56 dp. Its
        // id is kept so the same node can be clicked on each poll.
        val add = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().first { abs(it.boundsInRoot.width - fab) < 1f }.id
        // The button does nothing while the list loads: it is pressed until the editor opens.
        val editor = hasSetTextAction() and hasText(text(R.string.username))
        compose.awaitWithLooper(what = { "the manager editor" }) {
            // Each poll clicks the add button only while the editor is not shown, so clicking
            // stops once the editor appears.
            compose.shows(editor).also { if (!it) compose.onNode(SemanticsMatcher("the add button") { node -> node.id == add }).performClick() }
        }
        compose.onNode(hasSetTextAction() and hasText(text(R.string.username))).performTextInput(manager.user)
        compose.onNode(isToggleable() and hasText(text(R.string.platform_role_announcements))).performScrollTo().performClick()
        compose.onNode(hasClickAction() and hasText(text(R.string.save))).performClick()
        compose.awaitShown(hasText(text(R.string.platform_managers_saved)))
        // The roles IQ provider is registered before the side connection asks, so the reply can be
        // parsed into a PlatformRolesIq.
        PlatformRolesIq.registerProvider()
        // The manager account queries its own roles over a separate connection, and the reply must
        // allow announcements.
        val access = sideConnection(manager) { it.set<PlatformRolesIq>(PlatformRolesIq.self(), IQ.Type.get) }.access
        assertTrue(access!!.allows(PlatformRole.ANNOUNCEMENTS))
    }

    /** From the admin hub, the server's XEP-0050 commands, one run through its form to its result. */
    @Test fun adminRunsAServerCommandThroughItsForm() {
        compose.signedIn(LocalServer.ADMIN)
        compose.navigate("server-admin")
        // The hub entry is found through its resource string. The command names and form labels
        // that follow are the server's own text.
        val entry = hasText(compose.activity.getString(R.string.cap_adhoc_commands))
        compose.awaitShown(entry)
        compose.onNode(entry).performClick()
        compose.awaitShown(hasText("Load module"))
        compose.onNode(hasText("Load module")).performClick()
        compose.awaitShown(hasText("Module to be loaded", substring = true))
        compose.onNode(hasSetTextAction()).performTextInput("ping")
        // Several nodes may read OK, and the first one submits the form.
        compose.onAllNodes(hasText("OK")).onFirst().performClick()
        compose.awaitShown(hasText("Module already loaded", substring = true))
    }

    /** A target removed from the offers list leaves its own offer, whichever offer the form holds. */
    @Test fun offerTargetIsRemovedFromItsOwnOffer() {
        // An 8-character random tag keeps this run's offer codes and account name apart from
        // earlier runs on the same server.
        val tag = UUID.randomUUID().toString().replace("-", "").take(8)
        val row = "account: u$tag"
        sideConnection(LocalServer.OWNER) { owner ->
            for (code in listOf("ta-$tag", "tb-$tag")) owner.set<IQ>(RoomInvitesIq.configure(mapOf("action" to "offer", "code" to code, "en" to code, "price" to "1", "revision" to "0")))
            owner.set<IQ>(RoomInvitesIq.configure(mapOf("action" to "offer-target", "code" to "ta-$tag", "kind" to "account", "value" to "u$tag", "revision" to "1")))
        }
        compose.signedIn(LocalServer.OWNER)
        compose.navigate("admin-room-offers")
        // Opening the second offer puts the form on an offer other than the one that holds the
        // target.
        compose.tap(hasClickAction() and hasText("tb-$tag", substring = true), "the other offer")
        // The list's rows are no nodes of their own: the remove button follows the target's text.
        compose.tap(hasClickAction() and SemanticsMatcher("remove beside $row") { n ->
            val s = n.parent?.children.orEmpty()
            // A node matches when its preceding sibling under the same parent has text exactly
            // equal to row.
            s.getOrNull(s.indexOfFirst { it.id == n.id } - 1)?.config?.getOrNull(SemanticsProperties.Text)?.any { it.text == row } == true
        }, "remove")
        // Passing requires the target's text to leave the screen, even though the form holds the
        // other offer.
        compose.awaitWithLooper(what = { "$row gone" }) { !compose.shows(hasText(row)) }
    }
}
