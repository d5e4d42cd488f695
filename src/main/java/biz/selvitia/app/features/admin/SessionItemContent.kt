/*
 * Renders one entry of a lazy list by taking the session at the given index and wrapping
 * SessionRow in a full-width elevated card. Every constructor value is passed to SessionRow
 * unchanged. The row therefore shares the screen's busy, kick and software-report state.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager

import biz.selvitia.app.core.util.xmpp.AdminClientSession
import biz.selvitia.app.core.util.xmpp.ClientSoftwareReport

import kotlinx.coroutines.CoroutineScope

private class SessionItemContent(
    private val items: List<AdminClientSession>,
    private val softwareReports: SnapshotStateMap<String, ClientSoftwareReport>,
    private val scope: CoroutineScope,
    private val request: SessionAdminRequest,
    private val clipboard: ClipboardManager,
    private val softwareError: MutableState<Int?>,
    private val busy: MutableState<Boolean>,
    private val uncertainKick: MutableState<Boolean>,
    private val kickTarget: MutableState<AdminClientSession?>,
    private val reason: MutableState<String>,
) : (@Composable LazyItemScope.(Int) -> Unit) {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index comes from the lazy list and must be within items, or List.get throws.
        val session = items[index]
        ElevatedCard(Modifier.fillMaxWidth()) {
            // The qualified scope selects the constructor's CoroutineScope, because the invoke
            // parameter named scope is a LazyItemScope that shadows it.
            SessionRow(session, softwareReports, this@SessionItemContent.scope, request, clipboard, softwareError, busy, uncertainKick, kickTarget, reason)
        }
    }
}
