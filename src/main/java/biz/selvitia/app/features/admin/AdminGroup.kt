package biz.selvitia.app.features.admin

import androidx.compose.ui.graphics.vector.ImageVector
import biz.selvitia.app.R
import unnamed.AccountsIcon
import unnamed.CommerceIcon
import unnamed.EntertainmentIcon
import unnamed.RoomsIcon
import unnamed.SecurityIcon
import unnamed.ServicesIcon
import unnamed.SupportIcon

/**
 * Sections of the admin hub. title and summary hold string resource ids, not text. Every icon
 * argument is evaluated once, when the enum class is first initialised, not each time an entry is
 * read.
 */
internal enum class AdminGroup(
    val title: Int,
    val summary: Int,
    val icon: ImageVector
) {
    ACCOUNTS(
        R.string.admin_group_accounts,
        R.string.admin_group_accounts_hint,
        AccountsIcon.manageAccounts
    ),
    ROOMS(
        R.string.admin_group_rooms,
        R.string.admin_group_rooms_hint,
        RoomsIcon.get()
    ),
    SUPPORT(
        R.string.admin_group_support,
        R.string.admin_group_support_hint,
        SupportIcon.get()
    ),
    ENTERTAINMENT(
        R.string.admin_group_entertainment,
        R.string.admin_group_entertainment_hint,
        EntertainmentIcon.get()
    ),
    COMMERCE(
        R.string.admin_group_commerce,
        R.string.admin_group_commerce_hint,
        CommerceIcon.accountBalanceWallet
    ),
    SERVICES(
        R.string.admin_group_services,
        R.string.admin_group_services_hint,
        ServicesIcon.get()
    ),
    SECURITY(
        R.string.admin_group_security,
        R.string.admin_group_security_hint,
        SecurityIcon.get()
    )
}
