package biz.selvitia.app

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.profile.MyProfileScreen
import biz.selvitia.app.features.security.ui.EncryptionSecurityScreen
import biz.selvitia.app.features.settings.SettingsScreen
import biz.selvitia.app.features.settings.SettingsViewModel
import biz.selvitia.app.features.wallet.WalletViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Needed for the field injection below and for hiltViewModel() calls in this activity's
 * composables.
 */
@AndroidEntryPoint
class MainActivity : AppCompatActivity() {

    /**
     * Hilt fills this during super.onCreate(); reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var xmppManager: XmppManager

    @Composable
    private fun SettingsSection(navController: NavHostController, isOnline: Boolean, connectionState: State<XmppManager.ConnectionState>) {
    val settingsViewModel: SettingsViewModel = hiltViewModel()
        SettingsScreen(
            viewModel = settingsViewModel,
            onNavigateBack = { navigateBackSafely(navController, isOnline, connectionState) },
            onNavigateToAbout = { navController.navigate("about") },
            onNavigateToMentionSettings = { navController.navigate("mention-settings") },
            onNavigateToServerAdmin = { navController.navigate("server-admin") },
            onNavigateToEncryptionSecurity = { navigateToEncryptionSecurity(navController) }
        )
    }

    private fun navigateToEncryptionSecurity(navController: NavHostController) {
        // uses xmppManager.getAuthenticatedUserJid()
        val currentUserJid = xmppManager.authenticatedUserJid.value
        // With no authenticated JID yet, the tap does nothing.
        currentUserJid?.let { jid ->
            navController.navigate("encryption-security/" + Uri.encode(jid))
        }
    }

    @Composable
    private fun EncryptionSecuritySection(navController: NavHostController, isOnline: Boolean, connectionState: State<XmppManager.ConnectionState>, entry: NavBackStackEntry) {
        val account = entry.arguments?.getString("account")
        // Without an "account" argument nothing is drawn for this destination.
        account?.let { acc ->
            EncryptionSecurityScreen(
                xmppManager = xmppManager,
                accountJid = acc,
                onBack = { navigateBackSafely(navController, isOnline, connectionState) }
            )
        }
    }

    @Composable
    private fun ProfileSection(navController: NavHostController, isOnline: Boolean, connectionState: State<XmppManager.ConnectionState>, entry: NavBackStackEntry) {
        val settingsViewModel: SettingsViewModel = hiltViewModel()
        val walletViewModel: WalletViewModel = hiltViewModel()
        MyProfileScreen(
            viewModel = settingsViewModel,
            xmppManager = xmppManager,
            walletViewModel = walletViewModel,
            onNavigateBack = { navigateBackSafely(navController, isOnline, connectionState) },
            onNavigateToEditProfile = { navController.navigate("edit-profile") },
            onNavigateToWallet = { navController.navigate("wallet") },
            onNavigateToRoomSupportEarnings = { navController.navigate("room-support-earnings") },
            onNavigateToServices = { navController.navigate("services") },
            onNavigateToRechargeAgency = { navController.navigate("recharge-agency") },
            onNavigateToAgencyManagement = { navController.navigate("agency-management") },
            onNavigateToServerAdmin = { navController.navigate("server-admin") },
            onNavigateToMentionSettings = { navController.navigate("mention-settings") },
            onNavigateToSettings = { navController.navigate("settings") },
            onNavigateToGames = { navController.navigate("games") },
            onNavigateToGameProgressRecords = { navController.navigate("game-progress-records") },
            onNavigateToAbout = { navController.navigate("about") },
            onNavigateToHelp = { navController.navigate("help") },
            onNavigateToRosterTab = { tab -> navigateToRosterTab(navController, tab) }
        )
    }

    /**
     * The tab index is passed as the optional query argument of the roster route.
     */
    private fun navigateToRosterTab(navController: NavHostController, tab: Int) {
        // Pops back to the roster destination while keeping it on the stack
        navController.navigate("roster?tab=$tab") {
            // popUpTo must name the registered route template with its {tab} placeholder, not a
            // filled-in route like "roster?tab=2", or no back stack entry matches and nothing is
            // popped.
            popUpTo("roster?tab={tab}") { inclusive = false }
        }
    }
}
