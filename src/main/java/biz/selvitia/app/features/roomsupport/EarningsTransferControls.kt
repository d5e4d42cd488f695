/*
 * Shows a full-width button that opens the earnings transfer dialog, and the dialog in which an
 * amount is entered and sent back through onTransfer. The dialog keeps the typed text as saveable
 * state and filters every keystroke down to digits. On each recomposition it runs
 * earningsTransferAmount on that text to get a validated amount or null. That result drives the
 * error marker and whether the confirm button is enabled. A shortcut button fills in the largest
 * amount the same check accepts.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MilitaryTech
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text

@Composable
fun EarningsTransferButton(
    balance: Long,
    enabled: Boolean,
    onOpenTransfer: () -> Unit,
) {
    // The button stays disabled when the balance is zero or negative, even if enabled is true.
    Button(
        onClick = onOpenTransfer,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled && balance > 0L,
    ) {
        Icon(imageVector = Icons.Rounded.MilitaryTech, contentDescription = null)
    }
}

@Composable
fun EarningsTransferDialog(
    balance: Long,
    enabled: Boolean,
    onDismiss: () -> Unit,
    onTransfer: (Long) -> Unit,
) {
    // Starts empty, so amount is null and confirming is disabled until a digit is typed.
    var amountText by rememberSaveable { mutableStateOf("") }
    // With a balance of 100, the text "250" gives null, which marks the field as an error and
    // disables confirming.
    val amount = earningsTransferAmount(amountText, balance)

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = { amount?.let(onTransfer) },
                enabled = enabled && amount != null,
            ) {
                Text(stringResource(R.string.action_transfer))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.action_cancel))
            }
        },
        title = {
            Text(stringResource(R.string.earnings_transfer_title))
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    text = stringResource(R.string.earnings_transfer_explanation),
                )
                Text(
                    text = stringResource(R.string.wallet_balance_value, balance),
                )
                // Nine digits at most means the text always parses into a Long. It can still
                // exceed the 100,000,000 cap, for example 999999999, and is then flagged as an
                // error. An empty field is not marked as an error.
                OutlinedTextField(
                    value = amountText,
                    onValueChange = { value ->
                        // Keeps only digits (any script, normalized to 0-9), at most nine of them.
                        amountText = value.mapNotNull { it.digitToIntOrNull()?.toString() }
                            .joinToString("")
                            .take(9)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(R.string.transfer_amount)) },
                    isError = amountText.isNotEmpty() && amount == null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                // Fills in the largest valid amount: a balance of 250,000,000 gives "100000000",
                // and a balance of 500 gives "500".
                TextButton(
                    onClick = { amountText = minOf(balance, 100_000_000L).toString() },
                    enabled = enabled && balance > 0L,
                ) {
                    Text(stringResource(R.string.roulette_use_maximum_bet))
                }
            }
        },
    )
}

// Valid amounts are positive, within the balance and at most 100,000,000.
fun earningsTransferAmount(text: String, balance: Long): Long? {
    // Empty text fails to parse and yields null. The filtered input never carries a sign.
    val amount = text.toLongOrNull() ?: return null
    // Returns null when the amount is outside the range.
    return amount.takeIf { it > 0L && it <= balance && it <= 100_000_000L }
}
