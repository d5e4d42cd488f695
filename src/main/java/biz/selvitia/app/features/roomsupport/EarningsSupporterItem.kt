/*
 * Renders one supporter row in a lazy list by taking the entry at index from items, and always
 * passes rank 0.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.SupportEntry

import androidx.compose.foundation.lazy.LazyItemScope

@Composable
private fun LazyItemScope.EarningsSupporterItem(
    index: Int,
    items: List<SupportEntry>,
    viewModel: RoomSupportViewModel,
) {
    SupporterRow(
        entry = items[index],
        rank = 0,
        viewModel = viewModel,
    )
}
