/*
 * Exports the edited image on the IO dispatcher, then calls onDone on success or sets failed on
 * error; saving is cleared in every case.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.media.ImageEditorEngine
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportAndNotify(
    onDone: () -> Unit,
    file: File,
    finalEdits: List<ImageEditorEngine.Edit>,
    exportSide: Int,
    failed: MutableState<Boolean>,
    saving: MutableState<Boolean>,
) {
    try {
        withContext(Dispatchers.IO) { exportImage(file, finalEdits, exportSide) }
        onDone()
    } catch (e: CancellationException) {
        // Rethrown so cancellation still stops the coroutine instead of being recorded as a
        // failure.
        throw e
    } catch (e: Exception) {
        failed.value = true
    } finally {
        saving.value = false
    }
}
