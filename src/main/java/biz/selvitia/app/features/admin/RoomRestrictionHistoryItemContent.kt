/*
 * Draws one history row of a lazy list by taking the item at the given index and showing it as an
 * event card.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomRestrictionEvent

class RoomRestrictionHistoryItemContent(
    private val items: List<Any?>,
    private val onDetails: (RoomRestrictionEvent) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The scope is unused, and the cast throws a ClassCastException if the item at that index is
     * not a RoomRestrictionEvent.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) =
        RestrictionEventCard(
            items[index] as RoomRestrictionEvent,
            onDetails
        )
}
