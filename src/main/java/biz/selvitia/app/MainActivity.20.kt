package biz.selvitia.app

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.admin.NativeAdminTool
import biz.selvitia.app.features.admin.RoomsAdminScreen
import biz.selvitia.app.features.admin.ServerAdminScreen
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreen
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.ActionBarState
import unnamed.ActionConstants
import unnamed.ActionState
import unnamed.CategoryBase
import unnamed.NavBackStackEntry
import unnamed.NavController
import unnamed.NavigationHelper
import unnamed.RouteNavigation

/**
 * Hilt injects xmppManager during super.onCreate; reading it before then throws
 * UninitializedPropertyAccessException.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * XmppManager instance for real XMPP client operations.
     */
    @Inject
    lateinit var xmppManager: XmppManager

    private fun configureActionState(state: ActionState) {
        state.options.style = ActionConstants.DEFAULT
        state.select(0)
    }
    /**
     * All admin screens route their back action through this one call, so every back press in this
     * area behaves the same.
     */
    private fun navigateBackSafelyFromRoute(navController: NavController,isGroupChat: Boolean,connectionState: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, isGroupChat, connectionState)
    }
    private fun openAdminProgress(navController: NavController) {
        NavigationHelper.navigate(navController, "admin-progress")
    }
    private fun openAdminRoomCommerce(navController: NavController) {
        NavigationHelper.navigate(navController, "admin-room-commerce")
    }
    private fun openAdminAnnouncements(navController: NavController) {
        NavigationHelper.navigate(navController, "admin-announcements")
    }
    private fun openAdminPrimaryOwners(navController: NavController) {
        NavigationHelper.navigate(navController, "admin-primary-owners")
    }
    private fun openAdminRooms(navController: NavController) {
        NavigationHelper.navigate(navController, "admin-rooms")
    }
    private fun openRoomSupportAdmin(navController: NavController) {
        NavigationHelper.navigate(navController, "room-support-admin")
    }
    private fun openAdminProducts(navController: NavController) {
        NavigationHelper.navigate(navController, "admin-products")
    }
    private fun openAdminPlatformManagers(navController: NavController) {
        NavigationHelper.navigate(navController, "admin-platform-managers")
    }
    private fun openNativeAdminTool(navController: NavController, tool: NativeAdminTool) {
        RouteNavigation.navigateWithArgument("native-admin/", tool.operation, navController)
    }
    private fun openGiftStudio(navController: NavController) {
        NavigationHelper.navigate(navController, "gift-studio")
    }
    private fun openEntertainmentAdmin(navController: NavController) {
        NavigationHelper.navigate(navController, "entertainment-admin")
    }
    private fun openRechargeAgency(navController: NavController) {
        NavigationHelper.navigate(navController, "recharge-agency")
    }
    private fun openRoomConfig(navController: NavController, roomId: String) {
        // Room ids are percent-encoded so characters such as '/' or '@' stay inside one route
        // segment, e.g. "a/b" becomes "a%2Fb".
        RouteNavigation.navigateWithArgument("room-config/", Uri.encode(roomId), navController)
    }

    @Composable
    private fun accountAdminPanel(activity: MainActivity, navigate: NavController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean, navigationTime: ActionBarState, error: NavBackStackEntry) {
        // The rooms screen is placed inside the account-bound wrapper, which receives the same
        // back action as the inner screen.
        AccountBoundAdminContent(
            xmppManager = activity.xmppManager,
            onBack = remember(navigate, navigationActivity, client) { { navigateBackSafelyFromRoute(navigate, client, navigationActivity) } }
        ) {
            roomsAdminPanel(activity, navigate, navigationActivity, client)
        }
    }

    @Composable
    private fun accountAdminPanelWithRewards(activity: MainActivity, navigate: NavController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean, navigationTime: ActionBarState, error: NavBackStackEntry) {
        // Same wrapper as the rooms panel, but the content is the owner-only rewards panel, which
        // may render nothing.
        AccountBoundAdminContent(
            xmppManager = activity.xmppManager,
            onBack = remember(navigate, navigationActivity, client) { { navigateBackSafelyFromRoute(navigate, client, navigationActivity) } }
        ) {
            gameRewardsPanel(activity, navigate, navigationActivity, client)
        }
    }

    @Composable
    private fun accountAdminPanelBasic(activity: MainActivity, navigate: NavController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean, navigationTime: ActionBarState, error: NavBackStackEntry) {
        AccountBoundAdminContent(
            xmppManager = activity.xmppManager,
            onBack = remember(navigate, navigationActivity, client) { { navigateBackSafelyFromRoute(navigate, client, navigationActivity) } }
        ) {
            accountAdminPanelBasicContent(activity, navigate, navigationActivity, client)
        }
    }

    @Composable
    private fun roomsAdminPanel(activity: MainActivity, navigate: NavController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean) {
        RoomsAdminScreen(
            xmppManager = activity.xmppManager,
            onBack = remember(navigate, navigationActivity, client) { { navigateBackSafelyFromRoute(navigate, client, navigationActivity) } },
            onOpenRoom = remember(navigate) { { roomId: String -> openRoomConfig(navigate, roomId) } }
        )
    }

    @Composable
    private fun gameRewardsPanel(activity: MainActivity, navigate: NavController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean) {
        val userJid by CategoryBase.collectState(activity.xmppManager.authenticatedUserJid)
        // While no user is authenticated the jid is null and this panel emits nothing, so the
        // rewards screen never opens without an account.
        val jid = userJid ?: return
        // Only the "owner" account gets the game rewards admin screen
        if (jid.l0('@') != "owner") return
        // Keying on the jid throws away the rewards screen's remembered state when the signed-in
        // account changes, so a new account never sees the previous one's data.
        key(jid) {
            GameRewardsAdminScreen(
                clientJid = jid,
                onBack = remember(navigate, navigationActivity, client) { { navigateBackSafelyFromRoute(navigate, client, navigationActivity) } }
            )
        }
    }

    @Composable
    private fun adminServerScreen(activit: MainActivity,navController: NavController, connectionState: State<XmppManager.ConnectionState>, squery: Boolean) {
        ServerAdminScreen(
            xmppManager = activit.xmppManager,
            onBack = remember(navController, connectionState, squery) { { navigateBackSafelyFromRoute(navController, squery, connectionState) } },
            onOpenAnnouncements = remember(navController) { { openAdminAnnouncements(navController) } },
            onOpenRoomCommerce = remember(navController) { { openAdminRoomCommerce(navController) } },
            onOpenPrimaryOwners = remember(navController) { { openAdminPrimaryOwners(navController) } },
            onOpenRechargeAgency = remember(navController) { { openRechargeAgency(navController) } },
            onOpenProducts = remember(navController) { { openAdminProducts(navController) } },
            onOpenGiftStudio = remember(navController) { { openGiftStudio(navController) } },
            onOpenEntertainment = remember(navController) { { openEntertainmentAdmin(navController) } },
            onOpenPlatformManagers = remember(navController) { { openAdminPlatformManagers(navController) } },
            onOpenSupport = remember(navController) { { openRoomSupportAdmin(navController) } },
            onOpenNativeTool = remember(navController) { { tool: NativeAdminTool -> openNativeAdminTool(navController, tool) } },
            onOpenRooms = remember(navController) { { openAdminRooms(navController) } },
            onOpenProgress = remember(navController) { { openAdminProgress(navController) } }
        )
    }
}
