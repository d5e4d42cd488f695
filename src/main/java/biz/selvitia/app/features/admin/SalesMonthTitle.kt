/*
 * Shows only the month field of a sales total as one line of text.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.SuggestionSalesMonth

import androidx.compose.material3.Text

@Composable
private fun SalesMonthTitle(total: SuggestionSalesMonth) {
    Text(total.month)
}
