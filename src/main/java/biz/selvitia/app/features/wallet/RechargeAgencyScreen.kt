/*
 * Renders the agency recharge screen: a top bar with a back action, a row holding a charge button
 * and a history button, status lines drawn from the wallet state, and three text fields for
 * customer, amount and note. RechargeAgencyScreen collects WalletViewModel.state and asks the view
 * model to refresh when it first composes. It keeps the three field values in local Compose state.
 * The charge button passes those values to chargeCustomer, and the loading, operationId and error
 * values that come back through state enable the button and show the outcome. The small private
 * composables each emit one icon or label, and rechargeHistoryItem builds its vector once and
 * keeps it in the top-level receiptLongIcon.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar

// The ReceiptLong icon, built on its first use.
private var receiptLongIcon: ImageVector? = null

/**
 * Emits an icon, an 8 dp gap and a label as loose children with no layout of their own, so their
 * placement depends on the caller; inside a Button's content they line up in a row.
 */
@Composable
private fun rechargeCustomerAction() {
    // The icon has no content description, so accessibility services read only the label that
    // follows it.
    Icon(Icons.Filled.Person, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.recharge_customer_action))
}

@Composable
private fun backIcon() {
    // The back arrow has a content description because, unlike the two button icons, it has no
    // text beside it.
    Icon(Icons.AutoMirrored.Filled.ArrowBack,stringResource(R.string.back_cd))
}
@Composable
private fun rechargeAgencyTitle() {
    Text(stringResource(R.string.recharge_agency_title))
}

@Composable
private fun rechargeAmountLabel() {
    Text(stringResource(R.string.recharge_amount))
}
@Composable
private fun rechargeNoteText() {
    Text(stringResource(R.string.recharge_note))
}

/**
 * Uses the same icon, gap and label pattern as rechargeCustomerAction, but with a vector built in
 * code instead of one taken from the icons library.
 */
@Composable
private fun rechargeHistoryItem() {
    Icon(
        // The built icon is cached in receiptLongIcon after its first use.
        receiptLongIcon
            ?: ImageVector.Builder(
                name = "AutoMirrored.Filled.ReceiptLong",
                defaultWidth = 24.dp,
                defaultHeight = 24.dp,
                viewportWidth = 24f,
                viewportHeight = 24f,
                autoMirror = true
            ).apply {
                // Five filled black paths on a 24 by 24 viewport make up the icon, and autoMirror
                // makes it flip horizontally in right-to-left layouts.
                path(
                    fill = SolidColor(Color.Black),
                    strokeLineWidth = 1f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1f
                ) {
                    moveTo(19.5f, 3.5f)
                    lineTo(18f, 2f)
                    lineToRelative(-1.5f, 1.5f)
                    lineTo(15f, 2f)
                    lineToRelative(-1.5f, 1.5f)
                    lineTo(12f, 2f)
                    lineToRelative(-1.5f, 1.5f)
                    lineTo(9f, 2f)
                    lineTo(7.5f, 3.5f)
                    lineTo(6f, 2f)
                    verticalLineToRelative(14f)
                    horizontalLineTo(3f)
                    verticalLineToRelative(3f)
                    curveToRelative(0f, 1.66f, 1.34f, 3f, 3f, 3f)
                    horizontalLineToRelative(12f)
                    curveToRelative(1.66f, 0f, 3f, -1.34f, 3f, -3f)
                    verticalLineTo(2f)
                    lineTo(19.5f, 3.5f)
                    close()
                    moveTo(19f, 19f)
                    curveToRelative(0f, 0.55f, -0.45f, 1f, -1f, 1f)
                    reflectiveCurveToRelative(-1f, -0.45f, -1f, -1f)
                    verticalLineToRelative(-3f)
                    horizontalLineTo(8f)
                    verticalLineTo(5f)
                    horizontalLineToRelative(11f)
                    verticalLineTo(19f)
                    close()
                }
                // Each of the remaining four paths is a closed rectangle built from one absolute
                // start point plus relative moves, so changing the start point moves a rectangle
                // without resizing it.
                path(
                    fill = SolidColor(Color.Black),
                    strokeLineWidth = 1f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1f
                ) {
                    // From (9,7) the path moves 6 right and 2 down, which gives a 6 by 2 rectangle
                    // spanning (9,7) to (15,9).
                    moveTo(9f, 7f)
                    horizontalLineToRelative(6f)
                    verticalLineToRelative(2f)
                    horizontalLineToRelative(-6f)
                    close()
                }
                path(
                    fill = SolidColor(Color.Black),
                    strokeLineWidth = 1f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1f
                ) {
                    // This is a 2 by 2 block from (16,7) to (18,9), on the same rows as the 6 by 2
                    // rectangle before it.
                    moveTo(16f, 7f)
                    horizontalLineToRelative(2f)
                    verticalLineToRelative(2f)
                    horizontalLineToRelative(-2f)
                    close()
                }
                path(
                    fill = SolidColor(Color.Black),
                    strokeLineWidth = 1f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1f
                ) {
                    // The next two rectangles repeat the first pair shifted down by 3 units, so
                    // they start at y 10.
                    moveTo(9f, 10f)
                    horizontalLineToRelative(6f)
                    verticalLineToRelative(2f)
                    horizontalLineToRelative(-6f)
                    close()
                }
                path(
                    fill = SolidColor(Color.Black),
                    strokeLineWidth = 1f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1f
                ) {
                    moveTo(16f, 10f)
                    horizontalLineToRelative(2f)
                    verticalLineToRelative(2f)
                    horizontalLineToRelative(-2f)
                    close()
                }
            }.build().also { receiptLongIcon = it },
        contentDescription = null,
    )
    // Same 8 dp gap as in rechargeCustomerAction, so both buttons space their icon and label
    // alike.
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.recharge_history_title))
}

