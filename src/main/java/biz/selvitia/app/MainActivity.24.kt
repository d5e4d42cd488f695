/*
 * Supplies the composable bodies for the room visitors, participant details, help, help topic,
 * about and roster destinations, plus small navigation and action-state helpers. Each route reads
 * its arguments from the back stack entry and decodes any URI-encoded JID. It then hands a screen
 * its data and callbacks. Back navigation goes through navigateBackSafely with the connection flag
 * and state the caller passes in. The roster route also ties the roster screen to the injected
 * voice call controller and the shared settings and coroutine scope.
 */
package biz.selvitia.app

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.about.AboutScreen
import biz.selvitia.app.features.audio.VoiceCallController
import biz.selvitia.app.features.audio.VoiceCallControllerState
import biz.selvitia.app.features.chat.ChatViewModel
import biz.selvitia.app.features.chat.ParticipantDetailsScreen
import biz.selvitia.app.features.chat.RoomVisitorsScreen
import biz.selvitia.app.features.help.HelpScreen
import biz.selvitia.app.features.roster.RosterScreen
import biz.selvitia.app.features.roster.RosterViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import unnamed.ActionConstants
import unnamed.ActionState
import unnamed.NavBackStackEntry
import unnamed.NavController
import unnamed.NavHostController

// Composable routes and navigation callbacks that onCreate sets up (room visitors, participant details,
// help, about and roster). navigateBackSafely, xmppManager and the other members used here are declared
// with the rest of the class.
@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    /**
     * Set by Hilt field injection, so it must not be read before injection has run. The roster
     * route uses it for call starts.
     */
    @Inject lateinit var voiceCallController: VoiceCallController

    /**
     * Forwards its three arguments unchanged to navigateBackSafely and returns whatever that
     * returns.
     */
    private fun navigateBackOnLeave(
        navController: NavHostController,
        connected: Boolean,
        connectionState: androidx.compose.runtime.State<XmppManager.ConnectionState>
    ) = navigateBackSafely(navController, connected, connectionState)

    /**
     * A missing jid argument becomes an empty string before decoding, so the screen always gets a
     * non-null room JID. Going back passes through navigateBackSafely with the caller's connection
     * values.
     */
    @Composable
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private fun MainActivity.roomVisitorsRoute(
        navController: NavHostController,
        connectionState: androidx.compose.runtime.State<XmppManager.ConnectionState>,
        connected: Boolean,
        backStack: NavBackStackEntry
    ) {
            val encodedJid = backStack.arguments?.getString("jid").orEmpty()
            val roomJid = Uri.decode(encodedJid)
            RoomVisitorsScreen(
                roomJid,
                xmppManager,
                { navigateBackSafely(navController, connected, connectionState) }
            )
        }

    /**
     * Sets the action state's tint to Idle and does nothing else.
     */
    private fun ActionState.setActionStateIdle() {
        tint.tint = ActionConstants.Idle
    }

    /**
     * Leaves the tint at Idle, exactly as setActionStateIdle does.
     */
    private fun ActionState.resetActionState() {
        tint.tint = ActionConstants.Idle
    }

    /**
     * Marks the tint Active before calling submit(true), so the tint is already Active while
     * submit runs.
     */
    private fun ActionState.setActionStateWithSubmit() {
        tint.tint = ActionConstants.Active
        submit(true)
    }

    /**
     * Decodes both the room and participant JIDs, with a missing argument becoming an empty
     * string. Picking a conversation on the details screen goes to navigateToChatOrRoom.
     */
    @Composable
    @Suppress("LongMethod")
    private fun MainActivity.participantDetailsRoute(
        navController: NavHostController,
        connectionState: androidx.compose.runtime.State<XmppManager.ConnectionState>,
        connected: Boolean,
        backStack: NavBackStackEntry
    ) {
            val encodedRoomJid = backStack.arguments?.getString("roomJid").orEmpty()
            val roomJid = Uri.decode(encodedRoomJid)
            val encodedParticipantJid = backStack.arguments?.getString("participantJid").orEmpty()
            val participantJid = Uri.decode(encodedParticipantJid)
            // Comes from the ViewModel store owner in scope at this point in the composition.
            val chatViewModel: ChatViewModel = hiltViewModel()
            ParticipantDetailsScreen(
                chatViewModel,
                roomJid,
                participantJid,
                { navigateBackSafely(navController, connected, connectionState) },
                { jid, isRoom -> navController.navigateToChatOrRoom(jid, isRoom) }
            )
        }

    /**
     * Navigates to the room route for a multi-user room, otherwise to the one-to-one chat route.
     *
     * @param jid JID of the conversation; it is encoded for the route here
     * @param isRoom Whether the conversation is a multi-user room
     */
    private fun NavController.navigateToChatOrRoom(jid: String, isRoom: Boolean) {
        // The route prefix depends only on isRoom. For example, jid "room@host" with isRoom true
        // builds "muc/room%40host", because Uri.encode escapes the '@'.
        val target = if (isRoom) "muc" else "chat"
        navigate(target + "/" + Uri.encode(jid))
    }

    /**
     * Topic selection appends topicId to "help/" without encoding it.
     */
    @Composable
    @Suppress("LongMethod")
    private fun MainActivity.helpRoute(
        navController: NavHostController,
        connectionState: androidx.compose.runtime.State<XmppManager.ConnectionState>,
        connected: Boolean,
        backStack: NavBackStackEntry
    ) {
            HelpScreen(
                onBack = { navigateBackSafely(navController, connected, connectionState) },
                onSelectTopic = { topicId -> navController.navigate("help/" + topicId) }
            )
        }

    /**
     * Unlike the JID routes, a missing topic argument is passed on as null rather than an empty
     * string.
     */
    @Composable
    private fun MainActivity.helpTopicRoute(
        navController: NavHostController,
        connectionState: androidx.compose.runtime.State<XmppManager.ConnectionState>,
        connected: Boolean,
        backStack: NavBackStackEntry
    ) {
            val topicKeyOrId = backStack.arguments?.getString("topic")
            HelpScreen(
                topicKeyOrId = topicKeyOrId,
                onBack = { navigateBackSafely(navController, connected, connectionState) }
            )
        }

    /**
     * Only provides back navigation, with the same connection-aware handling as the other routes.
     */
    @Composable
    @Suppress("LongMethod")
    private fun MainActivity.aboutRoute(
        navController: NavHostController,
        connectionState: androidx.compose.runtime.State<XmppManager.ConnectionState>,
        connected: Boolean,
        backStack: NavBackStackEntry
    ) {
            AboutScreen(
                onBack = { navigateBackSafely(navController, connected, connectionState) }
            )
        }

    /**
     * The boolean passed last gates calling. With available=true, busy=false and call=null it is
     * true, and any other value of those three makes it false.
     */
    @Composable
    @Suppress("LongMethod", "CyclomaticComplexMethod", "ComplexCondition", "NestedBlockDepth", "MagicNumber")
    private fun MainActivity.rosterRoute(
        navController: NavHostController,
        appSettings: AppSettings,
        scope: CoroutineScope,
        callState: androidx.compose.runtime.State<VoiceCallControllerState>,
        backStack: NavBackStackEntry
    ) {
            // If the entry has no arguments, the tab index falls back to 0.
            val tabIndex = backStack.arguments?.getInt("tab") ?: 0
            val rosterViewModel: RosterViewModel = hiltViewModel()
            RosterScreen(
                rosterViewModel,
                tabIndex,
                { navigateToChat() },
                { navController.navigate(NavigationRoutes.Roster.DISCOVER_MUC) },
                { navController.navigate(NavigationRoutes.Roster.DISCOVER_CONTACTS) },
                { encodedJid, _, _ -> navController.navigate(NavigationRoutes.Chat.routeWithJid(encodedJid)) },
                { jid -> navController.navigate(NavigationRoutes.Roster.contactDetails(jid)) },
                {
                    // launch returns at once, so logoutXmpp on the next line can run before
                    // autoLogin has been written.
                    scope.launch { appSettings.autoLogin = false }
                    logoutXmpp(this@rosterRoute)
                },
                { navController.navigate(NavigationRoutes.Roster.CREATE_CONTACT) },
                { navController.navigate(NavigationRoutes.Roster.CREATE_MUC) },
                { navController.navigate(NavigationRoutes.Settings.ROOT) },
                { jid -> navController.navigate(NavigationRoutes.Roster.groupDetails(jid)) },
                { navController.navigate(NavigationRoutes.Bookmarks.LIST) },
                { navController.navigate(NavigationRoutes.Archive.ROOT) },
                { scope.launch { navController.navigate(NavigationRoutes.ServerAdmin.ROOT) } },
                { scope.launch { finishAffinity() } },
                { navController.navigate(NavigationRoutes.Logs.ROOT) },
                voiceCallController::startCall,
                callState.value.available && !callState.value.busy && callState.value.call == null
            )
        }

    /**
     * Logs out through the xmppManager of the activity passed in. The roster route passes its own
     * receiver.
     */
    private fun logoutXmpp(activity: MainActivity) {
        activity.xmppManager.logout()
    }
}
