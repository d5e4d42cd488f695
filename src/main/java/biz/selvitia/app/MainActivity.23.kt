package biz.selvitia.app

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.audio.RoomAudioStageAdminScreen
import biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel
import biz.selvitia.app.features.chat.ChatViewModel
import biz.selvitia.app.features.chat.RoomConfigScreen
import biz.selvitia.app.features.chat.RoomDirectoryScreen
import biz.selvitia.app.features.chat.RoomListAuditScreen
import biz.selvitia.app.features.offers.OfferBundleStudioScreen
import javax.inject.Inject

// Navigation destination content and argument builders for the admin, offer, room and audio screens.
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var xmppManager: XmppManager

    @Composable
    private fun renderAccountAdminDestination(
        navController: NavHostController,
        authState: State<XmppManager.ConnectionState>,
        isTv: Boolean
    ) {
        AccountBoundAdminContent(
            xmppManager,
            { navigateBackSafely(navController, isTv, authState) }
        ) {
            // The offer studio is rendered as the content of the account-bound admin wrapper and
            // gets the same back action.
            renderOfferStudioDestination(navController, authState, isTv)
        }
    }

    @Composable
    private fun renderOfferStudioDestination(
        navController: NavHostController,
        authState: State<XmppManager.ConnectionState>,
        isTv: Boolean
    ) {
        OfferBundleStudioScreen(
            xmppManager,
            { navigateBackSafely(navController, isTv, authState) }
        )
    }

    private fun roomDirectoryJidArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }

    private fun roomDirectoryFlagArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.BoolType
        // The flag may be left out of the route; when omitted it reads as true.
        builder.defaultValue = true
    }

    @Composable
    private fun renderParticipantDetailsDestination(
        navController: NavHostController,
        authState: State<XmppManager.ConnectionState>,
        isTv: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        // Routes are built with Uri.encode, so the JID is decoded here. A missing argument gives
        // an empty JID, not null.
        val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())
        val chatViewModel = hiltViewModel<ChatViewModel>()

        RoomDirectoryScreen(
            chatViewModel,
            { navigateBackSafely(navController, isTv, authState) },
            { nickname ->
                navController.navigateParticipantDetails(roomJid, nickname)
            }
        )
    }

    private fun NavHostController.navigateParticipantDetails(roomJid: String, nickname: String) {
        // Each value is encoded separately so a "/" inside a JID or nickname stays within its own
        // path segment instead of splitting the route.
        this.navigate("participant-details/${Uri.encode(roomJid)}/${Uri.encode(nickname)}")
    }

    private fun audioStageJidArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }

    @Composable
    private fun renderRoomAudioStageDestination(
        navController: NavHostController,
        authState: State<XmppManager.ConnectionState>,
        isTv: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        // The JID is decoded the same way as on the other room routes and is used only for the
        // return-to-room action.
        val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())
        val audioViewModel: RoomAudioStageAdminViewModel = hiltViewModel()

        RoomAudioStageAdminScreen(
            audioViewModel,
            { navigateBackSafely(navController, isTv, authState) },
            { navController.navigateToMucRoom(roomJid) }
        )
    }

    // Returns to the room's chat, dropping a room-config screen left on top and
    // skipping navigation when that room's chat is already current.
    private fun NavHostController.navigateToMucRoom(roomJid: String) {
        // Pops the audio stage screen itself first, so the checks below look at the entry that was
        // beneath it.
        this.popBackStack()
        // A room-config screen left under the stage is dropped as well, so the room's chat is
        // reached without passing back through config.
        if (this.currentDestination?.route?.startsWith("room-config/") == true) {
            this.popBackStack()
        }
        val currentEntry = this.currentBackStackEntry
        // Arguments hold the encoded JID, so it is decoded before comparing. If that room's chat
        // is already on top, navigating again would stack a second copy, so nothing more is done.
        if (currentEntry?.destination?.route?.startsWith("muc/") == true &&
            Uri.decode(currentEntry.arguments?.getString("jid").orEmpty()) == roomJid
        ) {
            return
        }
        // launchSingleTop keeps an identical muc route already on top from being pushed twice.
        this.navigate("muc/${Uri.encode(roomJid)}") { launchSingleTop = true }
    }

    private fun roomConfigJidArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }

    private fun roomConfigFlagArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.BoolType
        // When the flag is absent from the route it defaults to true.
        builder.defaultValue = true
    }

    @Composable
    private fun renderRoomConfigDestination(
        navController: NavHostController,
        authState: State<XmppManager.ConnectionState>,
        isTv: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())
        val chatViewModel = hiltViewModel<ChatViewModel>()

        RoomConfigScreen(
            chatViewModel,
            { navigateBackSafely(navController, isTv, authState) },
            { jid, isRoom -> navController.navigateRoomOrChat(jid, isRoom) },
            { navController.navigateRoomFlashes(roomJid) },
            { navController.navigateRoomListAudit(roomJid) },
            { navController.navigateRoomVisitors(roomJid) }
        )
    }

    private fun NavHostController.navigateRoomOrChat(jid: String, isRoom: Boolean) {
        // isRoom chooses the "muc" route over "chat"; both take the encoded JID as their only
        // segment.
        this.navigate("${if (isRoom) "muc" else "chat"}/${Uri.encode(jid)}")
    }

    private fun NavHostController.navigateRoomFlashes(roomJid: String) {
        this.navigate("room-flashes-manage/${Uri.encode(roomJid)}")
    }

    private fun NavHostController.navigateRoomListAudit(roomJid: String) {
        this.navigate("room-list-audit/${Uri.encode(roomJid)}")
    }

    private fun NavHostController.navigateRoomVisitors(roomJid: String) {
        this.navigate("room-visitors/${Uri.encode(roomJid)}")
    }

    @Composable
    private fun renderRoomListAuditDestination(
        navController: NavHostController,
        authState: State<XmppManager.ConnectionState>,
        isTv: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())

        RoomListAuditScreen(
            roomJid,
            xmppManager,
            { navigateBackSafely(navController, isTv, authState) }
        )
    }
}
