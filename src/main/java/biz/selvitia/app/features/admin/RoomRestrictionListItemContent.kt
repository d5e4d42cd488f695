/*
 * Draws one restriction list row by casting the item at the given index to a record and showing it
 * as an account card, with both callbacks passed along.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord

class RoomRestrictionListItemContent(
    private val items: List<Any?>,
    private val onDetails: (RoomRestrictionRecord) -> Unit,
    private val onHistory: (RoomRestrictionRecord) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // A non-record item at this index makes the cast throw, and the scope is never used.
        RestrictionAccountCard(
            items[index] as RoomRestrictionRecord,
            onDetails,
            onHistory
        )
    }
}
