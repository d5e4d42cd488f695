package biz.selvitia.app.features.scenes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Performs one shelf write, clears the cached scenes, then reloads the catalog
// page starting at the current cursor.
private fun shelfWrite(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    uncertain: MutableState<Boolean>,
    error: MutableState<Boolean>,
    saved: MutableState<Boolean>,
    lastWrite: MutableState<String>,
    service: SceneService,
    owner: String,
    manager: XmppManager,
    currentCursor: MutableState<String>,
    rows: MutableState<List<RoomServiceRecord>>,
    hasMore: MutableState<Boolean>,
    after: MutableState<String>,
    action: String,
    args: Map<String, String>,
    description: String,
) {
    // Once uncertain is set, every later write is refused, since nothing here clears it.
    if (busy.value || uncertain.value) return
    busy.value = true
    error.value = false
    saved.value = false
    lastWrite.value = description
    scope.launch {
        try {
            service.request(action, args, true, owner)
            manager.scenes.clear()
            val reread =
                service.request("catalog", mapOf("after" to currentCursor.value), action = owner)
            rows.value = reread.records
            hasMore.value = reread.get("more") == "true"
            // The next cursor is the last row's code, so an empty page gives an empty cursor.
            after.value = rows.value.lastOrNull()?.get("code").orEmpty()
            saved.value = true
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops instead of being recorded as a
            // failed write.
            if (e is CancellationException) throw e
            // A failed write may still have been applied, so it is marked uncertain.
            error.value = true
            uncertain.value = true
        } finally {
            busy.value = false
        }
    }
}

@Composable
fun SceneStudioScreen(manager: XmppManager, onBack: () -> Unit) {
    val jid by manager.authenticatedUserJid.collectAsState()
    // Only the owner account may open the studio; anyone else is sent back.
    if (jid?.substringBefore('@') != "owner") {
        // Keyed on jid so onBack runs once per account change, not on every recomposition.
        LaunchedEffect(jid) { onBack() }
        return
    }
    // Keyed on jid so the content's remembered state is dropped when the account changes.
    key(jid) {
        SceneStudioContent(manager, checkNotNull(jid), onBack)
    }
}
