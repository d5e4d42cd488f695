/*
 * Sends an availability change to the catalog service and mirrors the result into shared Compose
 * state; busy is cleared on success, failure and cancellation.
 */
package biz.selvitia.app.features.gifts

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

suspend fun checkGiftAvailability(
    service: GiftCatalogService,
    snapshot: GiftCatalogItem,
    action: String,
    editing: MutableState<GiftCatalogItem?>,
    loadedSnapshot: MutableState<GiftCatalogItem?>,
    saved: MutableState<Boolean>,
    error: MutableState<GiftCatalogError?>,
    uncertain: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    try {
        service.availability(snapshot, action)
        // Example: action "archived" on revision 3 gives revision 4, archived true, active false;
        // any other string clears both flags.
        val updated = snapshot.copy(
            revision = snapshot.revision + 1,
            active = action == "active",
            archived = action == "archived",
        )
        editing.value = updated
        loadedSnapshot.value = updated
        saved.value = true
    } catch (cancelled: CancellationException) {
        // Rethrown so cancellation stops the coroutine rather than being reported as an error.
        throw cancelled
    } catch (failure: Exception) {
        // Non-catalog failures count as UNCERTAIN, which also sets uncertain.
        error.value = (failure as? GiftCatalogFailure)?.error ?: GiftCatalogError.UNCERTAIN
        uncertain.value = error.value == GiftCatalogError.UNCERTAIN
    } finally {
        busy.value = false
    }
}
