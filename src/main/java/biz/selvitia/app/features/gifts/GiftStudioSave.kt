/*
 * Asks the service to approve a status change for a gift catalog item. On success it publishes a
 * new copy to the editor state. On failure it records an error, and it always clears the busy flag
 * at the end.
 */
package biz.selvitia.app.features.gifts

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

internal suspend fun launchGiftStudioSave(
    service: GiftCatalogService,
    snapshot: GiftCatalogItem,
    action: String,
    editing: MutableState<GiftCatalogItem?>,
    loadedSnapshot: MutableState<GiftCatalogItem?>,
    saved: MutableState<Boolean>,
    errorState: MutableState<GiftCatalogError?>,
    uncertain: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    try {
        service.availability(snapshot, action)
        // For example, revision 4 with action "archived" becomes revision 5, isActive false and
        // isArchived true. Any other action string clears both flags.
        val next = snapshot.copy(revision = snapshot.revision + 1L, isActive = action == "active", isArchived = action == "archived")
        editing.value = next
        loadedSnapshot.value = next
        saved.value = true
    } catch (throwable: CancellationException) {
        // Rethrown so that cancellation skips the generic catch and sets no error.
        throw throwable
    } catch (throwable: Exception) {
        // Exceptions that are not GiftCatalogFailure count as UNCERTAIN, which also raises the
        // uncertain flag.
        val error = (throwable as? GiftCatalogFailure)?.error ?: GiftCatalogError.UNCERTAIN
        errorState.value = error
        uncertain.value = error == GiftCatalogError.UNCERTAIN
    } finally {
        busy.value = false
    }
}
