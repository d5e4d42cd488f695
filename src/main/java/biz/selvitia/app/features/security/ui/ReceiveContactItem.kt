/*
 * Passes the whole item to the workflow's receive, then removes it from the list held in Compose
 * state.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.security.peers.ContactTransferItem
import biz.selvitia.app.features.security.peers.ContactTrustImportWorkflow

internal suspend fun ContactTrustImportWorkflow.receiveContactItem(
    item: ContactTransferItem,
    items: MutableState<List<ContactTransferItem>>,
) {
    receive(item)
    // This line runs only if receive returns normally, and removal matches entries by id.
    items.value = items.value.filterNot { it.id == item.id }
}
