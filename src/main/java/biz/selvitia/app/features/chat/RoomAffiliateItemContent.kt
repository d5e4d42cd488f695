/*
 * Renders a lazily built list of room affiliates, one row per entry. RoomAffiliateList works out
 * for each affiliate whether it is the protected one and hands that flag, canEdit and the caller's
 * rowActions slot to RoomAffiliateRow. RoomAffiliateRow draws the names and decides whether to
 * call rowActions. The caller supplies the action buttons, which run in the row's RowScope.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.features.chat.model.RoomAffiliate
import biz.selvitia.app.util.toUsername

@Composable
internal fun RoomAffiliateList(
    affiliates: List<RoomAffiliate>,
    protectedJid: String?,
    canEdit: Boolean,
    rowActions: @Composable RowScope.(RoomAffiliate) -> Unit,
) {
    LazyColumn {
        // The JID match ignores case, so "Bob@host" counts against a protectedJid of "bob@host";
        // when protectedJid is null, no row is flagged.
        items(affiliates) { affiliate ->
            // The row whose JID matches protectedJid is flagged for RoomAffiliateRow.
            RoomAffiliateRow(
                affiliate,
                protectedJid != null && protectedJid.equals(affiliate.jid, ignoreCase = true),
                canEdit,
                rowActions,
            )
        }
    }
}

/**
 * One affiliate: the nickname (or the JID's user name) over the JID, then [rowActions] when the
 * list can be edited. The protected row gets no actions.
 */
@Composable
private fun RoomAffiliateRow(
    affiliate: RoomAffiliate,
    isProtected: Boolean,
    canEdit: Boolean,
    rowActions: @Composable RowScope.(RoomAffiliate) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f lets the name column take all the width left over, which pushes any row
        // actions to the trailing edge.
        Column(modifier = Modifier.weight(1f)) {
            // A null or blank nickname falls back to the JID's user name.
            Text(affiliate.nickname?.takeIf { it.isNotBlank() } ?: affiliate.jid.toUsername())
            Text(
                text = affiliate.jid,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        if (canEdit && !isProtected) {
            rowActions(affiliate)
        }
    }
}
