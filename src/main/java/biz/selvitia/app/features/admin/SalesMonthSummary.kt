/*
 * Formats one month of suggestion sales as a line of text, filling the month, count, and gross,
 * refunded and net amounts in that order.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SuggestionSalesMonth

import androidx.compose.material3.Text

@Composable
private fun SalesMonthSummary(total: SuggestionSalesMonth) {
    Text(
        stringResource(
            R.string.suggestion_sales_month,
            total.month,
            total.count,
            total.grossStc,
            total.refundedStc,
            total.netStc,
        ),
    )
}
