/*
 * Shows a sale's totals, count and income, through a localized format string.
 */
package biz.selvitia.app.features.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomOfferSale

internal class SaleTotalTextContent(
    private val sale: RoomOfferSale,
) {
    @Composable
    operator fun invoke() {
        // Count is the first format argument and income the second. The room_invites_sale_total
        // resource decides the wording and order.
        Text(text = stringResource(id = R.string.room_invites_sale_total, sale.count, sale.income))
    }
}
