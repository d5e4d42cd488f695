/*
 * Renders client-history entries in a lazy list by drawing the entry at each requested index as a
 * card.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.AdminClientHistoryEntry

private class ClientHistoryEntryItemContent(
    private val items: List<AdminClientHistoryEntry>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any index outside items throws on lookup.
        ClientHistoryCard(items[index])
    }
}
