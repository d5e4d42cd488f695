package biz.selvitia.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.admin.RoomCommerceAdminScreen
import biz.selvitia.app.features.admin.RoomInvitesAdminScreen
import biz.selvitia.app.features.admin.RoomOffersAdminScreen
import biz.selvitia.app.features.admin.SuggestedRoomsAdminScreen
import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreen
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt injects this in the generated Hilt_MainActivity base during onCreate. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var xmppManager: XmppManager

    /**
     * HOW IT WORKS:
     * Admin entry destination.
     * LIFECYCLE: Composable lifecycle.
     * WHY CALL IT: Admin-only navigation.
     * RETURN VALUE: Composable side effect.
     */
    @Composable
    private fun suggestedRoomsScreen(
        activity: MainActivity,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        canPop: Boolean
    ) {
        // The injected manager is taken from the passed activity, not from this, so the composable
        // depends only on its arguments.
        val vm = activity.xmppManager
        SuggestedRoomsAdminScreen(
            vm = vm,
            onBack = remember(navController, connectionState, canPop) {
                { navigateBackSafely(navController, canPop, connectionState) }
            },
            onOpenHistory = remember(navController) {
                { section: String -> openSuggestedHistory(navController, section) }
            }
        )
    }

    /**
     * HOW IT WORKS:
     * Opens the dedicated suggested-rooms history screen for the selected section.
     * LIFECYCLE: Called from admin suggested-rooms entry callbacks.
     * RETURN VALUE: None.
     */
    private fun openSuggestedHistory(navController: NavHostController, section: String) {
        // The section is put into the route as a path segment with no encoding.
        // suggestedHistoryScreen reads it back as the "section" argument, so a value containing
        // "/" or "?" would change the route that is matched.
        navController.navigate("admin-suggested-history/$section")
    }

    /**
     * HOW IT WORKS:
     * Shows the suggested-rooms history screen inside the account-bound admin content.
     * LIFECYCLE: Composition.
     * RETURN VALUE: Compose UI.
     */
    @Composable
    private fun accountBoundRoute(
        activity: MainActivity,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        canPop: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        val vm = activity.xmppManager
        // The history screen is composed only as AccountBoundAdminContent's content lambda, and
        // both use the same back behaviour. backStackEntry is handed through so the section
        // argument can be read inside.
        AccountBoundAdminContent(
            vm = vm,
            onBack = remember(navController, connectionState, canPop) {
                { navigateBackSafely(navController, canPop, connectionState) }
            },
            content = {
                suggestedHistoryScreen(activity, backStackEntry, navController, connectionState, canPop)
            }
        )
    }

    /**
     * HOW IT WORKS:
     * Admin entry destination.
     * LIFECYCLE: Composable lifecycle.
     * WHY CALL IT: Admin-only navigation.
     * RETURN VALUE: Composable side effect.
     */
    @Composable
    private fun suggestedHistoryScreen(
        activity: MainActivity,
        backStackEntry: NavBackStackEntry,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        canPop: Boolean
    ) {
        val vm = activity.xmppManager
        // A missing "section" argument becomes an empty string rather than null, so the history
        // screen always gets a non-null section and must handle "" itself.
        val section = backStackEntry.arguments?.getString("section").orEmpty()
        SuggestedRoomsHistoryScreen(
            vm = vm,
            section = section,
            onBack = remember(navController, connectionState, canPop) {
                { navigateBackSafely(navController, canPop, connectionState) }
            }
        )
    }

    /**
     * HOW IT WORKS:
     * Shows the room commerce admin screen inside the account-bound admin content.
     * LIFECYCLE: Composition.
     * RETURN VALUE: Compose UI.
     */
    @Composable
    private fun adminAccountRoute(
        activity: MainActivity,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        canPop: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        val vm = activity.xmppManager
        // The commerce screen is wrapped the same way as the other admin routes. Its onBack and
        // the wrapper's onBack are separate remembered lambdas with identical keys.
        AccountBoundAdminContent(
            vm = vm,
            onBack = remember(navController, connectionState, canPop) {
                { navigateBackSafely(navController, canPop, connectionState) }
            },
            content = {
                commerceAdminContent(navController, connectionState, canPop)
            }
        )
    }

    /**
     * HOW IT WORKS:
     * Renders the room commerce admin screen with its navigation callbacks.
     * LIFECYCLE: Called while the account-bound commerce route is composed.
     * RETURN VALUE: Compose UI.
     */
    @Composable
    private fun commerceAdminContent(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        canPop: Boolean
    ) {
        // Each opener is keyed only on navController because it navigates to a fixed route and
        // captures nothing else. This screen gets no XmppManager, unlike the screens it opens.
        RoomCommerceAdminScreen(
            onBack = remember(navController, connectionState, canPop) {
                { navigateBackSafely(navController, canPop, connectionState) }
            },
            onOpenRoomInvites = remember(navController) { { openRoomInvites(navController) } },
            onOpenRoomOffers = remember(navController) { { openRoomOffers(navController) } },
            onOpenSuggestedRooms = remember(navController) { { openSuggestedRooms(navController) } },
            onOpenProducts = remember(navController) { { openDistinctionProducts(navController) } },
            onOpenPendingRequests = remember(navController) { { openDistinctionPending(navController) } }
        )
    }

    /**
     * HOW IT WORKS:
     * Navigates to the room invites admin screen.
     * LIFECYCLE: Called from callbacks exposed by nearby composables.
     * RETURN VALUE: None.
     */
    private fun openRoomInvites(navController: NavHostController) {
        navController.navigate("admin-room-invites")
    }

    /**
     * HOW IT WORKS:
     * Navigates to the room offers admin screen.
     * LIFECYCLE: Called from callbacks exposed by nearby composables.
     * RETURN VALUE: None.
     */
    private fun openRoomOffers(navController: NavHostController) {
        navController.navigate("admin-room-offers")
    }

    /**
     * HOW IT WORKS:
     * Navigates to the suggested rooms admin screen.
     * LIFECYCLE: Called from callbacks exposed by nearby composables.
     * RETURN VALUE: None.
     */
    private fun openSuggestedRooms(navController: NavHostController) {
        navController.navigate("admin-suggested-rooms")
    }

    /**
     * HOW IT WORKS:
     * Opens the distinction admin screen on its products section.
     * LIFECYCLE: Called from the room commerce admin screen.
     * RETURN VALUE: None.
     */
    private fun openDistinctionProducts(navController: NavHostController) {
        // The section is passed as a query parameter, not a path segment. The same
        // "admin-distinction" destination serves both the products and pending entries.
        navController.navigate("admin-distinction?section=products")
    }

    /**
     * HOW IT WORKS:
     * Opens the distinction admin screen on its pending section.
     * LIFECYCLE: Called from the room commerce admin screen.
     * RETURN VALUE: None.
     */
    private fun openDistinctionPending(navController: NavHostController) {
        navController.navigate("admin-distinction?section=pending")
    }

    /**
     * HOW IT WORKS:
     * Shows the room invites admin screen inside the account-bound admin content.
     * LIFECYCLE: Called during Compose recomposition whenever its inputs change.
     * RETURN VALUE: Renders Compose UI.
     */
    @Composable
    private fun accountRouteWithComposable(
        activity: MainActivity,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        canPop: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        val vm = activity.xmppManager
        AccountBoundAdminContent(
            vm = vm,
            onBack = remember(navController, connectionState, canPop) {
                { navigateBackSafely(navController, canPop, connectionState) }
            },
            content = {
                roomInvitesScreen(activity, navController, connectionState, canPop)
            }
        )
    }

    /**
     * HOW IT WORKS:
     * Admin entry destination.
     * LIFECYCLE: Composable lifecycle.
     * WHY CALL IT: Admin-only navigation.
     * RETURN VALUE: Composable side effect.
     */
    @Composable
    private fun roomInvitesScreen(
        activity: MainActivity,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        canPop: Boolean
    ) {
        val vm = activity.xmppManager
        RoomInvitesAdminScreen(
            vm = vm,
            onBack = remember(navController, connectionState, canPop) {
                { navigateBackSafely(navController, canPop, connectionState) }
            }
        )
    }

    /**
     * HOW IT WORKS:
     * Shows the room offers admin screen inside the account-bound admin content.
     * LIFECYCLE: Composition.
     * RETURN VALUE: Compose UI.
     */
    @Composable
    private fun offersAccountRoute(
        activity: MainActivity,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        canPop: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        val vm = activity.xmppManager
        AccountBoundAdminContent(
            vm = vm,
            onBack = remember(navController, connectionState, canPop) {
                { navigateBackSafely(navController, canPop, connectionState) }
            },
            content = {
                roomOffersScreen(activity, navController, connectionState, canPop)
            }
        )
    }

    /**
     * HOW IT WORKS:
     * Admin entry destination.
     * LIFECYCLE: Composable lifecycle.
     * WHY CALL IT: Admin-only navigation.
     * RETURN VALUE: Composable side effect.
     */
    @Composable
    private fun roomOffersScreen(
        activity: MainActivity,
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        canPop: Boolean
    ) {
        val vm = activity.xmppManager
        RoomOffersAdminScreen(
            vm = vm,
            onBack = remember(navController, connectionState, canPop) {
                { navigateBackSafely(navController, canPop, connectionState) }
            }
        )
    }
}
