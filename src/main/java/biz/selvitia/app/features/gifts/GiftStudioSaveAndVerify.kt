package biz.selvitia.app.features.gifts

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

/**
 * Saves the draft, then reloads the gift by code. If the save fails, sets the error
 * (UNCERTAIN unless the failure carries one) and marks uncertain when that error is
 * UNCERTAIN. On success stores the new revision in editor and snapshot and marks saved;
 * a failed reload sets SERVER. Always clears busy at the end and re-throws
 * CancellationException.
 */
internal class GiftStudioSaveAndVerify(
    private val service: GiftCatalogService,
    private val draft: GiftCatalogItem,
    private val editing: MutableState<GiftCatalogItem?>,
    private val loadedSnapshot: MutableState<GiftCatalogItem?>,
    private val saved: MutableState<Boolean>,
    private val error: MutableState<GiftCatalogError?>,
    private val uncertain: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
) {

    suspend fun run() {
        try {
            val revision = try {
                service.save(draft)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error.value = (e as? GiftCatalogFailure)?.error ?: GiftCatalogError.UNCERTAIN
                // Any other carried error resets uncertain to false.
                uncertain.value = error.value == GiftCatalogError.UNCERTAIN
                // The finally block still runs, so busy is cleared.
                return
            }
            // Stored before the reload, so editor keeps the server revision if the reload fails.
            val item = draft.copy(revision = revision)
            editing.value = item
            loadedSnapshot.value = item
            saved.value = true
            try {
                val reloaded = service.catalog(true, code = draft.code).items.singleOrNull()
                // A missing or ambiguous reload keeps the copy above.
                if (reloaded != null) {
                    editing.value = reloaded
                    loadedSnapshot.value = reloaded
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The save itself succeeded, so saved stays true alongside this error.
                error.value = GiftCatalogError.SERVER
            }
        } finally {
            busy.value = false
        }
    }
}
