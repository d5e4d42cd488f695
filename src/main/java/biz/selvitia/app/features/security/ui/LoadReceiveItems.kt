/*
 * Overwrites the Compose state list with the workflow's list result, replacing any entries it
 * already held rather than merging.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.security.peers.ContactTransferItem
import biz.selvitia.app.features.security.peers.ContactTrustImportWorkflow

internal suspend fun ContactTrustImportWorkflow.loadReceiveItems(
    items: MutableState<List<ContactTransferItem>>,
) {
    items.value = list()
}
