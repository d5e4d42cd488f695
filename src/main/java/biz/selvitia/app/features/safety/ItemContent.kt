/*
 * Renders one lazy-list row: the item at the index is passed to SafetyDeviceCard with fixed
 * arguments and empty callbacks.
 */
package biz.selvitia.app.features.safety

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

class ItemContent(
    private val items: List<Any>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Any item that is not a RoomServiceRecord throws ClassCastException here.
        val row = items[index] as RoomServiceRecord
        SafetyDeviceCard(row, "platform", false, {}, {}, false)
    }
}
