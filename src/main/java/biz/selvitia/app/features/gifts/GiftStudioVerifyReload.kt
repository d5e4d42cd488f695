package biz.selvitia.app.features.gifts

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

/**
 * Reloads the gift by code to confirm that its revision moved past the draft's; if it
 * did not, the result counts as UNCERTAIN. On failure sets the error (SERVER unless the
 * failure carries one), on success clears error/uncertain and marks saved. Always clears
 * busy at the end.
 */
internal class GiftStudioVerifyReload(
    private val service: GiftCatalogService,
    private val draft: GiftCatalogItem,
    private val editing: MutableState<GiftCatalogItem?>,
    private val loadedSnapshot: MutableState<GiftCatalogItem?>,
    private val uncertain: MutableState<Boolean>,
    private val error: MutableState<GiftCatalogError?>,
    private val saved: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
) {

    suspend fun run() {
        try {
            val page = service.catalog(true, code = draft.code)
            // singleOrNull yields null for zero or several matches; both count as unconfirmed.
            val item = page.items.singleOrNull()
            // Revision must strictly exceed the draft's: a draft at 4 reloaded at 4 means
            // UNCERTAIN.
            if (item == null || item.revision <= draft.revision) {
                throw GiftCatalogFailure(GiftCatalogError.UNCERTAIN)
            }
            editing.value = item
            loadedSnapshot.value = item
            uncertain.value = false
            error.value = null
            saved.value = true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error.value = (e as? GiftCatalogFailure)?.error ?: GiftCatalogError.SERVER
        } finally {
            busy.value = false
        }
    }
}
