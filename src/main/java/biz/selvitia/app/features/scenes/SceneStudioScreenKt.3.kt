package biz.selvitia.app.features.scenes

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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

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
 * Unlike the paging buttons, this calls refresh without a cursor or a direction.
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
    refresh(scope, refreshState, busy, service, roomName, pageHistory, listingState, hasMore, nextCursor, pageState, sceneUnknown, sceneId, ownerJid, importedAssets, isNew, placement, loadedRevision, textA, textB, durationText, textC, textD, flagA, flagB, sizeValue, motionStyle, extraState, assets, flagC)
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
                    refresh(scope, refreshState, busy, service, roomName, pageHistory, listingState, hasMore, nextCursor, pageState, sceneUnknown, sceneId, ownerJid, importedAssets, isNew, placement, loadedRevision, textA, textB, durationText, textC, textD, flagA, flagB, sizeValue, motionStyle, extraState, assets, flagC, pageHistory.last(), -1)
                },
                enabled = !busy.value && !sceneUnknown.value
            ) { Text(stringResource(R.string.scene_previous)) }
        }
        // The next button exists only while the listing reports more pages, and it pages forward
        // from nextCursor.
        if (hasMore.value) {
            OutlinedButton(
                onClick = {
                    refresh(scope, refreshState, busy, service, roomName, pageHistory, listingState, hasMore, nextCursor, pageState, sceneUnknown, sceneId, ownerJid, importedAssets, isNew, placement, loadedRevision, textA, textB, durationText, textC, textD, flagA, flagB, sizeValue, motionStyle, extraState, assets, flagC, nextCursor.value, 1)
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
