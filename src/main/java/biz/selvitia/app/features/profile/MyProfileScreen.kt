/*
 * Builds the signed-in user's profile screen from several view models and the XMPP manager, and
 * lays it out as one scrolling column. The column holds an identity card with the user's own
 * presence, a shortcut row whose entries depend on wallet roles and earnings visibility, and a
 * list of navigation rows. Every navigation goes back to the caller through the callback
 * parameters. The screen itself only flips local dialog flags and calls model.updatePresence.
 * Balances reload each time the lifecycle reaches STARTED, and featureColor gives shortcuts and
 * list rows that share an icon the same tint.
 */
package biz.selvitia.app.features.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.AvatarPreviewDialog
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.ui.components.DimensionalFeatureIcon
import biz.selvitia.app.core.ui.components.MainBottomNavigation
import biz.selvitia.app.core.ui.components.StatusEditDialog
import biz.selvitia.app.core.ui.components.StatusIndicator
import biz.selvitia.app.core.ui.components.presencePresentation
import biz.selvitia.app.core.ui.theme.LocalAppSettings
import biz.selvitia.app.core.util.media.GlobalMediaPlayer
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.gameprogress.GameProgressCard
import biz.selvitia.app.features.games.GamesFeature
import biz.selvitia.app.features.games.GamesProfileEntry
import biz.selvitia.app.features.profile.components.ProfileIdentityCard
import biz.selvitia.app.features.profile.components.ProfileShortcut
import biz.selvitia.app.features.profile.components.ProfileShortcuts
import biz.selvitia.app.features.profile.components.rememberProfileEntrancePlayer
import biz.selvitia.app.features.profile.components.rememberProfilePresentation
import biz.selvitia.app.features.roomgames.rememberRoomGameManagement
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel
import biz.selvitia.app.features.settings.SettingsViewModel
import biz.selvitia.app.features.wallet.WalletViewModel
import kotlinx.coroutines.awaitCancellation

/**
 * The default earningsViewModel is requested with the key "profile-earnings", so Hilt hands out a
 * RoomSupportViewModel instance kept apart from any other instance in the same owner that uses a
 * different key or no key.
 */
