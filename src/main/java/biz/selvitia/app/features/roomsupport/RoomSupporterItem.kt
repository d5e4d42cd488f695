/*
 * Renders the supporter at index as a row whose rank is its one-based position in supporters,
 * found with indexOf: an entry third in supporters gets rank 3, one missing from supporters gets
 * 0, and equal entries all share the first match's rank.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.SupportEntry

import androidx.compose.foundation.lazy.LazyItemScope

@Composable
private fun LazyItemScope.RoomSupporterItem(
    index: Int,
    items: List<SupportEntry>,
    supporters: List<SupportEntry>,
    viewModel: RoomSupportViewModel,
) {
    val supporter = items[index]
    SupporterRow(
        entry = supporter,
        rank = supporters.indexOf(supporter) + 1,
        viewModel = viewModel,
    )
}
