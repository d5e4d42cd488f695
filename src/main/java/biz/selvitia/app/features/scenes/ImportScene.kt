/*
 * Reads an asset from a content URI off the main thread and passes the raw result to editScene,
 * along with the caller's scene editor state holders. The busy and error flags report the
 * attempt's progress and outcome.
 */
package biz.selvitia.app.features.scenes

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun importScene(
    busy: MutableState<Boolean>,
    error: MutableState<Boolean>,
    context: Context,
    uri: Uri,
    host: String,
    imports: SnapshotStateMap<String, ImportedSceneAsset>,
    editing: MutableState<Boolean>,
    code: MutableState<String>,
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
    uncertain: MutableState<Boolean>,
    saved: MutableState<Boolean>
) {
    // Busy is set and any earlier error cleared first, so the flags reflect only this attempt.
    busy.value = true
    error.value = false
    try {
        // Reading the URI can block, so it runs on Dispatchers.IO, and editScene runs back on the
        // caller's context.
        val raw = withContext(Dispatchers.IO) { loadRawAsset(context, uri) }
        editScene(
            host,
            imports,
            editing,
            code,
            placement,
            revision,
            ar,
            en,
            price,
            phraseAr,
            phraseEn,
            ownerOnly,
            active,
            duration,
            motion,
            palette,
            descriptors,
            uncertain,
            saved,
            raw
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops, instead of being reported as an
        // import error.
        throw e
    } catch (_: Exception) {
        // Any other failure, from loading or editing, only sets the error flag and keeps no
        // details.
        error.value = true
    } finally {
        // Busy is cleared on every exit, including cancellation.
        busy.value = false
    }
}
