/*
 * Dismisses an item through the workflow by its id, then removes that item from the list held in
 * Compose state.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.security.peers.ContactTransferItem
import biz.selvitia.app.features.security.peers.ContactTrustImportWorkflow

internal suspend fun ContactTrustImportWorkflow.dismissContactItem(
    item: ContactTransferItem,
    items: MutableState<List<ContactTransferItem>>,
) {
    dismiss(item.id)
    // This line runs only if dismiss returns normally, and filtering by id removes every entry
    // with that id.
    items.value = items.value.filterNot { it.id == item.id }
}
