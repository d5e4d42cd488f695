/*
 * Draws one sale's total as a single text line built from a string resource.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomOfferSale

import androidx.compose.material3.Text

class SaleTotalLabel(
    private val sale: RoomOfferSale
) {
    @Composable
    public operator fun invoke() {
        // The resource receives the sale count first and the income second, so its format
        // placeholders must follow that order.
        Text(
            stringResource(
                R.string.room_invites_sale_total,
                sale.count,
                sale.income,
            ),
        )
    }
}
