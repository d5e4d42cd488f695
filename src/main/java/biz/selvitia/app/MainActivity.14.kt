package biz.selvitia.app

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.chat.RoomProfileScreen
import biz.selvitia.app.features.flashes.RoomFlashManagementScreen
import biz.selvitia.app.features.wallet.AgencyHistoryScreen
import biz.selvitia.app.features.wallet.AgencyHistoryViewModel
import biz.selvitia.app.features.wallet.AgencyManagementScreen
import biz.selvitia.app.features.wallet.AgencyManagementViewModel
import biz.selvitia.app.features.wallet.RechargeAgencyScreen
import biz.selvitia.app.features.wallet.WalletViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Composable
    private fun AdminComposableRoute(
        activity: MainActivity,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        connected: Boolean,
        destinationInfo: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        AccountBoundAdminContent(
            activity.xmppManager,
            { backFromAdminComposableRoute(navController, connected, connectionState) },
            {
                // Once the account check in AccountBoundAdminContent allows it, this route shows
                // the agency management content.
                AgencyManagementRoute(navController, connectionState, connected)
            }
        )
    }

    /**
     * Every back handler in this class goes through navigateBackSafely with the current connection
     * state instead of popping the stack directly.
     */
    private fun backFromAdminComposableRoute(
        navController: NavHostController,
        connected: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        navigateBackSafely(navController, connected, connectionState)
    }

    @Composable
    private fun AgencyHistoryRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        connected: Boolean,
        destinationInfo: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val viewModel: AgencyHistoryViewModel = hiltViewModel()
        // orEmpty turns a missing argument into "", so the screen always gets a non-null string.
        val agentJid = backStackEntry.arguments?.getString("agent").orEmpty()
        val section = backStackEntry.arguments?.getString("section").orEmpty()
        AgencyHistoryScreen(
            viewModel,
            agentJid,
            section,
            { backFromAgencyHistory(navController, connected, connectionState) }
        )
    }

    private fun backFromAgencyHistory(
        navController: NavHostController,
        connected: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        navigateBackSafely(navController, connected, connectionState)
    }

    @Composable
    private fun AgencyManagementRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        connected: Boolean
    ) {
        val viewModel: AgencyManagementViewModel = hiltViewModel()
        // hiltViewModel is scoped to this back stack entry, so this WalletViewModel is not the
        // instance that RechargeAgencyRoute gets.
        val walletViewModel: WalletViewModel = hiltViewModel()
        AgencyManagementScreen(
            viewModel,
            walletViewModel,
            { backFromAgencyManagement(navController, connected, connectionState) },
            { agentJid, section ->
                navController.navigate("agency-history/" + section + "?agent=" + Uri.encode(agentJid))
            }
        )
    }

    private fun backFromAgencyManagement(
        navController: NavHostController,
        connected: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        navigateBackSafely(navController, connected, connectionState)
    }

    @Composable
    private fun AdminRoute(
        activity: MainActivity,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        connected: Boolean,
        destinationInfo: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        AccountBoundAdminContent(
            activity.xmppManager,
            { backFromAdminRoute(navController, connected, connectionState) },
            {
                AdminRouteContent(activity, navController, connectionState, connected)
            }
        )
    }

    private fun backFromAdminRoute(
        navController: NavHostController,
        connected: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        navigateBackSafely(navController, connected, connectionState)
    }

    // String navigation argument that defaults to an empty string
    private fun configureStringArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        // Having a default makes the argument optional, so a route without it still matches and
        // yields "".
        builder.defaultValue = ""
    }

    @Composable
    private fun RechargeAgencyRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        connected: Boolean,
        destinationInfo: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val viewModel: WalletViewModel = hiltViewModel()
        RechargeAgencyScreen(
            viewModel,
            { backFromRechargeAgency(navController, connected, connectionState) },
            { openAgencyOperations(navController) }
        )
    }

    private fun backFromRechargeAgency(
        navController: NavHostController,
        connected: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        navigateBackSafely(navController, connected, connectionState)
    }

    private fun openAgencyOperations(navController: NavHostController) {
        // The agent parameter is left empty, so AgencyHistoryRoute reads agentJid as "", the same
        // value a missing argument gives.
        navController.navigate("agency-history/operations?agent=")
    }

    private fun openRoomFlashes(
        navController: NavHostController,
        roomJid: String,
        postId: String
    ) {
        // Both the room JID and the post id are encoded, so a '/', '?' or '&' inside them cannot
        // split the path or add a query parameter.
        navController.navigate("room-flashes/" + Uri.encode(roomJid) + "?post=" + Uri.encode(postId))
    }

    private fun openMucRoom(
        navController: NavHostController,
        initialThreadJid: String
    ) {
        navController.navigate("muc/" + Uri.encode(initialThreadJid))
    }

    private fun openRoomConfig(
        navController: NavHostController,
        roomJid: String
    ) {
        navController.navigate("room-config/" + Uri.encode(roomJid))
    }

    @Composable
    private fun RoomProfileRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        connected: Boolean,
        destinationInfo: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The jid path segment was built with Uri.encode, so it is decoded before use. A missing
        // argument gives an empty room JID rather than null.
        val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())
        RoomProfileScreen(
            roomJid,
            { backFromRoomProfile(navController, connected, connectionState) },
            { openRoomConfig(navController, roomJid) },
            { threadJid -> openMucRoom(navController, threadJid) },
            { postId -> openRoomFlashes(navController, roomJid, postId) }
        )
    }

    private fun backFromRoomProfile(
        navController: NavHostController,
        connected: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        navigateBackSafely(navController, connected, connectionState)
    }

    // Boolean navigation argument that defaults to true
    private fun configureBooleanArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.BoolType
        // With a default the argument is optional, so a route that leaves it out reads as true.
        builder.defaultValue = true
    }

    @Composable
    private fun RoomFlashRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        connected: Boolean,
        destinationInfo: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Decoded the same way as in RoomProfileRoute, so both screens see the same room JID for
        // the same encoded route.
        val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())
        RoomFlashManagementScreen(
            roomJid,
            { backFromRoomFlash(navController, connected, connectionState) }
        )
    }

    private fun backFromRoomFlash(
        navController: NavHostController,
        connected: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        navigateBackSafely(navController, connected, connectionState)
    }
}
