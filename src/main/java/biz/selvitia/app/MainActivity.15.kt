package biz.selvitia.app

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.flashes.FlashComposerScreen
import biz.selvitia.app.features.flashes.FlashFeedScreen
import biz.selvitia.app.features.flashes.FlashViewModel
import biz.selvitia.app.features.gifts.GiftStudioScreen
import biz.selvitia.app.features.settings.MentionSettingsScreen
import biz.selvitia.app.features.settings.MentionViewModel
import biz.selvitia.app.features.wallet.ProductAdminScreen
import biz.selvitia.app.features.wallet.WalletViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.ActionBarState
import unnamed.ActionConstants
import unnamed.ActionState
import unnamed.AppNavController
import unnamed.BooleanFlagHolder
import unnamed.RouteBackStackEntry
import unnamed.RouteOptionsBuilder

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var xmppManager: XmppManager

    private fun openFlashCompose(navController: AppNavController) {
        navController.navigate("flash-compose")
    }

    @Composable
    private fun mentionSettingsContent(
        navController: AppNavController,
        state: State<XmppManager.ConnectionState>,
        isLoggedIn: Boolean,
        contentScope: ActionBarState,
        backStackEntry: RouteBackStackEntry
    ) {
        val mentionViewModel: MentionViewModel = hiltViewModel()
        // The back lambda is remembered with navController, state and isLoggedIn as keys, so it is
        // rebuilt whenever the login flag changes and never keeps a stale value.
        MentionSettingsScreen(mentionViewModel, remember(
            navController,
            state,
            isLoggedIn
        ) { { backFromMentionSettings(navController, isLoggedIn, state) } }, remember(navController) {
            { jid: String, isGroup: Boolean, msgId: Long ->
                openMucOrChat(
                    navController,
                    jid,
                    isGroup,
                    msgId
                )
            }
        })
    }

    /**
     * Every back callback delegates to navigateBackSafely with the current login flag and
     * connection state.
     */
    private fun backFromMentionSettings(navController: AppNavController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, isLoggedIn, state)
    }

    private fun openMucOrChat(navController: AppNavController, jid: String, isGroup: Boolean, msgId: Long) {
        // The JID is percent-encoded so characters such as '/' or '?' cannot split the route. For
        // example, a group JID opens "muc/<encoded jid>?msgId=42".
        navController.navigate((if (isGroup) "muc" else "chat") + "/" + Uri.encode(jid) + "?msgId=" + msgId)
    }

    @Composable
    private fun giftStudioScreenContent(
        activity: MainActivity,
        navController: AppNavController,
        state: State<XmppManager.ConnectionState>,
        isLoggedIn: Boolean
    ) {
        GiftStudioScreen(activity.xmppManager, remember(
            navController,
            state,
            isLoggedIn
        ) { { backFromGiftStudio(navController, isLoggedIn, state) } })
    }

    private fun backFromGiftStudio(navController: AppNavController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, isLoggedIn, state)
    }

    @Composable
    private fun accountAdminContent(
        activity: MainActivity,
        navController: AppNavController,
        state: State<XmppManager.ConnectionState>,
        isLoggedIn: Boolean,
        contentScope: ActionBarState,
        backStackEntry: RouteBackStackEntry
    ) {
        AccountBoundAdminContent(activity.xmppManager, remember(
            navController,
            state,
            isLoggedIn
        ) { { backFromAccountAdmin(navController, isLoggedIn, state) } }) {
            // The product admin screen is reached only through two nested AccountBoundAdminContent
            // wrappers, and each one receives its own back callback.
            offerBundlesAdminContent(
                activity,
                navController,
                state,
                isLoggedIn
            )
        }
    }

    private fun backFromAccountAdmin(navController: AppNavController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, isLoggedIn, state)
    }

    @Composable
    private fun offerBundlesAdminContent(
        activity: MainActivity,
        navController: AppNavController,
        state: State<XmppManager.ConnectionState>,
        isLoggedIn: Boolean
    ) {
        // This wrapper repeats the account binding around productAdminContent, with a back
        // callback separate from the outer one.
        AccountBoundAdminContent(activity.xmppManager, remember(
            navController,
            state,
            isLoggedIn
        ) { { backFromOfferBundles(navController, isLoggedIn, state) } }) {
            productAdminContent(
                activity,
                navController,
                state,
                isLoggedIn
            )
        }
    }

    private fun backFromOfferBundles(navController: AppNavController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, isLoggedIn, state)
    }

    @Composable
    private fun productAdminContent(
        activity: MainActivity,
        navController: AppNavController,
        state: State<XmppManager.ConnectionState>,
        isLoggedIn: Boolean
    ) {
        // One wallet view model per signed-in account.
        val walletKey = "wallet-admin:" + (activity.xmppManager.authenticatedUserJid.value ?: "")
        // The key changes with the authenticated JID, so a different signed-in account gets its
        // own WalletViewModel instead of reusing the previous one.
        val viewModel: WalletViewModel = hiltViewModel(key = walletKey)
        ProductAdminScreen(viewModel, remember(
            navController,
            state,
            isLoggedIn
        ) { { backFromProductAdmin(navController, isLoggedIn, state) } }, remember(navController) {
            { openGiftStudio(navController) }
        }, remember(navController) {
            { openAdminOfferBundles(navController) }
        })
    }

    private fun backFromProductAdmin(navController: AppNavController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, isLoggedIn, state)
    }

    private fun openGiftStudio(navController: AppNavController) {
        navController.navigate("gift-studio")
    }

    private fun openAdminOfferBundles(navController: AppNavController) {
        navController.navigate("admin-offer-bundles")
    }

    @Composable
    private fun flashComposerRoute(
        navController: AppNavController,
        state: State<XmppManager.ConnectionState>,
        isLoggedIn: Boolean,
        contentScope: ActionBarState,
        backStackEntry: RouteBackStackEntry
    ) {
        // hiltViewModel() scopes to the current back stack entry, so the composer and the feed
        // each get their own FlashViewModel.
        val viewModel: FlashViewModel = hiltViewModel()
        FlashComposerScreen(viewModel, remember(navController, state, isLoggedIn) {
            { backFromFlashComposer(navController, isLoggedIn, state) }
        }, remember(navController) { { openFlashesByAuthor(navController) } })
    }

    private fun backFromFlashComposer(navController: AppNavController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, isLoggedIn, state)
    }

    private fun openFlashesByAuthor(navController: AppNavController) {
        // The author argument is empty here, so flashFeedContent decodes it to a blank string and
        // passes a null author to the feed.
        navController.navigate("flashes?author=") { flashesOptions(this) }
    }

    // Removes the composer from the back stack when the feed opens.
    private fun flashesOptions(options: RouteOptionsBuilder) {
        // Removes the composer route itself from the back stack as well, because inclusive is set
        // to true below, so back from the feed does not reopen the composer.
        options.popUpTo("flash-compose")
        options.setFlags(-1)
        val flagHolder = BooleanFlagHolder()
        setInclusive(flagHolder)
        options.popUpToInclusive = flagHolder.inclusive
        options.popUpToSaveState = flagHolder.saveState
    }

    private fun setInclusive(holder: BooleanFlagHolder) {
        holder.inclusive = true
    }

    private fun configureActionState(actionState: ActionState) {
        val actionProperties = ActionConstants.defaultTint
        actionState.item.tint = actionProperties
        actionState.setLabel("")
    }

    @Composable
    private fun flashFeedContent(
        navController: AppNavController,
        state: State<XmppManager.ConnectionState>,
        isLoggedIn: Boolean,
        contentScope: ActionBarState,
        backStackEntry: RouteBackStackEntry
    ) {
        val viewModel: FlashViewModel = hiltViewModel()
        // Decoding mirrors the Uri.encode used when building routes, and a missing or blank author
        // becomes null rather than an empty filter.
        val authorBareJid = Uri.decode(backStackEntry.arguments?.getString("author").orEmpty()).takeIf { it.isNotBlank() }
        FlashFeedScreen(viewModel, authorBareJid, remember(
            navController,
            state,
            isLoggedIn
        ) { { backFromFlashFeed(navController, isLoggedIn, state) } }, remember(navController) {
            { openFlashCompose(navController) }
        })
    }

    private fun backFromFlashFeed(navController: AppNavController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
        navigateBackSafely(navController, isLoggedIn, state)
    }
}
