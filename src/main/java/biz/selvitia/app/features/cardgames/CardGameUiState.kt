/*
 * Immutable state of room, catalog and history replies, each an empty reply by default, plus three
 * status flags.
 */
package biz.selvitia.app.features.cardgames

import biz.selvitia.app.core.util.xmpp.RoomServiceReply

data class CardGameUiState(
    val room: RoomServiceReply = RoomServiceReply(),
    val catalog: RoomServiceReply = RoomServiceReply(),
    val history: RoomServiceReply = RoomServiceReply(),
    val busy: Boolean = false,
    val failed: Boolean = false,
    val completed: Boolean = false,
)