@Composable
fun MyProfileScreen(
    model: SettingsViewModel,
    manager: XmppManager,
    walletViewModel: WalletViewModel,
    onNavigationClick: () -> Unit,
    onActionClick: () -> Unit,
    onWallet: () -> Unit,
    onEarnings: () -> Unit,
    onServices: () -> Unit,
    onAgency: () -> Unit,
    onAgencyManagement: () -> Unit,
    onServerManagement: () -> Unit,
    onMentions: () -> Unit,
    onSettings: () -> Unit,
    onGames: () -> Unit,
    onGameProgress: () -> Unit,
    onAbout: () -> Unit,
    onHelp: () -> Unit,
    onTab: (Int) -> Unit,
    earningsViewModel: RoomSupportViewModel = hiltViewModel(key = "profile-earnings")
) {
    val jid by model.authenticatedUserJid.collectAsStateWithLifecycle()
    val roomGames = rememberRoomGameManagement(manager)
    val wallet by walletViewModel.state.collectAsStateWithLifecycle()
    val canOpenAdministration by model.canOpenAdministration.collectAsStateWithLifecycle()
    val earnings by earningsViewModel.state.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Refresh balances every time the screen is started.
    LaunchedEffect(lifecycleOwner, jid) {
        // repeatOnLifecycle runs this block each time the lifecycle reaches STARTED and cancels it
        // on STOPPED. awaitCancellation keeps the block suspended until that stop, so the
        // refreshes run once per start. Because the effect is keyed on jid, a change of account
        // also restarts it and reloads both balances.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            walletViewModel.refresh()
            // The wallet refresh runs even with no jid, but the earnings status is only requested
            // once an authenticated jid is known.
            if (jid != null) {
                earningsViewModel.loadEarningsStatus()
            }
            awaitCancellation()
        }
    }
    val presentation by rememberProfilePresentation(manager, jid)
    // Keyed on jid, so switching accounts closes an open avatar preview, and the status dialog
    // below resets the same way.
    var showAvatarPreview by remember(jid) { mutableStateOf(false) }
    val presence by model.currentPresence.collectAsStateWithLifecycle()
    var editingStatus by remember(jid) { mutableStateOf(false) }
    // The jid appears on both sides, e.g. "alice@host" gives "alice@host:alice@host"; with a null
    // jid the string template yields "null:null".
    val entranceKey = "$jid:$jid"
    // Falls back to the part of the jid before '@' when the nickname is blank, e.g. "alice@host"
    // gives "alice". A jid without '@' is used whole, and a null jid gives "".
    val localNickname = model.myNickname.ifBlank { jid?.substringBefore('@').orEmpty() }
    // The returned action is wired to the identity card's subtitle tap, and it also receives the
    // user's auto-play setting for animated media.
    val playEntrance = rememberProfileEntrancePlayer(
        entranceKey,
        localNickname,
        presentation.effects,
        manager.scenes,
        LocalAppSettings.current.autoPlayAnimatedMedia
    )
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(stringResource(R.string.profile_title)) },
                navigationIcon = {
                    IconButton(onClick = onNavigationClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
                actions = {
                    IconButton(onClick = onActionClick) {
                        Icon(Icons.Filled.Edit, contentDescription = null)
                    }
                }
            )
        },
        bottomBar = {
            Column {
                // The global media player sits in the bottom bar just above the navigation, so it
                // shares the bottom bar's space rather than overlapping the list.
                GlobalMediaPlayer()
                MainBottomNavigation(3, onTab, {})
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                // The display name repeats the fallback used for localNickname, while the subtitle
                // always shows the jid's local part, or "" when signed out.
                ProfileIdentityCard(
                    displayName = model.myNickname.ifBlank { jid?.substringBefore('@') ?: "" },
                    subtitle = jid?.substringBefore('@') ?: "",
                    photo = model.myAvatarBytes,
                    presentation = presentation,
                    status = model.myBio,
                    onPhotoClick = { showAvatarPreview = true },
                    onSubtitleClick = playEntrance,
                    extraContent = {
                        // The own presence; a tap opens the status dialog.
                        ListItem(
                            leadingContent = { StatusIndicator(presence.type, presence.mode) },
                            headlineContent = { Text(stringResource(presencePresentation(presence.type, presence.mode).labelRes)) },
                            supportingContent = presence.status?.takeIf { it.isNotBlank() }?.let { { Text(it) } },
                            modifier = Modifier.clickable { editingStatus = true },
                        )
                    }
                )
            }
            item {
                // The list is rebuilt on each recomposition in a fixed order: wallet, services,
                // then agency, agency management and earnings when they apply. The first argument
                // of each ProfileShortcut is a fixed string id.
                ProfileShortcuts(
                    buildList {
                        add(
                            ProfileShortcut(
                                "wallet",
                                stringResource(R.string.wallet_title),
                                if (wallet.loading) {
                                    stringResource(R.string.loading_label)
                                } else {
                                    stringResource(R.string.wallet_balance_value, wallet.balance)
                                },
                                Icons.Filled.AccountBalanceWallet,
                                featureColor(Icons.Filled.AccountBalanceWallet),
                                onWallet
                            )
                        )
                        add(
                            ProfileShortcut(
                                "services",
                                stringResource(R.string.services_title),
                                "",
                                Icons.Filled.Apps,
                                featureColor(Icons.Filled.Apps),
                                onServices
                            )
                        )
                        // Owners and recharge agents both see the agency balance, but only owners
                        // get the agency-management entry below.
                        if (wallet.isOwner || wallet.isRechargeAgent) {
                            add(
                                ProfileShortcut(
                                    "agency",
                                    stringResource(R.string.recharge_agency_title),
                                    stringResource(R.string.wallet_balance_value, wallet.agencyBalance),
                                    Icons.Filled.SupportAgent,
                                    featureColor(Icons.Filled.SupportAgent),
                                    onAgency
                                )
                            )
                        }
                        if (wallet.isOwner) {
                            add(
                                ProfileShortcut(
                                    "agency-management",
                                    stringResource(R.string.recharge_agency_management_title),
                                    "",
                                    Icons.Filled.ManageAccounts,
                                    featureColor(Icons.Filled.ManageAccounts),
                                    onAgencyManagement
                                )
                            )
                        }
                        // Copying the state into a local val lets the null check smart-cast. The
                        // earnings shortcut appears only when a result exists and it marks
                        // earnings as visible, and the 0L fallback covers a null result at the
                        // second read.
                        val result = earnings.result
                        if (result != null && result.earningsVisible) {
                            add(
                                ProfileShortcut(
                                    "earnings",
                                    stringResource(R.string.room_support_earnings),
                                    stringResource(R.string.wallet_balance_value, earnings.result?.balance ?: 0L),
                                    Icons.Filled.AccountBalanceWallet,
                                    featureColor(Icons.Filled.AccountBalanceWallet),
                                    onEarnings
                                )
                            )
                        }
                    }
                )
            }
            // Game progress depends on a signed-in user, so the card is left out while the jid is
            // null.
            if (jid != null) {
                item {
                    GameProgressCard(onGameProgress)
                }
            }
            // The games entry is gated by the static GamesFeature policy, not by any state
            // collected on this screen.
            if (GamesFeature.policy.enabled) {
                item {
                    GamesProfileEntry(onGames)
                }
            }
            // Shown to administrators or when any room game is manageable.
            if (canOpenAdministration || roomGames.values.any { it }) {
                item {
                    ProfileListItem(Icons.Filled.ManageAccounts, stringResource(R.string.account_server_management_title), onServerManagement)
                }
            }
            // Mentions, settings, help and about are always listed, in this order, after the
            // conditional entries.
            item {
                ProfileListItem(Icons.Filled.AlternateEmail, stringResource(R.string.mentions_title), onMentions)
            }
            item {
                ProfileListItem(Icons.Filled.Settings, stringResource(R.string.settings_action), onSettings)
            }
            item {
                ProfileListItem(Icons.AutoMirrored.Filled.HelpOutline, stringResource(R.string.help_title), onHelp)
            }
            item {
                ProfileListItem(Icons.Filled.Info, stringResource(R.string.about_title), onAbout)
            }
        }
    }
    // A local copy allows the smart cast. The preview opens only when avatar bytes exist, so a tap
    // on a photo-less card has no visible effect, and dismissing it clears the flag.
    val avatarBytes = model.myAvatarBytes
    if (showAvatarPreview && avatarBytes != null) {
        AvatarPreviewDialog(avatarBytes, model.myNickname) { showAvatarPreview = false }
    }
    if (editingStatus) {
        // The dialog starts from the current presence mode and status. Dismissing it only closes
        // it, while confirming first sends the new mode and status to the model and then closes
        // it.
        StatusEditDialog(presence.mode, presence.status, { editingStatus = false }) { mode, status ->
            model.updatePresence(mode, status)
            editingStatus = false
        }
    }
}

/**
 * A full-width tappable card row whose leading icon takes its tint from featureColor. This keeps a
 * list row and a shortcut that use the same icon in the same colour.
 */
@Composable
private fun ProfileListItem(icon: ImageVector, title: String, onClick: () -> Unit) {
    ElevatedCard(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp)
    ) {
        ListItem(
            headlineContent = { Text(title) },
            leadingContent = { DimensionalFeatureIcon(icon, featureColor(icon)) },
            trailingContent = {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
            }
        )
    }
}

/**
 * The icon is matched by equality against the shared Icons instances. Any icon not listed, such as
 * Settings, AlternateEmail or Info, gets the default colour in the else branch.
 */
private fun featureColor(icon: ImageVector): Color = when (icon) {
    Icons.Filled.AccountBalanceWallet -> Color(0xFF1769D2)
    Icons.Filled.Apps -> Color(0xFF8945CF)
    Icons.Filled.SupportAgent -> Color(0xFFD36812)
    Icons.AutoMirrored.Filled.HelpOutline -> Color(0xFF008C81)
    // ManageAccounts is used for both agency management and server management, so those two entries share this
    // colour.
    Icons.Filled.ManageAccounts -> Color(0xFFBA3373)
    else -> Color(0xFF267C9B)
}
