/*
 * Composable route entries wrap the room restriction screens and the account admin screen in
 * AccountBoundAdminContent, passing it the shared xmppManager and a back callback. Each route's
 * content reads its string argument from the back stack entry, falling back to empty text when the
 * argument is absent. It then hands the screen remembered lambdas for going back and for moving
 * forward. Every back action calls navigateBackSafely with permissionsReady as its enabled flag.
 * Forward links go from the details screen to history and from history to account, using
 * URI-encoded route strings.
 */
package biz.selvitia.app

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.admin.RoomRestrictionDetailsScreen
import biz.selvitia.app.features.admin.RoomRestrictionHistoryScreen
import biz.selvitia.app.features.login.LoginScreen
import biz.selvitia.app.features.login.LoginViewModel
import biz.selvitia.app.features.login.RegisterScreen
import dagger.hilt.android.AndroidEntryPoint

// Part of the MainActivity class. This excerpt holds the composable entries and
// navigation callbacks for the room restriction, login, register and account admin screens.
// Used here, declared in other parts:
//   fun navigateBackSafely(navController: NavHostController, enabled: Boolean, connectionState: State<XmppManager.ConnectionState>)
//   val xmppManager: XmppManager
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

@Composable
    private fun RoomRestrictionDetailsRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        permissionsReady: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        // The lambda is keyed on all three captured values, so it is rebuilt only when one of them
        // changes; without the keys, a kept lambda could hold a stale permissionsReady.
        AccountBoundAdminContent(xmppManager, onBack = remember(navController, connectionState, permissionsReady) { {
            navigateBackSafely(navController, permissionsReady, connectionState)
        } }) {
            RoomRestrictionDetailsRouteContent(backStackEntry, navController, connectionState, permissionsReady)
        }
    }

@Composable
    private fun RoomRestrictionDetailsRouteContent(
        backStackEntry: NavBackStackEntry,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        permissionsReady: Boolean
    ) {
        // A missing arguments bundle or "jid" key yields "" rather than null, so the screen always
        // receives a non-null target.
        val target = backStackEntry.arguments?.getString("jid").orEmpty()
        val onBack = remember(navController, connectionState, permissionsReady) { {
            navigateBackSafely(navController, permissionsReady, connectionState) }
        }
        // The lambda is keyed only on navController because the user arrives as a call parameter
        // rather than being captured.
        val onOpenHistory = remember(navController) { { user: String -> onRoomRestrictionHistoryOpen(navController, user) } }
        RoomRestrictionDetailsScreen(target, onBack, onOpenHistory)
    }

@Composable
    private fun RoomRestrictionHistoryRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        permissionsReady: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        AccountBoundAdminContent(xmppManager, onBack = remember(navController, connectionState, permissionsReady) { {
            navigateBackSafely(navController, permissionsReady, connectionState)
        } }) {
            RoomRestrictionHistoryRouteContent(backStackEntry, navController, connectionState, permissionsReady)
        }
    }

@Composable
    private fun RoomRestrictionHistoryRouteContent(
        backStackEntry: NavBackStackEntry,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        permissionsReady: Boolean
    ) {
        // As with "jid", an absent "user" argument becomes "".
        val user = backStackEntry.arguments?.getString("user").orEmpty()
        val onBack = remember(navController, connectionState, permissionsReady) { {
            navigateBackSafely(navController, permissionsReady, connectionState) }
        }
        val onOpenAccount = remember(navController) { { account: String -> onRoomRestrictionAccountOpen(navController, account) } }
        RoomRestrictionHistoryScreen(user, onBack, onOpenAccount)
    }

/**
 * Uri.encode keeps the value inside a single query parameter, so a user such as "a@b/c" is sent as
 * "a%40b%2Fc" and cannot add '&' or '?' parts to the route.
 */
private fun onRoomRestrictionHistoryOpen(navController: NavHostController, user: String) =
        navController.navigate("room-restriction-history?user=" + Uri.encode(user))

/**
 * The account is placed in a path segment, so encoding stops a '/' inside it from splitting the
 * route into extra segments.
 */
private fun onRoomRestrictionAccountOpen(navController: NavHostController, account: String) =
        navController.navigate("room-restriction-account/" + Uri.encode(account))

// Declares an optional string navigation argument that defaults to an empty string.
private fun NavArgumentBuilder.applyOptionalStringArgument() {
        // A string type with an empty default lets a route match even when the argument is left
        // out, and the orEmpty reads above then see "".
        type = NavType.StringType
        defaultValue = ""
    }

@Composable
    private fun AccountAdminRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        permissionsReady: Boolean
    ) {
        AccountBoundAdminContent(xmppManager, onBack = remember(navController, connectionState, permissionsReady) { {
            navigateBackSafely(navController, permissionsReady, connectionState)
        } }) {
            // This inner back lambda is not remembered, so it is created again on each
            // recomposition; it does the same thing as the outer onBack.
            PermissionsScreen(xmppManager, onBack = {
                navigateBackSafely(navController, permissionsReady, connectionState)
            })
        }
    }
}
