/*
 * Signs in as a fixed account, waits for the roster, then drives the app's NavHostController
 * directly. The controller is not exposed, so navController digs it out of the activity's
 * lifecycle observers by reflection. After each navigate or pop, frame settles pending looper work
 * and one compose frame. Every route in the table must land on the destination whose pattern it
 * maps to, and is then popped so the next route starts from the roster.
 */
package biz.selvitia.app

import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavHostController
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.signIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The start reaches the roster, and every parameterised route opens in the form its callers use. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class NavigationTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Idles the main looper first and then advances one frame, so a navigate or popBackStack has
     * taken effect before currentDestination is read.
     */
    private fun frame() {
        ShadowLooper.idleMainLooper()
        compose.mainClock.advanceTimeByFrame()
    }

    private fun signInToRoster() {
        compose.signIn(LocalServer.ALICE.user, LocalServer.ALICE.password)
        // The roster counts as shown once any node has the settings title as its content
        // description.
        val settings = compose.activity.getString(R.string.settings_title)
        compose.awaitWithLooper(what = { "the roster" }) {
            compose.onAllNodes(hasContentDescription(settings)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    // AppContent keeps its NavHostController to itself; NavHost registers it as an observer of the
    // activity's lifecycle, where the test finds it.
    private fun navController(): NavHostController {
        // observerMap is a private field of LifecycleRegistry. If it is renamed, getDeclaredField
        // throws and every test in this class fails here.
        val field = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }
        val observers = field.get(compose.activity.lifecycle) as Iterable<*>
        // Each entry's key is a registered observer. firstNotNullOf throws when no observer holds
        // a NavHostController, so that failure shows up here instead of as a null later.
        return observers.firstNotNullOf { entry ->
            val observer = (entry as Map.Entry<*, *>).key!!
            // Every declared field is made accessible and read, and the first field holding a
            // NavHostController is returned.
            observer.javaClass.declaredFields.firstNotNullOfOrNull { f ->
                f.isAccessible = true
                f.get(observer) as? NavHostController
            }
        }
    }

    @Test fun signInReachesTheRoster() {
        signInToRoster()
        compose.runOnUiThread { assertEquals("roster?tab={tab}", navController().currentDestination?.route) }
    }

    @Test fun signOutFromTheRosterReturnsToTheLogin() {
        signInToRoster()
        compose.onNode(hasContentDescription(compose.activity.getString(R.string.logout))).performClick()
        compose.awaitWithLooper(what = { "the login screen after signing out" }) {
            // Both conditions must hold, so the test waits for the connection to leave
            // Authenticated as well as for the login route to appear.
            navController().currentDestination?.route == "login" &&
                compose.activity.xmppManager.connectionState.value != XmppManager.ConnectionState.Authenticated
        }
    }

    @Test fun parameterisedRoutesOpenAsTheirCallersNavigate() {
        signInToRoster()
        // Uri.encode escapes the at-sign, so each JID stays a single path segment.
        val room = Uri.encode("lounge@conference.messenger.example")
        val contact = Uri.encode("bob@messenger.example")
        // A route with no query, or with an empty value such as author=, still matches the pattern
        // carrying all its optional arguments. For example, the bare roster route lands on the
        // pattern that has tab.
        val routes = mapOf(
            "roster" to "roster?tab={tab}",
            "chat/$contact" to "chat/{jid}?msgId={msgId}&isGroupChat={isGroupChat}&replyId={replyId}",
            "chat/$contact?msgId=7&replyId=7" to "chat/{jid}?msgId={msgId}&isGroupChat={isGroupChat}&replyId={replyId}",
            "chat/$contact?isGroupChat=false" to "chat/{jid}?msgId={msgId}&isGroupChat={isGroupChat}&replyId={replyId}",
            "muc/$room" to "muc/{jid}?msgId={msgId}&isGroupChat={isGroupChat}",
            "muc/$room?msgId=42" to "muc/{jid}?msgId={msgId}&isGroupChat={isGroupChat}",
            "room-profile/$room" to "room-profile/{jid}?isGroupChat={isGroupChat}",
            "room-config/$room" to "room-config/{jid}?isGroupChat={isGroupChat}",
            "room-occupants/$room" to "room-occupants/{jid}?isGroupChat={isGroupChat}",
            "participant-details/$room/${Uri.encode("bob")}" to "participant-details/{roomJid}/{participantJid}?isGroupChat={isGroupChat}",
            "room-flashes/$room" to "room-flashes/{jid}?post={post}",
            "audio-stage-service" to "audio-stage-service?room={room}",
            "bundle-offers" to "bundle-offers?code={code}",
            "bundle-gifts" to "bundle-gifts?room={room}",
            "admin-distinction?section=pending" to "admin-distinction?requestId={requestId}&section={section}",
            "agency-history/operations?agent=" to "agency-history/{section}?agent={agent}",
            "flashes?author=" to "flashes?author={author}",
            "native-admin/online" to "native-admin/{operation}?user={user}",
            "room-restriction-history?user=bob" to "room-restriction-history?user={user}",
        )
        for ((route, pattern) in routes) {
            compose.runOnUiThread { navController().navigate(route) }
            frame()
            compose.runOnUiThread {
                // The route is passed as the assertion message, so a failure names the table entry
                // that went wrong.
                assertEquals(route, pattern, navController().currentDestination?.route)
                navController().popBackStack()
            }
            frame()
        }
    }
}
