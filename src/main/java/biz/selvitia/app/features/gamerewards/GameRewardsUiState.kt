/*
 * Holds one immutable snapshot of the game rewards screen, replaced by copy(): the last reply for
 * each action, progress flags, the sync cursor and track, the catalog page position, and the
 * results of configuration reconciliation.
 */
package biz.selvitia.app.features.gamerewards

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceReply

data class GameRewardsUiState(
    val owned: RoomServiceReply = RoomServiceReply(),
    val catalog: RoomServiceReply = RoomServiceReply(),
    val busy: Boolean = false,
    val failed: Boolean = false,
    val completed: Boolean = false,
    val syncCursor: String = "",
    val syncTrack: String = "",
    val report: RoomServiceReply = RoomServiceReply(),
    val configurationUncertain: Boolean = false,
    val reconciledDefinition: RoomServiceRecord? = null,
    val catalogPage: Int = 1,
    val catalogPrevious: Boolean = false,
)
