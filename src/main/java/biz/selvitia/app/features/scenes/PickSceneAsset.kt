/*
 * Imports a picked asset for the current role by loading it on the IO dispatcher, storing the
 * entry under role.value in imports and merging its descriptor into descriptors. busy stays true
 * for the whole call, and any non-cancellation failure sets error and leaves imports and
 * descriptors untouched.
 */
package biz.selvitia.app.features.scenes

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pickSceneAsset(
    imports: SnapshotStateMap<String, ImportedSceneAsset>,
    busy: MutableState<Boolean>,
    error: MutableState<Boolean>,
    context: Context,
    uri: Uri,
    host: String,
    role: MutableState<String>,
    descriptors: MutableState<Map<String, SceneAsset>>,
) {
    busy.value = true
    error.value = false
    try {
        val entry = withContext(Dispatchers.IO) { loadImportedAsset(context, uri, host, role) }
        // Replace any earlier import for this role and drop its temporary file.
        imports.remove(role.value)?.file?.delete()
        imports[role.value] = entry
        descriptors.value = descriptors.value + (role.value to entry.descriptor)
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown so the coroutine still cancels rather than showing an import
        // error, and finally still clears busy.
        throw cancelled
    } catch (failure: Exception) {
        error.value = true
    } finally {
        busy.value = false
    }
}
