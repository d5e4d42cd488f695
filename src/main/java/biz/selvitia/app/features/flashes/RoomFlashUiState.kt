/*
 * Holds the immutable screen state for room flashes: loading and busy flags, fetched posts and
 * delegates, permission flags, an optional error and a completion marker.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.core.util.xmpp.RoomFlashDelegate
import biz.selvitia.app.core.util.xmpp.RoomFlashPost

data class RoomFlashUiState(
    val loading: Boolean = false,
    val busy: Boolean = false,
    val posts: List<RoomFlashPost> = emptyList(),
    val delegates: List<RoomFlashDelegate> = emptyList(),
    val canPublish: Boolean = false,
    val canDelete: Boolean = false,
    val canManage: Boolean = false,
    val error: RoomFlashError? = null,
    val operationComplete: Boolean = false,
)
