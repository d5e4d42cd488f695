/*
 * Renders one wallet transaction as a card. It maps the transaction's kind string to a localized
 * label, then shows the amount, a formatted timestamp and the balance after the transaction. When
 * the public reference is exactly 24 hex characters, it also shows a button that copies that
 * reference to the clipboard. The label resolved at the top is reused as the clipboard entry's
 * description.
 */
package biz.selvitia.app.features.wallet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.WalletTransaction
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import java.text.DateFormat
import java.util.Date

@Composable
fun WalletTransactionCard(
    transaction: WalletTransaction,
) {
    val context = LocalContext.current
    // Unknown kinds fall back to the generic label, and "purchase" and "service_purchase" share
    // one string.
    val labelRes = when (transaction.kind) {
        "purchase" -> R.string.commerce_transaction_purchase
        "room_gift" -> R.string.commerce_transaction_gift
        "service_purchase" -> R.string.commerce_transaction_purchase
        "room_support_settlement" -> R.string.commerce_transaction_earnings
        else -> R.string.commerce_transaction_generic
    }
    // The label is resolved here in composable scope because the onClick lambda cannot call
    // stringResource, so the lambda captures this value.
    val label = stringResource(labelRes)

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) gives the label the remaining row width, which pushes the amount to
                // the right edge.
                Text(text = label, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                Text(
                    text = stringResource(R.string.wallet_coin_price, transaction.amount),
                    fontWeight = FontWeight.Bold
                )
            }
            // createdAt is read as seconds and scaled to the milliseconds Date expects, so
            // 1700000000 becomes 1700000000000, formatted in the default locale's date-time style.
            Text(
                text = DateFormat.getDateTimeInstance().format(Date(transaction.createdAt * 1000L)),
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                text = stringResource(
                    R.string.commerce_transaction_balance,
                    transaction.balanceAfter
                ),
                style = MaterialTheme.typography.bodySmall,
            )
            // Only a 24-digit hex reference gets a copy-to-clipboard button
            if (transaction.publicReference.matches(Regex("[A-Fa-f0-9]{24}"))) {
                // The clipboard service is looked up on each click from the context captured
                // during composition.
                Button(
                    onClick = {
                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(
                            ClipData.newPlainText(label, transaction.publicReference)
                        )
                    },
                ) {
                    // The button text embeds the reference itself through the format string.
                    Text(
                        text = stringResource(
                            R.string.commerce_transaction_reference,
                            transaction.publicReference
                        )
                    )
                }
            }
        }
    }
}
