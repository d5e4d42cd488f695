/*
 * Wraps one admin user's menu row as composable RowScope content. Each invocation hands
 * SpacingConstants.listItem two lambdas: an icon built from jid, and menu items built from jid,
 * the shared menuUser state, the clipboard and both callbacks.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.foundation.layout.RowScope
import unnamed.SpacingConstants

internal class NativeAdminUserMenuContent(
    private val jid: String,
    private val menuUser: MutableState<String?>,
    private val onDetails: (String) -> Unit,
    private val clipboard: ClipboardManager,
    private val onNavigateAction: (String, String) -> Unit,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The scope argument is not passed on; both lambdas read only the constructor values.
        SpacingConstants.listItem(
            { UserMenuIcon(jid) },
            menuItems = { UserMenuItems(jid, menuUser, onDetails, clipboard, onNavigateAction) },
        )
    }
}
