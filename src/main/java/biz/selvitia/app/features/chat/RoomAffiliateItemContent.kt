package biz.selvitia.app.features.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import biz.selvitia.app.features.chat.model.RoomAffiliate
import kotlin.text.StringsKt

/**
 * Renders one row per affiliate in list order. canEdit and rowActions go unchanged to every row,
 * and a null protectedJid flags no row.
 */
@Composable
internal fun RoomAffiliateList(
    affiliates: List<RoomAffiliate>,
    protectedJid: String?,
    canEdit: Boolean,
    rowActions: @Composable RowScope.(RoomAffiliate) -> Unit,
) {
    LazyColumn {
        items(affiliates) { affiliate ->
            // The row whose JID matches protectedJid is flagged for RoomAffiliateRow.
            RoomAffiliateRow(
                affiliate,
                protectedJid != null && StringsKt.x(protectedJid, affiliate.jid),
                canEdit,
                rowActions,
            )
        }
    }
}
