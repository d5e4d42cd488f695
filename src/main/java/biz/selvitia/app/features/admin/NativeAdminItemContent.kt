/*
 * Composes one list row of the admin screen. The item at the given index is taken as a user jid
 * and shown in a full-width ButtonChipsRow. That row holds a NativeAdminContentCell built from the
 * jid and the shared state and callbacks.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager

import unnamed.ButtonChipsRow
import androidx.compose.foundation.lazy.LazyItemScope

class NativeAdminItemContent(
    private val items: List<Any?>,
    private val menuUserDelegate: MutableState<String?>,
    private val onDetails: (String) -> Unit,
    private val clipboard: ClipboardManager,
    private val onNavigateAction: (String, String) -> Unit,
) : @Composable (LazyItemScope.(Int) -> Unit) {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        // Every entry in items must be a String. Any other value, including null, fails this cast.
        val userJid = items[p2] as String
        return ButtonChipsRow(
            modifier = Modifier.fillMaxWidth(1.0f),
            content = NativeAdminContentCell(
                userJid,
                menuUserDelegate,
                onDetails,
                clipboard,
                onNavigateAction
            ),
        )
    }
}
