/*
 * Shows one audit entry from a list as a full-width card, picked by the index passed in when the
 * class is called as a composable item lambda.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.AnnouncementAuditEntry
import java.text.DateFormat
import androidx.compose.material3.Card
import androidx.compose.foundation.layout.ColumnScope

private class AuditEntryItemContent(
    private val items: List<AnnouncementAuditEntry>,
    private val dates: DateFormat,
) : @Composable (ColumnScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: ColumnScope,
        i: Int,
    ) {
        // The index must be valid for items or the lookup throws.
        Card(
            Modifier.fillMaxWidth(),
        ) { AuditEntryDetails(items[i], dates) }
    }
}
