package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import biz.selvitia.app.data.xmpp.XmppManager
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Button that starts a new, empty bundle draft with a fresh code.
 */
@Composable
private fun renderOfferActionButtons(
    detail: MutableState<OfferDraftDetail?>,
    draftCode: MutableState<String>,
    uncertain: MutableState<Boolean>,
    editing: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    Button(onClick = {
        detail.value = null
        draftCode.value = OfferBundleDraft.newCode()
        uncertain.value = false
        editing.value = true
    }, enabled = !busy.value) { Text("New") }
}

/**
 * Key of a draft summary in the draft list.
 */
private fun offerDraftSummaryKey(summary: OfferDraftSummary): Any = summary.code

/**
 * Paging buttons for the draft list: reload the first page, go back one page, load the next page.
 */
@Composable
private fun renderOfferNavigationRow(
    cursor: MutableState<String>,
    scope: CoroutineScope,
    session: OfferDraftSession?,
    uncertain: MutableState<Boolean>,
    draftCode: MutableState<String>,
    editing: MutableState<Boolean>,
    history: MutableState<ArrayList<String>>,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    page: MutableState<OfferDraftPage?>,
    detail: MutableState<OfferDraftDetail?>,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        OutlinedButton(onClick = {
            if (cursor.value.isEmpty()) {
                // Already on the first page, the cursor would not change, so the reload is started
                // directly.
                read(scope, busy, session, failed, cursor, page, uncertain, detail, draftCode, editing)
            } else {
                // Changing the cursor back to the first page triggers the reload.
                history.value = ArrayList()
                cursor.value = ""
            }
        }, enabled = !busy.value) { Text("Read") }
        // Enabled only with a non-empty history, so last() cannot throw.
        OutlinedButton(onClick = {
            cursor.value = history.value.last()
            history.value = ArrayList(history.value.dropLast(1))
        }, enabled = !busy.value && history.value.isNotEmpty()) { Text("Back") }
        // The current cursor is pushed before moving, so Back returns here; a new list is assigned
        // because changing the old one in place would not notify the state.
        OutlinedButton(onClick = {
            history.value = ArrayList(history.value + cursor.value)
            cursor.value = page.value?.next ?: ""
        }, enabled = !busy.value && !page.value?.next.isNullOrEmpty()) { Text("Load") }
    }
}

/**
 * Loads the current page of drafts, or the detail of the draft with [code] when it is given.
 */
private fun read(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    session: OfferDraftSession?,
    failed: MutableState<Boolean>,
    cursor: MutableState<String>,
    page: MutableState<OfferDraftPage?>,
    uncertain: MutableState<Boolean>,
    detail: MutableState<OfferDraftDetail?>,
    draftCode: MutableState<String>,
    editing: MutableState<Boolean>,
    code: String? = null,
) {
    // A call made while a load is running is dropped, not queued.
    if (busy.value) {
        return
    }
    scope.launch {
        busy.value = true
        failed.value = false
        try {
            // A missing or stale session throws here and ends as failed.
            check(session != null && session.isCurrent)
            if (code == null) {
                page.value = session.page(cursor.value)
            } else {
                val loaded = session.detail(code)
                // While the local state is uncertain, only accept a strictly newer revision.
                if (uncertain.value && loaded.revision <= (detail.value?.revision ?: 0L)) {
                    // A stale revision leaves the current detail and editing state untouched and
                    // does not set failed.
                    return@launch
                }
                detail.value = loaded
                draftCode.value = code
                editing.value = true
                uncertain.value = false
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not reported as a failed load; the finally block
            // still clears busy.
            throw e
        } catch (e: Exception) {
            failed.value = true
        } finally {
            busy.value = false
        }
    }
}

/**
 * Entry point of the bundle studio; its state is reset whenever the signed-in account changes.
 */
@Composable
fun OfferBundleStudioScreen(manager: XmppManager, onBack: () -> Unit) {
    val jid by manager.authenticatedUserJid.collectAsState()
    // Keying on the account drops every remembered value of the studio when the signed-in user
    // changes, so one account's drafts never show for another.
    key(jid) {
        OfferBundleStudio(manager, onBack)
    }
}
