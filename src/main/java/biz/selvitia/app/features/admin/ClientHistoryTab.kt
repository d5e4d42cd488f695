/*
 * Lists the client-history tabs, each pairing an operation string with a string resource for its
 * label, in this declaration order.
 */
package biz.selvitia.app.features.admin

import androidx.annotation.StringRes
import biz.selvitia.app.R

internal enum class ClientHistoryTab(
    val operation: String,
    @StringRes val label: Int,
) {
    Sessions("client-history", R.string.client_history_sessions_tab),
    Installations("client-installations", R.string.client_history_group_installations),
    Applications("client-applications", R.string.client_history_applications_tab),
}
