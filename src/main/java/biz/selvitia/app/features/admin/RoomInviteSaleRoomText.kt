/*
 * Shows a sale's room up to its first '@'. A room with no '@' shows in full.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

import biz.selvitia.app.core.util.xmpp.RoomInviteSale

@Composable
internal fun RoomInviteSaleRoomText(sale: RoomInviteSale) {
    // The room shows its part before '@'.
    Text(sale.room.substringBefore('@'))
}
