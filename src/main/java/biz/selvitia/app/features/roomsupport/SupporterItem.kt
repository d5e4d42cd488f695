/*
 * Renders one supporter from a possibly filtered list, ranking it by its position in the full
 * ranking.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.SupportEntry

@Composable
internal fun LazyItemScope.supporterItem(
    index: Int,
    supporters: List<SupportEntry>,
    fullRanking: List<SupportEntry>,
    viewModel: RoomSupportViewModel
) {
    val supporter = supporters[index]
    // Rank is one-based, so a supporter that indexOf cannot find in fullRanking gets rank 0.
    SupporterRow(
        supporter = supporter,
        rank = fullRanking.indexOf(supporter) + 1,
        viewModel = viewModel
    )
}
