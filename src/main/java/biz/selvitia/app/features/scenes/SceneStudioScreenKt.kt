package biz.selvitia.app.features.scenes

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.UUID
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key

// Scene studio: remembered paging and editor state, the initial refresh, the two
// content pickers and the scaffold around the studio body.
@Composable
private fun SceneStudioContent(
    manager: XmppManager,
    owner: String,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The application context outlives this screen's activity, so the picker callbacks and import
    // work can hold it without keeping the activity alive.
    val context = LocalContext.current.applicationContext
    val service = manager.scenes.service
    val host = owner.substringAfter('@')
    val rows = remember { mutableStateOf<List<RoomServiceRecord>?>(null) }
    val editing = remember { mutableStateOf(false) }
    val after = remember { mutableStateOf("") }
    val currentCursor = remember { mutableStateOf("") }
    val hasMore = remember { mutableStateOf(false) }
    val previousCursors = remember { mutableStateListOf<String>() }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf(false) }
    val uncertain = remember { mutableStateOf(false) }
    val saved = remember { mutableStateOf(false) }
    // A UUID without dashes leaves 32 hex characters after "scene-". It is remembered, so
    // recomposition never replaces the code.
    val code = remember { mutableStateOf("scene-" + UUID.randomUUID().toString().replace("-", "")) }
    val placement = remember { mutableStateOf(ScenePlacement.ENTRANCE) }
    val revision = remember { mutableLongStateOf(0L) }
    val ar = remember { mutableStateOf("") }
    val en = remember { mutableStateOf("") }
    val price = remember { mutableStateOf("12000") }
    val phraseAr = remember { mutableStateOf("") }
    val phraseEn = remember { mutableStateOf("") }
    val ownerOnly = remember { mutableStateOf(true) }
    val active = remember { mutableStateOf(true) }
    val duration = remember { mutableFloatStateOf(5f) }
    val motion = remember { mutableStateOf("float") }
    val palette = remember { mutableStateOf(listOf("#9166C9", "#E6B4D6")) }
    val descriptors = remember { mutableStateOf<Map<String, SceneAsset>>(emptyMap()) }
    val imports = remember { mutableStateMapOf<String, ImportedSceneAsset>() }
    val target = remember { mutableStateOf("poster") }
    val success = remember { mutableStateOf("") }
    val selectedTab = remember { mutableStateOf("1") }
    BackHandler(onBack = onBack)
    // Keyed on Unit, this runs once, so imported assets are dropped only when the screen leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            imports.values.forEach { it.file.delete() }
            imports.clear()
        }
    }
    // Keyed on owner, this refresh runs again if the owner changes, with the same remembered state
    // objects.
    LaunchedEffect(owner) {
        refresh(scope, currentCursor, busy, service, owner, previousCursors, rows as MutableState<List<RoomServiceRecord>>, hasMore, after, error, uncertain, code, host, imports, editing, placement, revision, ar, en, price, phraseAr, phraseEn, ownerOnly, active, duration, motion, palette, descriptors, saved, currentCursor.value, 0)
    }
    // GetContent hands back a null uri when the user cancels, so both pick handlers receive a
    // nullable uri.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onImagePicked(scope, imports, busy, error, context, host, target, descriptors, uri)
    }
    val pickScene = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onScenePicked(scope, busy, error, context, host, imports, editing, code, placement, revision, ar, en, price, phraseAr, phraseEn, ownerOnly, active, duration, motion, palette, descriptors, uncertain, saved, uri)
    }
    Scaffold(
        topBar = { SceneStudioTopBar(onBack) },
    ) { padding ->
        SceneStudioBody(padding, pickScene, pickImage, context, duration, revision, editing, currentCursor, busy, rows, hasMore, after, error, uncertain, code, placement, ar, en, price, phraseAr, phraseEn, ownerOnly, active, motion, palette, descriptors, saved, target, success, selectedTab, previousCursors, imports, manager, service, owner, host, scope)
    }
}

