/*
 * Builds the composable content for the wallet, XO shop, room, leaders, history and admin routes,
 * plus the helpers that open one route from another. Each route gives its screen a back lambda
 * that calls navigateBackSafely with the same navController, isLoggedIn and connectionState it
 * received. Room names arrive URL-encoded in the back-stack entry and are decoded before reaching
 * screens, while openXoHistory encodes them when building a route. Both admin routes wrap their
 * content in AccountBoundAdminContent with xmppManager.
 */
package biz.selvitia.app

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.wallet.WalletScreen
import biz.selvitia.app.features.wallet.WalletViewModel
import biz.selvitia.app.features.xo.XoAdminHomeScreen
import biz.selvitia.app.features.xo.XoRecordsScreen
import biz.selvitia.app.features.xo.XoRoomManagementScreen
import biz.selvitia.app.features.xo.XoShopScreen
import dagger.hilt.android.AndroidEntryPoint
import unnamed.a04
import unnamed.dz3
import unnamed.kz3

// Part of the MainActivity class. It holds the composable routes and
// navigation lambdas for the wallet, XO and admin screens. It uses these members, declared elsewhere:
// fun navigateBackSafely(navController: a04, isLoggedIn: Boolean, connectionState: State<XmppManager.ConnectionState>)
// val xmppManager: XmppManager
@AndroidEntryPoint
class MainActivity : AppCompatActivity() {

    @Composable
    private fun WalletRoute(
        navController: a04,
        isLoggedIn: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        // The view model comes from Hilt and is passed straight to WalletScreen, along with a back
        // callback and a callback that opens subscriptions.
        val viewModel: WalletViewModel = hiltViewModel()
        WalletScreen(
            viewModel,
            { navigateBackSafely(navController, isLoggedIn, connectionState) },
            { openSubscriptions(navController) },
            true
        )
    }

    private fun openSubscriptions(navController: a04) {
        // Passes the fixed route "subscriptions" to kz3.o, with the same trailing null and 6 that
        // every open helper here uses.
        kz3.o(navController, "subscriptions", null, 6)
    }

    @Composable
    private fun XoShopRoute(
        navController: a04,
        isLoggedIn: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        XoShopScreen({ navigateBackSafely(navController, isLoggedIn, connectionState) })
    }

    @Composable
    private fun XoRoomRoute(
        navController: a04,
        isLoggedIn: Boolean,
        connectionState: State<XmppManager.ConnectionState>,
        backStackEntry: dz3
    ) {
        // A null result from a() or a missing "room" key becomes an empty string, so the screen
        // gets "" rather than null; "a%20b" decodes to "a b".
        val encodedRoom = backStackEntry.a()?.getString("room").orEmpty()
        XoRoomManagementScreen(
            Uri.decode(encodedRoom),
            { navigateBackSafely(navController, isLoggedIn, connectionState) }
        )
    }

    @Composable
    private fun XoLeadersRoute(
        navController: a04,
        isLoggedIn: Boolean,
        connectionState: State<XmppManager.ConnectionState>,
        backStackEntry: dz3
    ) {
        // A null result or missing key gives "", which decodes to "" and so also counts as no
        // fixed room.
        val encodedRoom = backStackEntry.a()?.getString("room").orEmpty()
        // "global" stands for no fixed room
        val room = Uri.decode(encodedRoom).takeIf { it != "global" }.orEmpty()
        XoRecordsScreen(
            "leaders",
            room,
            { navigateBackSafely(navController, isLoggedIn, connectionState) },
            if (room.isEmpty()) {
                null
            } else {
                { openGlobalLeaders(navController) }
            },
            if (room.isEmpty()) {
                null
            } else {
                { openXoHistory(navController, room) }
            }
        )
    }

    private fun openGlobalLeaders(navController: a04) {
        kz3.o(navController, "xo-leaders/global", null, 6)
    }

    private fun openXoHistory(navController: a04, room: String) {
        // The room is encoded so characters such as '/' stay inside one path segment: "a/b"
        // becomes "xo-history/a%2Fb".
        kz3.o(navController, "xo-history/" + Uri.encode(room), null, 6)
    }

    @Composable
    private fun XoHistoryRoute(
        navController: a04,
        isLoggedIn: Boolean,
        connectionState: State<XmppManager.ConnectionState>,
        backStackEntry: dz3
    ) {
        // Like the room route, the room is decoded here; a missing value reaches the history
        // screen as "".
        val encodedRoom = backStackEntry.a()?.getString("room").orEmpty()
        XoRecordsScreen(
            "history",
            Uri.decode(encodedRoom),
            { navigateBackSafely(navController, isLoggedIn, connectionState) }
        )
    }

    @Composable
    private fun AdminRoute(
        navController: a04,
        isLoggedIn: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        AccountBoundAdminContent(
            xmppManager,
            { navigateBackSafely(navController, isLoggedIn, connectionState) }
        ) {
            // AdminHomeContent is the content lambda handed to AccountBoundAdminContent, next to
            // the back callback.
            AdminHomeContent(navController, isLoggedIn, connectionState)
        }
    }

    @Composable
    private fun AdminHomeContent(
        navController: a04,
        isLoggedIn: Boolean,
        connectionState: State<XmppManager.ConnectionState>
    ) {
        XoAdminHomeScreen(
            { navigateBackSafely(navController, isLoggedIn, connectionState) },
            { section -> openAdminSection(navController, section) }
        )
    }

    private fun openAdminSection(navController: a04, section: String) {
        // The section is not encoded, so it must already be safe in a route; AdminAccountRoute
        // later reads it back as sectionName.
        kz3.o(navController, "xo-admin/$section", null, 6)
    }

    @Composable
    private fun AdminAccountRoute(
        navController: a04,
        isLoggedIn: Boolean,
        connectionState: State<XmppManager.ConnectionState>,
        backStackEntry: dz3
    ) {
        AccountBoundAdminContent(
            xmppManager,
            { navigateBackSafely(navController, isLoggedIn, connectionState) }
        ) {
            val sectionName = backStackEntry.a()?.getString("sectionName").orEmpty()
            // Keying remember on sectionName means the enum lookup runs again only when the name
            // changes.
            val section = remember(sectionName) {
                // An empty or unknown name makes valueOf throw; runCatching catches this and falls
                // back to OVERVIEW.
                runCatching { AdminSection.valueOf(sectionName) }.getOrDefault(AdminSection.OVERVIEW)
            }
            XoAdminScreen(
                section = section,
                onNavigate = { openAdminSection(navController, it.name) },
                onBack = { navigateBackSafely(navController, isLoggedIn, connectionState) }
            )
        }
    }
}
