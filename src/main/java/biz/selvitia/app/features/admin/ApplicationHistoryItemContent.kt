/*
 * Renders application-history entries in a lazy list by drawing the entry at each requested index
 * as a card.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.AdminApplicationHistory

private class ApplicationHistoryItemContent(
    private val items: List<AdminApplicationHistory>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        ApplicationHistoryCard(items[index])
    }
}