@Composable
private fun composeActionButtons(
    scope: CoroutineScope,
    service: SceneService,
    roomName: String,
    ownerJid: String,
    launcher: ActivityResultLauncher<Array<String>>,
    refreshState: MutableState<*>,
    busy: MutableState<Boolean>,
    pageHistory: SnapshotStateList<String>,
    listingState: MutableState<*>,
    hasMore: MutableState<Boolean>,
    nextCursor: MutableState<String>,
    pageState: MutableState<*>,
    sceneUnknown: MutableState<Boolean>,
    sceneId: MutableState<String>,
    importedAssets: SnapshotStateMap<String, ImportedSceneAsset>,
    isNew: MutableState<Boolean>,
    placement: MutableState<ScenePlacement>,
    loadedRevision: MutableLongState,
    textA: MutableState<String>,
    textB: MutableState<String>,
    durationText: MutableState<String>,
    textC: MutableState<String>,
    textD: MutableState<String>,
    flagA: MutableState<Boolean>,
    flagB: MutableState<Boolean>,
    sizeValue: MutableFloatState,
    motionStyle: MutableState<String>,
    extraState: MutableState<*>,
    assets: MutableState<Map<String, SceneAsset>>,
    flagC: MutableState<Boolean>,
) {
    // Refresh, Clear and the pack picker are all disabled while busy, so none of them can start
    // while another operation is running.
    Button(
        onClick = {
            resetOnRefresh(scope, refreshState, busy, service, roomName, pageHistory, listingState, hasMore, nextCursor, pageState, sceneUnknown, sceneId, ownerJid, importedAssets, isNew, placement, loadedRevision, textA, textB, durationText, textC, textD, flagA, flagB, sizeValue, motionStyle, extraState, assets, flagC)
        },
        enabled = !busy.value
    ) { Text(stringResource(R.string.scene_refresh)) }
    Button(
        onClick = {
            clearEditorState(importedAssets, assets, isNew, placement, sceneId, loadedRevision, textA, textB, textC, textD, flagA, flagB, durationText, sizeValue, motionStyle, sceneUnknown, flagC)
        },
        enabled = !busy.value
    ) { Text(stringResource(R.string.scene_clear)) }
    Button(
        onClick = { launchJsonPicker(launcher) },
        enabled = !busy.value
    ) { Text(stringResource(R.string.scene_packs)) }
}

/**
 * Unlike the paging buttons, this reloads the current page without moving through the history.
 */
private fun resetOnRefresh(
    scope: CoroutineScope,
    refreshState: MutableState<*>,
    busy: MutableState<Boolean>,
    service: SceneService,
    roomName: String,
    pageHistory: SnapshotStateList<String>,
    listingState: MutableState<*>,
    hasMore: MutableState<Boolean>,
    nextCursor: MutableState<String>,
    pageState: MutableState<*>,
    sceneUnknown: MutableState<Boolean>,
    sceneId: MutableState<String>,
    ownerJid: String,
    importedAssets: SnapshotStateMap<String, ImportedSceneAsset>,
    isNew: MutableState<Boolean>,
    placement: MutableState<ScenePlacement>,
    loadedRevision: MutableLongState,
    textA: MutableState<String>,
    textB: MutableState<String>,
    durationText: MutableState<String>,
    textC: MutableState<String>,
    textD: MutableState<String>,
    flagA: MutableState<Boolean>,
    flagB: MutableState<Boolean>,
    sizeValue: MutableFloatState,
    motionStyle: MutableState<String>,
    extraState: MutableState<*>,
    assets: MutableState<Map<String, SceneAsset>>,
    flagC: MutableState<Boolean>,
) {
    refresh(scope, refreshState as MutableState<String>, busy, service, roomName, pageHistory, listingState as MutableState<List<RoomServiceRecord>>, hasMore, nextCursor, pageState as MutableState<Boolean>, sceneUnknown, sceneId, ownerJid, importedAssets, isNew, placement, loadedRevision, textA, textB, durationText, textC, textD, flagA, flagB, sizeValue, motionStyle, extraState as MutableState<List<String>>, assets, flagC, refreshState.value, 0)
}

/**
 * Resets every editor field to the defaults of a brand-new scene: the entrance placement, a new
 * id, revision zero, empty texts, and the default duration, size and motion style.
 */
