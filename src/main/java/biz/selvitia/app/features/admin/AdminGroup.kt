/*
 * Lists seven admin sections, each pairing a title string resource, a summary string resource and
 * a filled Material icon. The three values match the title, summary and icon parameters that
 * AdminNavigationCard takes.
 */
package biz.selvitia.app.features.admin

import androidx.compose.ui.graphics.vector.ImageVector
import biz.selvitia.app.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.MeetingRoom
import androidx.compose.material.icons.filled.MiscellaneousServices
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.SupportAgent

/**
 * title and summary hold Android string resource IDs, not text, so they must be resolved, for
 * example with stringResource, before they are shown.
 */
internal enum class AdminGroup(
    val title: Int,
    val summary: Int,
    val icon: ImageVector
) {
    /**
     * Declaration order sets each entry's ordinal and the order returned by entries or values(),
     * so moving an entry reorders any list built by iterating them.
     */
    ACCOUNTS(
        R.string.admin_group_accounts,
        R.string.admin_group_accounts_hint,
        Icons.Filled.ManageAccounts
    ),
    ROOMS(
        R.string.admin_group_rooms,
        R.string.admin_group_rooms_hint,
        Icons.Filled.MeetingRoom
    ),
    SUPPORT(
        R.string.admin_group_support,
        R.string.admin_group_support_hint,
        Icons.Filled.SupportAgent
    ),
    ENTERTAINMENT(
        R.string.admin_group_entertainment,
        R.string.admin_group_entertainment_hint,
        Icons.Filled.SportsEsports
    ),
    COMMERCE(
        R.string.admin_group_commerce,
        R.string.admin_group_commerce_hint,
        Icons.Filled.AccountBalanceWallet
    ),
    SERVICES(
        R.string.admin_group_services,
        R.string.admin_group_services_hint,
        Icons.Filled.MiscellaneousServices
    ),
    SECURITY(
        R.string.admin_group_security,
        R.string.admin_group_security_hint,
        Icons.Filled.Security
    )
}
