/*
 * Shows one sales month from a list as an action card. The index passed in on each call selects
 * the entry used by the headline and supporting slots.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.SuggestionSalesMonth
import androidx.compose.foundation.layout.ColumnScope
import unnamed.SpacingConstants

private class SalesMonthItemContent(
    private val items: List<SuggestionSalesMonth>,
) : @Composable (ColumnScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: ColumnScope,
        i: Int,
    ) {
        SpacingConstants.ActionCard({ SalesMonthHeadline(items[i]) }, supportingContent = { SalesMonthSupporting(items[i]) })
    }
}
