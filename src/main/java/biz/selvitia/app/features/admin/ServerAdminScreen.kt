/*
 * Builds the admin hub as one lazy list. A fixed set of navigation entries is each tagged with an
 * AdminGroup. A server-commands entry is added only when there is a connection and the collected
 * capabilities report ad-hoc command support. Groups are drawn in AdminGroup.entries order, and
 * each non-empty group gets a header followed by its cards. A header and one card per
 * NativeAdminTool always follow last. Every item key (group names, entry ids, "native-tools" and
 * tool operations) shares one key space, so these must all differ from one another.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.MeetingRoom
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * The admin hub: the admin routes as cards grouped by AdminGroup (with the server's ad-hoc commands
 * when its disco announces them), then the native quick tools.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerAdminScreen(
    xmppManager: XmppManager,
    onBack: () -> Unit,
    onOpenAnnouncements: () -> Unit,
    onOpenRoomCommerce: () -> Unit,
    onOpenPrimaryOwners: () -> Unit,
    onOpenRechargeAgency: () -> Unit,
    onOpenProducts: () -> Unit,
    onOpenGiftStudio: () -> Unit,
    onOpenEntertainment: () -> Unit,
    onOpenPlatformManagers: () -> Unit,
    onOpenSupport: () -> Unit,
    onOpenNativeTool: (NativeAdminTool) -> Unit,
    onOpenRooms: () -> Unit,
    onOpenProgress: () -> Unit,
    onOpenAdminCommands: (String) -> Unit,
) {
    // The server's ad-hoc commands (XEP-0050) are offered when its disco features announce them.
    val capabilities = xmppManager.discoveryHandler.adminCapabilities.collectAsState()
    // Keyed on xmppManager, so service discovery is requested once on entry, not on each
    // recomposition. Until capabilities change, the hub renders with whatever they currently hold.
    LaunchedEffect(xmppManager) { xmppManager.refreshServerServiceDiscovery() }
    // Null when there is no connection, and then the server-commands entry below is left out.
    val serverDomain = xmppManager.getConnection()?.xmppServiceDomain?.toString()
    // The list is rebuilt on every recomposition. For example, with domain "example.org" and
    // adHocCommandsSupported true, listOfNotNull appends an entry whose click calls
    // onOpenAdminCommands("example.org"). If the domain is null or the flag is false, nothing is
    // appended.
    val entries = listOf(
        AdminHubEntry("platform-managers", AdminGroup.ACCOUNTS, R.string.platform_managers_title,
            R.string.platform_managers_hint, Icons.Filled.ManageAccounts, onOpenPlatformManagers),
        AdminHubEntry("rooms", AdminGroup.ROOMS, R.string.audio_admin_rooms,
            R.string.admin_group_rooms_hint, Icons.Filled.MeetingRoom, onOpenRooms),
        AdminHubEntry("primary-owners", AdminGroup.ROOMS, R.string.primary_owner_admin_title,
            R.string.primary_owner_admin_description, Icons.Filled.Shield, onOpenPrimaryOwners),
        AdminHubEntry("announcements", AdminGroup.ROOMS, R.string.platform_role_announcements,
            R.string.admin_qa_announce_hint, Icons.Filled.Campaign, onOpenAnnouncements),
        AdminHubEntry("support", AdminGroup.SUPPORT, R.string.room_support_title,
            R.string.room_support_admin_overview, Icons.Filled.SupportAgent, onOpenSupport),
        AdminHubEntry("entertainment", AdminGroup.ENTERTAINMENT, R.string.entertainment_admin,
            R.string.admin_group_entertainment_hint, Icons.Filled.SportsEsports, onOpenEntertainment),
        AdminHubEntry("progress", AdminGroup.ENTERTAINMENT, R.string.admin_progress_title,
            R.string.admin_title_catalog_hint, Icons.Filled.EmojiEvents, onOpenProgress),
        AdminHubEntry("gift-studio", AdminGroup.ENTERTAINMENT, R.string.gift_studio_title,
            R.string.gift_studio_admin_hint, Icons.Filled.CardGiftcard, onOpenGiftStudio),
        AdminHubEntry("room-commerce", AdminGroup.COMMERCE, R.string.admin_group_commerce,
            R.string.room_commerce_suggestion_admin_summary, Icons.Filled.Storefront, onOpenRoomCommerce),
        AdminHubEntry("products", AdminGroup.COMMERCE, R.string.distinction_products,
            R.string.admin_sales_summary, Icons.Filled.ShoppingCart, onOpenProducts),
        AdminHubEntry("recharge-agency", AdminGroup.COMMERCE, R.string.recharge_agency_title,
            R.string.admin_agency_summary, Icons.Filled.AccountBalanceWallet, onOpenRechargeAgency),
    ) + listOfNotNull(
        serverDomain?.takeIf { capabilities.value.adHocCommandsSupported }?.let { domain ->
            AdminHubEntry("server-commands", AdminGroup.SECURITY, R.string.cap_adhoc_commands,
                R.string.cap_admin_commands, Icons.Filled.Security) { onOpenAdminCommands(domain) }
        },
    )
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.admin_panel_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Group order follows the AdminGroup declaration, not the list above. Within a group,
            // entries keep their list order, so ROOMS shows rooms, then primary-owners, then
            // announcements.
            AdminGroup.entries.forEach { group ->
                val groupEntries = entries.filter { it.group == group }
                // Empty groups get no header at all. In the list above, only server-commands is
                // tagged SECURITY, so that group appears only when ad-hoc commands are offered.
                if (groupEntries.isNotEmpty()) {
                    // The enum name serves as the key, so no entry id or tool operation may equal
                    // a group name.
                    item(key = group.name) { AdminGroupHeader(group.title, group.summary) }
                    // Each card's click runs the entry's open callback. For server-commands, that
                    // callback passes the captured domain.
                    items(groupEntries, key = { it.id }) { entry ->
                        AdminNavigationCard(entry.title, entry.summary, entry.icon, entry.open)
                    }
                }
            }
            // The native-tools section is always shown after the groups, even without a connection
            // or capabilities.
            item(key = "native-tools") {
                // This header reuses the SECURITY group's summary as its subtitle.
                AdminGroupHeader(R.string.admin_panel_direct_tools_title, AdminGroup.SECURITY.summary)
            }
            // Each tool is keyed by its operation, so two tools sharing an operation would make
            // Compose fail on a repeated key.
            items(NativeAdminTool.entries, key = { it.operation }) { tool ->
                NativeAdminQuickToolCard(tool, onOpenNativeTool)
            }
        }
    }
}

/**
 * Both arguments are string resource ids and are resolved here. The group headers and the
 * native-tools header both use this composable.
 */
@Composable
private fun AdminGroupHeader(title: Int, summary: Int) {
    Text(stringResource(title), style = MaterialTheme.typography.titleLarge)
    Text(
        stringResource(summary),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
