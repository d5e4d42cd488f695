/*
 * Builds the content of one admin user row. The header receives only the jid. The body receives
 * the jid together with the shared menu state, the details and navigation callbacks and the
 * clipboard.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

import androidx.compose.foundation.layout.RowScope
import unnamed.ScaffoldLayout

internal class NativeAdminContentCell(
    private val jid: String,
    private val menuUserDelegate: MutableState<String?>,
    private val onDetails: (String) -> Unit,
    private val clipboard: ClipboardManager,
    private val onNavigateAction: (String, String) -> Unit,
) : @Composable (RowScope.() -> Unit) {
    @Composable
    override fun invoke(p1: RowScope) {
        // The RowScope receiver p1 is ignored, so the layout depends only on the constructor
        // values.
        return ScaffoldLayout(
            topBar = NativeAdminContentCellHeader(jid),
            body = NativeAdminContentCellBody(
                jid,
                menuUserDelegate,
                onDetails,
                clipboard,
                onNavigateAction
            ),
        )
    }
}
