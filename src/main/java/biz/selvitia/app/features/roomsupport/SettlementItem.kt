/*
 * Draws one lazy-list entry as a full-width card showing SettlementDetails for the
 * SupportSettlement at the given index.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.SupportSettlement
import androidx.compose.material3.Card

class SettlementItem(
    private val items: List<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException unless the entry at index is a SupportSettlement.
        val it = this.items[index] as SupportSettlement
        Card(
            Modifier.fillMaxWidth()
        ) {
            SettlementDetails(it)
        }
    }
}
