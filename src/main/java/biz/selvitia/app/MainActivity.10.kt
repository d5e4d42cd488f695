package biz.selvitia.app

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.audio.AudioStageServiceScreen
import biz.selvitia.app.features.catalog.CatalogItemScreen
import biz.selvitia.app.features.offers.BundleInvitationsScreen
import biz.selvitia.app.features.offers.BundlePhrasesScreen
import biz.selvitia.app.features.offers.BundleRoomPlansScreen
import biz.selvitia.app.features.wallet.ServicesOverviewScreen
import biz.selvitia.app.features.wallet.WalletViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.ActionBarState
import unnamed.ActionState
import unnamed.ActionTint
import unnamed.NavBackStackEntry
import unnamed.NavController
import unnamed.NavOptionsBuilder

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * These strings are matched exactly against the destinations' routes. Literals used elsewhere
     * in this class, such as "service-plans", follow the same rule.
     */
    private companion object {
        private const val ROUTE_AUDIO_STAGE_SERVICE = "audio-stage-service"
        private const val ROUTE_SUBSCRIPTIONS = "subscriptions"
        private const val ROUTE_WALLET = "wallet"
        private const val ROUTE_XO_SHOP = "xo-shop"
        private const val ROUTE_CHESS_SHOP = "chess-shop"
        private const val ROUTE_ROOM_INVITES = "room-invites"
        private const val ROUTE_ROOM_OFFERS = "room-offers"
    }

    /**
     * This is set by injection during activity creation. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var xmppManager: XmppManager

    @Composable
    private fun bundleRoomPlansRoute(activity: MainActivity, navController: NavController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: ActionBarState, backStackEntry: NavBackStackEntry) {
        BundleRoomPlansScreen(activity.xmppManager, { navigateBackFromRoomPlans(navController, backFlag, connectionState) })
    }

    /**
     * Every back handler passes the same backFlag and connectionState on to navigateBackSafely, so
     * back behaves alike on each screen.
     */
    private fun navigateBackFromRoomPlans(navController: NavController, backFlag: Boolean, connectionState: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, backFlag, connectionState)
    }

    @Composable
    private fun bundlePhrasesRoute(activity: MainActivity, navController: NavController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: ActionBarState, backStackEntry: NavBackStackEntry) {
        BundlePhrasesScreen(activity.xmppManager, { navigateBackFromPhrases(navController, backFlag, connectionState) }, { openBundlePhraseDistinction(navController) })
    }

    private fun navigateBackFromPhrases(navController: NavController, backFlag: Boolean, connectionState: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, backFlag, connectionState)
    }

    /**
     * This goes to the same route as openDistinctionPhrase, so a rename must change both literals.
     */
    private fun openBundlePhraseDistinction(navController: NavController) = navController.navigate("distinction-phrase")

    @Composable
    private fun bundleInvitationsRoute(activity: MainActivity, navController: NavController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: ActionBarState, backStackEntry: NavBackStackEntry) {
        BundleInvitationsScreen(activity.xmppManager, { navigateBackFromInvitations(navController, backFlag, connectionState) })
    }

    private fun navigateBackFromInvitations(navController: NavController, backFlag: Boolean, connectionState: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, backFlag, connectionState)
    }

    @Composable
    private fun catalogItemRoute(activity: MainActivity, navController: NavController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: ActionBarState, backStackEntry: NavBackStackEntry) {
        // Unlike room, kind and code are used as they arrive, without Uri.decode. A missing
        // argument becomes empty rather than null.
        val kind = backStackEntry.arguments?.getString("kind").orEmpty()
        val code = backStackEntry.arguments?.getString("code").orEmpty()
        CatalogItemScreen(activity.xmppManager, kind, code, { navigateBackFromCatalogItem(navController, backFlag, connectionState) }) { route ->
            openCatalogCategory(navController, route)
        }
    }

    private fun navigateBackFromCatalogItem(navController: NavController, backFlag: Boolean, connectionState: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, backFlag, connectionState)
    }

    private fun openCatalogCategory(navController: NavController, route: String) {
        // The route is chosen by CatalogItemScreen, so any string it yields is navigated to as is.
        navController.navigate(route, ::configureCatalogOptions)
    }

    private fun configureCatalogOptions(options: NavOptionsBuilder) {
        // Single-top reuses the destination when it is already on top, so repeated taps on the
        // same category do not stack duplicate entries.
        options.launchSingleTop = true
    }

    @Composable
    private fun walletRoute(activity: MainActivity, navController: NavController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: ActionBarState, backStackEntry: NavBackStackEntry) {
        // hiltViewModel() takes its owner from the current composition, so under navigation each
        // back stack entry gets its own WalletViewModel.
        val walletViewModel: WalletViewModel = hiltViewModel()
        // All these callbacks are passed by position and share one type, so their order must match
        // the screen's parameters. Swapping two compiles but wires a button to the wrong route.
        ServicesOverviewScreen(
            walletViewModel,
            activity.xmppManager,
            { navigateBackFromWallet(navController, backFlag, connectionState) },
            { openServicePlans(navController) },
            { openSuggestedRoomPurchase(navController) },
            { openDistinction(navController) },
            { openDistinctionPhrase(navController) },
            { openRoomInvites(navController) },
            { openRoomOffers(navController) },
            { openSubscriptions(navController) },
            { openWallet(navController) },
            { openXoShop(navController) },
            { openChessShop(navController) },
            { openAudioStageService(navController) },
            { openBundleOffers(navController) }
        )
    }

    private fun navigateBackFromWallet(navController: NavController, backFlag: Boolean, connectionState: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, backFlag, connectionState)
    }

    private fun openServicePlans(navController: NavController) = navController.navigate("service-plans")

    private fun openSuggestedRoomPurchase(navController: NavController) = navController.navigate("suggested-room-purchase")

    private fun openDistinction(navController: NavController) = navController.navigate("distinction")

    private fun openDistinctionPhrase(navController: NavController) = navController.navigate("distinction-phrase")

    private fun openRoomInvites(navController: NavController) = navController.navigate(ROUTE_ROOM_INVITES)

    private fun openRoomOffers(navController: NavController) = navController.navigate(ROUTE_ROOM_OFFERS)

    private fun openSubscriptions(navController: NavController) = navController.navigate(ROUTE_SUBSCRIPTIONS)

    private fun openWallet(navController: NavController) = navController.navigate(ROUTE_WALLET)

    private fun openXoShop(navController: NavController) = navController.navigate(ROUTE_XO_SHOP)

    private fun openChessShop(navController: NavController) = navController.navigate(ROUTE_CHESS_SHOP)

    private fun openAudioStageService(navController: NavController) = navController.navigate(ROUTE_AUDIO_STAGE_SERVICE)

    private fun openBundleOffers(navController: NavController) = navController.navigate("bundle-offers")

    // Route argument: string type with an empty default value.
    private fun configureStringArgument(argument: ActionState) {
        argument.builder.type = ActionTint.stringType
        argument.setDefaultValue("")
    }

    @Composable
    private fun audioStageRoute(activity: MainActivity, navController: NavController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: ActionBarState, backStackEntry: NavBackStackEntry) {
        // The room value is URI-decoded here, so whoever builds this route must percent-encode it.
        // A raw '%' or '/' in a room name would otherwise be misread. A missing argument becomes
        // empty before decoding.
        val room = Uri.decode(backStackEntry.arguments?.getString("room").orEmpty())
        AudioStageServiceScreen(activity.xmppManager, room, { navigateBackSafely(navController, backFlag, connectionState) })
    }
}
