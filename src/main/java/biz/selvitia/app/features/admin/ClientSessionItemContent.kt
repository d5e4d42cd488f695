/*
 * Draws one full-width card per client session in an indexed column list, giving every card the
 * same kick target and reason states.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import biz.selvitia.app.core.util.xmpp.AdminClientSession
import androidx.compose.material3.Card
import androidx.compose.foundation.layout.ColumnScope

private class ClientSessionItemContent(
    private val items: List<AdminClientSession>,
    private val clipboard: ClipboardManager,
    private val kickTarget: MutableState<AdminClientSession?>,
    private val reason: MutableState<String>,
) : @Composable ColumnScope.(Int) -> Unit {
    /**
     * Compose hands the ColumnScope receiver in as scope, and only index is used.
     */
    @Composable
    override fun invoke(
        scope: ColumnScope,
        index: Int,
    ) {
        // An index outside items throws, so the list count must come from this same list.
        val item = items[index]
        Card(Modifier.fillMaxWidth()) {
            ClientSessionDetails(
                session = item,
                clipboard = clipboard,
                kickTarget = kickTarget,
                reason = reason)
        }
    }
}
