/*
 * Draws one settlement as a card with a column of three lines: the coin amount in bold, a
 * description, and the method used. The description is the raw reference unless the reference
 * marks a self transfer. The method line shows the cash label only for the exact value "cash".
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SupportSettlement
import androidx.compose.material3.Card
import androidx.compose.material3.Text

class SettlementItemContent(private val items: List<SupportSettlement>) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws.
        val settlement = items[index]
        Card(
            Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The settlement amount fills the format argument of the shared coins string, so
                // its display matches the month rows.
                Text(
                    text = stringResource(R.string.room_support_coins, settlement.amount),
                    fontWeight = FontWeight.Bold
                )
                // References starting with "self-" are shown as a self transfer label
                val descLabel = if (settlement.reference.startsWith("self-")) {
                    stringResource(id = R.string.earnings_self_transfer)
                } else {
                    // Any other reference is shown exactly as stored.
                    settlement.reference
                }
                Text(text = descLabel)
                // The match is exact and case-sensitive, so any method other than "cash",
                // including "Cash", shows the wallet label.
                Text(
                    text = stringResource(
                        id = if (settlement.method == "cash") R.string.room_support_settle_cash else R.string.room_support_settle_wallet
                    )
                )
            }
        }
    }
}
