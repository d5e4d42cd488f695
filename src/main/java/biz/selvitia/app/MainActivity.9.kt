package biz.selvitia.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.gameprogress.GameProgressRecordsScreen
import biz.selvitia.app.features.games.GamesFeature
import biz.selvitia.app.features.games.GamesLibraryScreen
import biz.selvitia.app.features.games.PlatformGame
import biz.selvitia.app.features.offers.BundleGiftsScreen
import biz.selvitia.app.features.offers.BundleOffersScreen
import biz.selvitia.app.features.settings.SettingsViewModel
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreen
import biz.selvitia.app.features.wallet.WalletHistoryScreen
import biz.selvitia.app.features.wallet.WalletScreen
import biz.selvitia.app.features.wallet.WalletViewModel

// Composable route contents for games, game progress, settings, wallet, wallet history and bundles.
// Declared elsewhere in MainActivity:
// fun navigateBackSafely(navController: NavHostController, flag: Boolean, connectionState: State<XmppManager.ConnectionState>)
// val xmppManager: XmppManager

@Composable
private fun GamesLibraryRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
) {
    GamesLibraryScreen(
        { navigateBackSafely(navController, flag, connectionState) },
        { game: PlatformGame ->
            // Return to the roster's first tab, keeping the roster entry on the back stack.
            navController.navigate("roster?tab=0") {
                // The pattern must be the registered route template with its placeholder, not
                // "roster?tab=0", so it matches the roster entry whichever tab it was opened with.
                popUpTo("roster?tab={tab}") {
                    inclusive = false
                }
            }
            // Runs only after the navigation request, so the game opens with the roster as the
            // visible route underneath.
            GamesFeature.open(game)
        },
    )
}

@Composable
private fun GameProgressRecordsRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
) {
    GameProgressRecordsScreen({ navigateBackSafely(navController, flag, connectionState) })
}

@Composable
private fun ProfileSettingsRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
) {
    val viewModel: SettingsViewModel = hiltViewModel()
    ProfileSettingsScreen(
        viewModel,
        { navigateBackSafely(navController, flag, connectionState) },
    )
}

@Composable
private fun WalletRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
) {
    val viewModel: WalletViewModel = hiltViewModel()
    // The callbacks are positional: back, then subscriptions, then the trailing lambda for wallet
    // history. Swapping them rewires the buttons.
    WalletScreen(
        viewModel,
        { navigateBackSafely(navController, flag, connectionState) },
        { navController.navigate("subscriptions") },
    ) {
        navController.navigate("wallet-history")
    }
}

@Composable
private fun MainActivity.WalletHistoryRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
) {
    WalletHistoryScreen(
        xmppManager,
        { navigateBackSafely(navController, flag, connectionState) },
    )
}

// Optional string argument that falls back to an empty string.
private fun NavArgumentBuilder.bundleOffersArgument() {
    type = NavType.StringType
    // With a default, the route resolves even when the URL omits this argument.
    defaultValue = ""
}

@Composable
private fun MainActivity.BundleOffersRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
    backStackEntry: NavBackStackEntry,
) {
    // Falls back to an empty code when the entry has no arguments or no "code" key, so the screen
    // never receives null.
    val code = backStackEntry.arguments?.getString("code") ?: ""
    // Callbacks are positional after the code: back, invitations, phrases, gifts, room plans.
    BundleOffersScreen(
        xmppManager,
        code,
        { navigateBackSafely(navController, flag, connectionState) },
        { navController.navigate("bundle-invitations") },
        { navController.navigate("bundle-phrases") },
        { navController.navigate("bundle-gifts") },
        { navController.navigate("bundle-room-plans") },
    )
}

// Optional string argument that falls back to an empty string.
private fun NavArgumentBuilder.bundleGiftsArgument() {
    type = NavType.StringType
    defaultValue = ""
}

@Composable
private fun MainActivity.BundleGiftsRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
    backStackEntry: NavBackStackEntry,
) {
    // Same fallback as the offers route: a missing "room" becomes an empty string, never null.
    val room = backStackEntry.arguments?.getString("room") ?: ""
    BundleGiftsScreen(
        xmppManager,
        room,
        { navigateBackSafely(navController, flag, connectionState) },
    )
}
