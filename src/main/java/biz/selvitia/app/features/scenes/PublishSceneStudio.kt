/*
 * Runs the scene studio's publish flow entirely through caller-owned Compose state holders. Staged
 * assets are uploaded via the XMPP manager, and a manifest is built and sent to the scene service
 * with the expected revision. Only after the reply do the shared holders receive the new revision,
 * descriptors and a refreshed catalog page.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.data.xmpp.XmppManager

import java.util.concurrent.CancellationException

import unnamed.JsonCodec

/**
 * Uploads every staged asset, publishes the `SceneManifest` v2 at the expected revision,
 * and only then clears the staging list and the cached scenes and reloads the catalog.
 * Any failure other than cancellation marks the outcome as uncertain; `busy` is always
 * reset when the work ends.
 */
private suspend fun publishSceneStudio(
    imports: SnapshotStateMap<String, ImportedSceneAsset>,
    manager: XmppManager,
    owner: String,
    host: String,
    selectedCode: String,
    service: SceneService,
    expected: Long,
    previousCursors: SnapshotStateList<String>,
    descriptors: MutableState<Map<String, SceneAsset>>,
    placement: MutableState<ScenePlacement>,
    ar: MutableState<String>,
    en: MutableState<String>,
    price: MutableState<String>,
    ownerOnly: MutableState<Boolean>,
    active: MutableState<Boolean>,
    palette: MutableState<List<String>>,
    motion: MutableState<String>,
    duration: MutableFloatState,
    phraseAr: MutableState<String>,
    phraseEn: MutableState<String>,
    revision: MutableLongState,
    currentCursor: MutableState<String>,
    rows: MutableState<List<RoomServiceRecord>>,
    hasMore: MutableState<Boolean>,
    after: MutableState<String>,
    editing: MutableState<Boolean>,
    saved: MutableState<Boolean>,
    error: MutableState<Boolean>,
    uncertain: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    try {
        // Starts from the current descriptors, so slots without a new import keep their existing
        // URLs and imported slots overwrite them.
        val uploaded = descriptors.value.toMutableMap()
        // Iterate a snapshot so the staged map may change while uploads suspend.
        imports.toMap().forEach { (slot, import) ->
            check(manager.authenticatedUserJid.value == owner)
            val url = manager.uploadSceneAsset(import.file, owner)
            // A rejected URL aborts the whole publish before any state holder is written.
            SceneManifest.validateUrl(url, host)
            uploaded[slot] = import.descriptor.copy(url = url)
        }
        val manifest = JsonCodec.encode(
            buildMap {
                put("version", 2)
                put("placement", placement.value.wireValue)
                put("code", selectedCode)
                put("title_ar", ar.value.trim())
                put("title_en", en.value.trim())
                // A blank or non-numeric price makes requireNotNull throw, landing in the generic
                // catch.
                put("price_stc", requireNotNull(price.value.toLongOrNull()))
                put("owner_only", ownerOnly.value)
                put("active", active.value)
                put("palette", palette.value)
                put("motion", motion.value)
                // Seconds become truncated milliseconds, e.g. 2.75f gives 2750.
                put("duration_ms", (duration.floatValue * 1_000f).toLong())
                put("phrase_ar", phraseAr.value.trim())
                put("phrase_en", phraseEn.value.trim())
                // Slot names become top-level keys, so a slot sharing a fixed key's name replaces
                // that value.
                uploaded.forEach { (slot, descriptor) -> put(slot, SceneAssetImport.encode(descriptor)) }
            },
        )
        // Parses its own output first, so an invalid manifest fails here before any publish
        // request is sent.
        SceneManifest.parse(manifest = manifest, host = host)
        val reply =
            service.request(
                action = "publish",
                fields = mapOf("manifest" to manifest, "revision" to expected.toString()),
                leaderBearing = true,
                owner = owner,
            )
        // By this point the server may already have accepted the publish, which is why a failure
        // here also sets uncertain.
        check(manager.authenticatedUserJid.value == owner)
        // A missing or non-numeric revision throws after the publish was sent.
        revision.value = reply["revision"].toLong()
        descriptors.value = uploaded
        // Staged files are deleted only after a successful reply, so a failed attempt keeps them
        // for a retry.
        imports.values.forEach { it.file.delete() }
        imports.clear()
        manager.scenes.clear()
        if (expected == 0L) {
            currentCursor.value = ""
            previousCursors.clear()
        }
        val catalog =
            service.request(
                action = "catalog",
                fields = mapOf("after" to currentCursor.value),
                owner = owner,
            )
        rows.value = catalog.records
        hasMore.value = catalog["more"] == "true"
        // The next page cursor is the last row's code, or empty when the page has no rows.
        after.value = rows.value.lastOrNull()?.get("code").orEmpty()
        editing.value = false
        saved.value = true
    } catch (e: CancellationException) {
        // Rethrown so cancellation propagates instead of being reported as an error.
        throw e
    } catch (e: Exception) {
        error.value = true
        uncertain.value = true
    } finally {
        busy.value = false
    }
}
