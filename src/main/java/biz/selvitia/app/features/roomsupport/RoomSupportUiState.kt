/*
 * Holds the room support UI state: a loading flag, the loaded result or a load error, and flags
 * for a sent gift and a successful action.
 */
package biz.selvitia.app.features.roomsupport

import biz.selvitia.app.core.util.xmpp.RoomSupportIq

data class RoomSupportUiState(
    val loading: Boolean = false,
    val result: RoomSupportIq? = null,
    val error: SupportLoadError? = null,
    val giftSent: Boolean = false,
    val actionSucceeded: Boolean = false
)
