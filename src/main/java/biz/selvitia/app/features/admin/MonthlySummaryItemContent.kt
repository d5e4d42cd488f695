/*
 * Shows one monthly summary from a list as an action card. The index passed in on each call
 * selects the entry used by both the headline and the supporting content slot.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.AnnouncementMonthlySummary
import androidx.compose.foundation.layout.ColumnScope
import unnamed.SpacingConstants

private class MonthlySummaryItemContent(
    private val items: List<AnnouncementMonthlySummary>,
) : @Composable (ColumnScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: ColumnScope,
        i: Int,
    ) {
        SpacingConstants.ActionCard({ MonthlySummaryHeadline(items[i]) }, supportingContent = { MonthlySummarySupporting(items[i]) })
    }
}
