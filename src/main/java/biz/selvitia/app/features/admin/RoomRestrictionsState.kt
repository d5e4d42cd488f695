/*
 * Describes the screen state for room restrictions: the loaded rows and events, an optional
 * selected record, the paging cursor and position, and busy, error and saved flags.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.RoomRestrictionEvent
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord

/**
 * The defaults give an idle, unloaded list view with no rows and no error, and copy() makes
 * changed states.
 */
data class RoomRestrictionsState(
    val busy: Boolean = false,
    val loaded: Boolean = false,
    val mode: String = "list",
    val user: String = "",
    val filter: String = "restricted",
    val prefix: String = "",
    val rows: List<RoomRestrictionRecord> = emptyList(),
    val events: List<RoomRestrictionEvent> = emptyList(),
    val detail: RoomRestrictionRecord? = null,
    val next: String = "",
    val position: RestrictionPagePosition = RestrictionPagePosition(),
    val error: String? = null,
    val saved: Boolean = false,
)
