package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SupportSettlement
import biz.selvitia.app.util.toUsername
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text

/**
 * Body of one settlement card: owner, coin amount, method and reference (or the self transfer label),
 * stacked 4dp apart.
 */
internal class SettlementContent(
    private val settlement: SupportSettlement,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = settlement.owner.toUsername(), fontWeight = FontWeight.Bold)
            // amount fills the format argument of room_support_coins.
            Text(text = stringResource(R.string.room_support_coins, settlement.amount))
            // Any method other than exactly "wallet" is shown as cash.
            Text(
                text = stringResource(
                    if (settlement.method == "wallet") R.string.room_support_settle_wallet else R.string.room_support_settle_cash,
                ),
            )
            // A reference starting with "self-" shows the self transfer label; any other is shown
            // verbatim, without the username conversion applied to owner.
            Text(
                text = if (settlement.reference.startsWith("self-")) {
                    stringResource(R.string.earnings_self_transfer)
                } else {
                    settlement.reference
                },
            )
        }
    }
}
