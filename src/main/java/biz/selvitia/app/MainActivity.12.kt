package biz.selvitia.app

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.roomsupport.RoomSupportTrendScreen
import biz.selvitia.app.features.wallet.DistinctionScreen
import biz.selvitia.app.features.wallet.RoomInvitesScreen
import biz.selvitia.app.features.wallet.RoomOffersScreen
import biz.selvitia.app.features.wallet.SubscriptionsScreen
import biz.selvitia.app.features.wallet.SuggestedRoomPurchaseScreen
import biz.selvitia.app.features.wallet.WalletViewModel
import biz.selvitia.app.features.xo.XoAdminEditorScreen
import biz.selvitia.app.features.xo.XoRecordsScreen
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.NavBackStackEntry
import unnamed.NavController

// This file shows part of the MainActivity class: the routes of the admin, wallet,
// room and trend screens built in onCreate, with their back and open actions.
// Used here, declared in other parts:
//   private fun navigateBackSafely(controller: NavController, showRecentChatsOnOnboarding: Boolean, connectionState: State<XmppManager.ConnectionState>)
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this during super.onCreate, so the routes below must not compose before that.
     */
    @Inject
    lateinit var xmppManager: XmppManager

    @Composable
    private fun xoAdminRoute(
        backStackEntry: NavBackStackEntry,
        controller: NavController,
        connectionState: State<XmppManager.ConnectionState>,
        showRecentChatsOnOnboarding: Boolean
    ) {
        // A missing "view" argument becomes "", which is not in the editor list below, so it opens
        // the records screen with an empty startView.
        val view = backStackEntry.arguments?.getString("view").orEmpty()
        // Only these four values open the editor; any other value, including "rules", goes to
        // XoRecordsScreen as its startView.
        if (view in listOf("availability", "policy", "grant", "edit-rules")) {
            // The route says "edit-rules" but the editor expects "rules". "xo-admin/rules" itself
            // is not in the list above, so it lands on the records screen.
            XoAdminEditorScreen(
                view = if (view == "edit-rules") "rules" else view,
                onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) },
                onOpenAvailability = { controller.navigate("xo-admin/availability") },
                onRulesClick = { controller.navigate("xo-admin/rules") }
            )
        } else {
            XoRecordsScreen(
                startView = view,
                onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) },
                onEditRules = { controller.navigate("xo-admin/edit-rules") },
                onOpenAvailability = { controller.navigate("xo-admin/availability") }
            )
        }
    }

    @Composable
    private fun roomInvitesRoute(controller: NavController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        RoomInvitesScreen(
            xmppManager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) }
        )
    }

    @Composable
    private fun distinctionRoute(controller: NavController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        DistinctionScreen(
            xmppManager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) }
        )
    }

    /**
     * This is the same screen as distinctionRoute but opens on the credited view first. Both share
     * one back action.
     */
    @Composable
    private fun distinctionRouteFlagged(controller: NavController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        DistinctionScreen(
            xmppManager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) },
            openCreditedFirst = true
        )
    }

    @Composable
    private fun suggestedRoomRoute(controller: NavController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        SuggestedRoomPurchaseScreen(
            xmppManager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) }
        )
    }

    @Composable
    private fun roomOffersRoute(controller: NavController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        RoomOffersScreen(
            xmppManager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) }
        )
    }

    @Composable
    private fun subscriptionsRoute(controller: NavController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        // Inside a navigation destination, hiltViewModel is scoped to that back stack entry, so
        // each entry gets its own WalletViewModel, kept until the entry is popped.
        val vm = hiltViewModel<WalletViewModel>()
        SubscriptionsScreen(
            vm = vm,
            xmppManager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) },
            onOpenEarnings = { controller.navigate("room-support-earnings") }
        )
    }

    @Composable
    private fun trendRoute(controller: NavController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        // Uri.encode escapes '/' and other reserved characters in the room JID, so the whole JID
        // stays one path segment after "muc/".
        RoomSupportTrendScreen(
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) },
            onOpenPrevious = { controller.navigate("room-support-trend-previous") },
            onOpenRoom = { roomJid ->
                controller.navigate("muc/" + Uri.encode(roomJid))
            }
        )
    }

}
