/*
 * Renders one row of a lazy device list as a SafetyDeviceCard, fetching the record by index from
 * the list given at construction.
 */
package biz.selvitia.app.features.safety

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

private class DevicesItemContent(
    private val items: List<RoomServiceRecord>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        // The scope is fixed to platform, the read and admin flags are off, and each action is
        // remembered once for this item.
        SafetyDeviceCard(
            row = row,
            scope = "platform",
            canRead = false,
            onView = remember { DevicesItemFirstAction },
            onOwner = remember { DevicesItemSecondAction },
            adminMode = false,
        )
    }
}