/**
 * onBack and onOpenHistory are called only from clicks; navigation itself is left to whoever
 * passes them in.
 */
@Composable
fun RechargeAgencyScreen(walletViewModel: WalletViewModel, onBack: () -> Unit, onOpenHistory: () -> Unit) {
    // Each new value of the state flow recomposes the screen, which re-runs the enabled check and
    // the status lines. The LaunchedEffect keyed on walletViewModel calls refresh once when the
    // screen enters composition, and again only if a different view model instance is passed.
    val walletState by walletViewModel.state.collectAsState()
    // The agent's balance and role come with the wallet query.
    LaunchedEffect(walletViewModel) { walletViewModel.refresh() }
    // The field values are held with remember, so they survive recomposition but start empty
    // whenever the screen enters composition anew.
    var customerValue by remember { mutableStateOf("") }
    // Holds digits only (see its onValueChange), so the toLongOrNull calls below return null only
    // when the field is empty.
    var amountValue by remember { mutableStateOf("") }
    // The note is sent exactly as typed and may stay empty, because the enabled check does not
    // look at it.
    var noteValue by remember { mutableStateOf("") }

    // The top bar's back action just calls onBack; this screen holds no state to clean up.
    Scaffold(
        topBar = {
            CompactTopAppBar(
                navigationIcon = { IconButton(onClick = onBack) { backIcon() } },
                title = { rechargeAgencyTitle() },
            )
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .padding(padding)
                    .padding(
                        top = 8.dp,
                        start = dimensionResource(R.dimen.size_space_16),
                        end = dimensionResource(R.dimen.size_space_16),
                        bottom = 8.dp
                    )
            ) {
                // Buttons row
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Both buttons take weight 1f, so after the fixed spacer the remaining row
                    // width is split equally between them.
                    // Charges the customer from the agency balance; an empty amount falls back to 0,
                    // which the enabled check never lets through.
                    Button(
                        onClick = { walletViewModel.chargeCustomer(customerValue, amountValue.toLongOrNull() ?: 0L, noteValue) },
                        modifier = Modifier.weight(1f),
                        enabled = !walletState.loading && customerValue.isNotBlank() && (amountValue.toLongOrNull() ?: 0L) > 0L,
                    ) {
                        // Button content runs in a RowScope, which is why the icon, spacer and
                        // text from this helper sit on one line.
                        rechargeCustomerAction()
                    }
                    Spacer(Modifier.width(dimensionResource(R.dimen.size_space_4)))
                    // The history button is never disabled and does not touch the view model; it
                    // only calls onOpenHistory.
                    Button(onClick = onOpenHistory, modifier = Modifier.weight(1f)) {
                        rechargeHistoryItem()
                    }
                }

                Spacer(Modifier.height(dimensionResource(R.dimen.size_space_16)))

                // Form fields
                if (walletState.isRechargeAgent) {
                    // agencyBalance fills the resource's format placeholder; users who are not
                    // recharge agents see no balance line at all.
                    Text(stringResource(R.string.agency_owner_balance, walletState.agencyBalance))
                }
                // A completed operation shows the localized message, a space and the id, so
                // operationId 42 reads as the message followed by " 42".
                walletState.operationId?.let { Text(stringResource(R.string.recharge_operation_completed) + " " + it) }
                // Only the presence of an error is shown, not its content, so every rejection
                // reads the same; if the state carries both an operationId and an error, both
                // lines appear.
                if (walletState.error != null) Text(stringResource(R.string.recharge_operation_rejected))
                // Each new value is cut to its first 256 characters, so a longer paste is
                // truncated rather than rejected.
                OutlinedTextField(value = customerValue, onValueChange = { customerValue = it.take(256) }, placeholder = {Text(stringResource(R.string.common_username))}, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(dimensionResource(R.dimen.size_space_12)))
                // Non-digits are dropped before the 9-character cap, so "12a3" becomes "123" and
                // pasting "1234567890" keeps "123456789". Nine digits stay far below
                // Long.MAX_VALUE, so parsing never overflows, and an input such as "000" parses to
                // 0, which keeps the charge button disabled.
                OutlinedTextField(value = amountValue, onValueChange = { amountValue = it.filter(Char::isDigit).take(9) }, placeholder = {rechargeAmountLabel()}, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(dimensionResource(R.dimen.size_space_12)))
                // The note is cut to its first 240 characters in the same way as the customer
                // field.
                OutlinedTextField(value = noteValue, onValueChange = { noteValue = it.take(240) }, placeholder = {rechargeNoteText()}, modifier = Modifier.fillMaxWidth())
            }
        }
    )
}