private fun clearEditorState(
    importedAssets: SnapshotStateMap<String, ImportedSceneAsset>,
    assets: MutableState<Map<String, SceneAsset>>,
    isNew: MutableState<Boolean>,
    placement: MutableState<ScenePlacement>,
    sceneId: MutableState<String>,
    loadedRevision: MutableLongState,
    textA: MutableState<String>,
    textB: MutableState<String>,
    textC: MutableState<String>,
    textD: MutableState<String>,
    flagA: MutableState<Boolean>,
    flagB: MutableState<Boolean>,
    durationText: MutableState<String>,
    sizeValue: MutableFloatState,
    motionStyle: MutableState<String>,
    sceneUnknown: MutableState<Boolean>,
    flagC: MutableState<Boolean>,
) {
    // Imported files are deleted before the map is cleared, because clearing first would drop the
    // only references to them and leave the files on disk.
    importedAssets.values.forEach { it.file.delete() }
    importedAssets.clear()
    assets.value = emptyMap()
    isNew.value = true
    placement.value = ScenePlacement.ENTRANCE
    // A fresh id is the "scene-" prefix plus the first 8 characters of a random UUID, such as
    // "scene-1a2b3c4d", so a cleared editor never reuses the id of the scene it replaced.
    sceneId.value = "scene-${UUID.randomUUID().toString().take(8)}"
    // A zero revision marks the scene as never loaded, which re-enables the placement chips in
    // composePlacementOptions.
    loadedRevision.longValue = 0L
    textA.value = ""
    textB.value = ""
    textC.value = ""
    textD.value = ""
    flagA.value = true
    flagB.value = true
    durationText.value = "12000"
    sizeValue.floatValue = 5f
    motionStyle.value = "float"
    sceneUnknown.value = false
    flagC.value = false
}

private fun launchJsonPicker(launcher: ActivityResultLauncher<Array<String>>) {
    // The picker only offers documents with the JSON MIME type.
    launcher.launch(
        arrayOf(
            "application/json",
        )
    )
}

/**
 * Returns whatever the record holds under the "code" key, without converting it.
 */
private fun evalNullSafe(record: RoomServiceRecord): Any? = record.get("code")

@Composable
private fun composeSceneLabel(sceneUnknown: MutableState<Boolean>) {
    // The unknown-scene message replaces the generic failure message, and both are shown in the
    // theme's error color.
    val message = if (sceneUnknown.value) R.string.scene_unknown else R.string.scene_failed
    Text(
        text = stringResource(message),
        color = MaterialTheme.colorScheme.error,
    )
}

@Composable
private fun composeEditor(
    pageHistory: SnapshotStateList<String>,
    scope: CoroutineScope,
    service: SceneService,
    roomName: String,
    ownerJid: String,
    refreshState: MutableState<*>,
    busy: MutableState<Boolean>,
    listingState: MutableState<*>,
    hasMore: MutableState<Boolean>,
    nextCursor: MutableState<String>,
    pageState: MutableState<*>,
    sceneUnknown: MutableState<Boolean>,
    sceneId: MutableState<String>,
    importedAssets: SnapshotStateMap<String, ImportedSceneAsset>,
    isNew: MutableState<Boolean>,
    placement: MutableState<ScenePlacement>,
    loadedRevision: MutableLongState,
    textA: MutableState<String>,
    textB: MutableState<String>,
    durationText: MutableState<String>,
    textC: MutableState<String>,
    textD: MutableState<String>,
    flagA: MutableState<Boolean>,
    flagB: MutableState<Boolean>,
    sizeValue: MutableFloatState,
    motionStyle: MutableState<String>,
    extraState: MutableState<*>,
    assets: MutableState<Map<String, SceneAsset>>,
    flagC: MutableState<Boolean>,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Going back reloads the last cursor kept in the history; going forward uses the next cursor.
        if (pageHistory.isNotEmpty()) {
            // pageHistory.last() cannot throw here because this button is only composed while the
            // history is non-empty.
            OutlinedButton(
                onClick = {
                    refresh(scope, refreshState as MutableState<String>, busy, service, roomName, pageHistory, listingState as MutableState<List<RoomServiceRecord>>, hasMore, nextCursor, pageState as MutableState<Boolean>, sceneUnknown, sceneId, ownerJid, importedAssets, isNew, placement, loadedRevision, textA, textB, durationText, textC, textD, flagA, flagB, sizeValue, motionStyle, extraState as MutableState<List<String>>, assets, flagC, pageHistory.last(), -1)
                },
                enabled = !busy.value && !sceneUnknown.value
            ) { Text(stringResource(R.string.scene_previous)) }
        }
        // The next button exists only while the listing reports more pages, and it pages forward
        // from nextCursor.
        if (hasMore.value) {
            OutlinedButton(
                onClick = {
                    refresh(scope, refreshState as MutableState<String>, busy, service, roomName, pageHistory, listingState as MutableState<List<RoomServiceRecord>>, hasMore, nextCursor, pageState as MutableState<Boolean>, sceneUnknown, sceneId, ownerJid, importedAssets, isNew, placement, loadedRevision, textA, textB, durationText, textC, textD, flagA, flagB, sizeValue, motionStyle, extraState as MutableState<List<String>>, assets, flagC, nextCursor.value, 1)
                },
                enabled = !busy.value && !sceneUnknown.value
            ) { Text(stringResource(R.string.scene_next)) }
        }
    }
}

