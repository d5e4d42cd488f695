/*
 * Data holder that pairs an id and source with an epoch.
 */
package biz.selvitia.app.features.security.peers

data class ContactTransferItem(
    val id: String,
    val source: String,
    val epoch: Long
)
