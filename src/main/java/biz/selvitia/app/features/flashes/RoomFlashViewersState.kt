/*
 * Holds a flash's viewer receipts with loading and failure flags and a paging position.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.core.util.xmpp.RoomFlashReceipt

data class RoomFlashViewersState(
    val loading: Boolean = false,
    val failed: Boolean = false,
    val receipts: List<RoomFlashReceipt> = emptyList(),
    val page: Int = 1,
    val next: String = "",
)