/**
 * FlowRow is an experimental layout API, which is why the opt-in is needed here.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun composePackType(
    busy: MutableState<Boolean>,
    loadedRevision: MutableLongState,
    placement: MutableState<ScenePlacement>,
    importedAssets: SnapshotStateMap<String, ImportedSceneAsset>,
    selectStateA: MutableState<*>,
    selectStateB: MutableState<*>,
    selectStateC: MutableState<*>,
) {
    Text(
        text = stringResource(biz.selvitia.app.R.string.scene_pack_type),
    )
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        composePlacementOptions(busy, loadedRevision, placement, importedAssets, selectStateA, selectStateB, selectStateC)
    }
    // The hint below the chips follows the current placement, so it changes as soon as a chip is
    // selected.
    Text(
        text = stringResource(
            if (placement.value == ScenePlacement.NICKNAME_COMPANION)
                biz.selvitia.app.R.string.scene_companion_hint
            else
                biz.selvitia.app.R.string.scene_entrance_hint,
        ),
        style = MaterialTheme.typography.bodySmall,
    )
}

@Composable
private fun composePlacementOptions(
    busy: MutableState<Boolean>,
    loadedRevision: MutableLongState,
    placement: MutableState<ScenePlacement>,
    importedAssets: SnapshotStateMap<String, ImportedSceneAsset>,
    selectStateA: MutableState<*>,
    selectStateB: MutableState<*>,
    selectStateC: MutableState<*>,
) {
    // Only these two placements are offered as chips, and every chip shares the same enabled rule.
    listOf(ScenePlacement.ENTRANCE, ScenePlacement.NICKNAME_COMPANION).forEach { value ->
        // The placement can only be changed while idle and before a saved scene is loaded.
        val enabled = !busy.value && loadedRevision.longValue == 0L
        // Selecting a chip goes through selectPlacement, which also receives the imported assets
        // and the three select states.
        FilterChip(
            selected = placement.value == value,
            onClick = { selectPlacement(value, importedAssets, placement, selectStateA, selectStateB, selectStateC) },
            label = { composePlacementLabel(value) },
            enabled = enabled
        )
    }
}

private fun onImagePicked(scope: CoroutineScope, imports: SnapshotStateMap<String, ImportedSceneAsset>, busy: MutableState<Boolean>, error: MutableState<Boolean>, context: Context, host: String, target: MutableState<String>, descriptors: MutableState<Map<String, SceneAsset>>, picked: Uri?) {
    // A cancelled pick gives null and changes nothing.
    if (picked == null) return
    scope.launch { pickSceneAsset(imports, busy, error, context, picked, host, target, descriptors) }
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
            val reply = service.request("catalog", mapOf("after" to cursor), expectedOwner = owner)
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
                val detail = service.request("detail", mapOf("code" to code.value), expectedOwner = owner)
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
                service.request("catalog", mapOf("after" to currentCursor.value), expectedOwner = owner)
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
