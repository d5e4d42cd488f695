package biz.selvitia.app.features.scenes

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun onImagePicked(scope: CoroutineScope, imports: SnapshotStateMap<String, ImportedSceneAsset>, editing: MutableState<Boolean>, code: MutableState<String>, context: Context, owner: String, ar: MutableState<String>, en: MutableState<String>, picked: Uri?) {
    // A cancelled pick gives null and changes nothing.
    if (picked == null) return
    scope.launch { editScenePick(imports, editing, code, context, picked, owner, ar, en) }
}

// Loads one catalog page starting at [cursor]; a positive [direction] remembers the
// current cursor for going back, a negative one drops the last remembered cursor.
private fun refresh(
    scope: CoroutineScope,
    currentCursor: MutableState<String>,
    busy: MutableState<Boolean>,
    service: SceneService,
    owner: String,
    previousCursors: SnapshotStateList<String>,
    rows: MutableState<List<RoomServiceRecord>>,
    hasMore: MutableState<Boolean>,
    after: MutableState<String>,
    error: MutableState<Boolean>,
    uncertain: MutableState<Boolean>,
    code: MutableState<String>,
    host: String,
    imports: SnapshotStateMap<String, ImportedSceneAsset>,
    editing: MutableState<Boolean>,
    placement: MutableState<ScenePlacement>,
    revision: MutableLongState,
    ar: MutableState<String>,
    en: MutableState<String>,
    price: MutableState<String>,
    phraseAr: MutableState<String>,
    phraseEn: MutableState<String>,
    ownerOnly: MutableState<Boolean>,
    active: MutableState<Boolean>,
    duration: MutableFloatState,
    motion: MutableState<String>,
    palette: MutableState<List<String>>,
    descriptors: MutableState<Map<String, SceneAsset>>,
    saved: MutableState<Boolean>,
    cursor: String,
    direction: Int,
) {
    // A call made while a load is in flight is dropped, not queued.
    if (busy.value) return
    busy.value = true
    scope.launch {
        try {
            val reply = service.request("catalog", mapOf("after" to cursor), owner = owner)
            // The cursor history changes only after the request succeeds, so a failed page keeps
            // the history and current cursor as they were.
            if (direction > 0) {
                previousCursors.add(currentCursor.value)
            }
            // Going back with an empty history just reloads without throwing.
            if (direction < 0 && previousCursors.isNotEmpty()) {
                previousCursors.removeAt(previousCursors.lastIndex)
            }
            currentCursor.value = cursor
            rows.value = reply.records
            hasMore.value = reply.get("more") == "true"
            // The last row's code is the next page's cursor, or empty when the page has no rows.
            after.value = rows.value.lastOrNull()?.get("code") ?: ""
            error.value = false
            // An unconfirmed save is checked against the server copy of the scene being edited.
            if (uncertain.value) {
                val detail = service.request("detail", mapOf("code" to code.value), owner = owner)
                // Zero or several matching records skip the re-sync and leave the uncertain flag
                // set.
                val record = detail.records.singleOrNull()
                if (record != null) {
                    editScene(
                        host, imports, editing, code, placement, revision, ar, en, price,
                        phraseAr, phraseEn, ownerOnly, active, duration, motion, palette,
                        descriptors, uncertain, saved, record.get("manifest"),
                        record.number("revision"), false
                    )
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch so a cancelled load is not
            // reported as an error flag.
            throw e
        } catch (e: Exception) {
            error.value = true
        } finally {
            // Cleared even on failure or cancellation, or every later refresh would be refused.
            busy.value = false
        }
    }
}
