package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

import biz.selvitia.app.core.util.xmpp.RoomInviteSale

import kotlin.text.StringsKt


@Composable
internal fun RoomInviteSaleRoomText(sale: RoomInviteSale) {
    // The room value is shown only after passing through l0 with '@'.
    Text(StringsKt.l0(sale.room, '@'))
}
