/*
 * Renders the wallet from WalletViewModel state and runs a confirm-then-buy flow for products. A
 * product put into pendingPurchase opens a dialog, and confirming buys one period through
 * purchaseService. Room products go through purchaseRoomPin instead and first need a room name
 * that checkRoom reports as OWNED. When the view model flags purchaseDone, a snackbar is shown and
 * the flag is consumed. roomCheckText and walletErrorText turn the room-check status and wallet
 * errors into string resource ids.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.WalletProduct

/**
 * The wallet: balance and the products sold for coins. With [plansOnly] it is the service plans
 * screen, which shows only the products.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletScreen(
    viewModel: WalletViewModel,
    onBack: () -> Unit,
    onOpenSubscriptions: () -> Unit,
    plansOnly: Boolean = false,
    onOpenHistory: () -> Unit = {},
) {
    val state = viewModel.state.collectAsState()
    // A non-null product opens the confirmation dialog. The holder is handed to WalletProductItem
    // below, and every way out of the dialog sets it back to null.
    val pendingPurchase = remember { mutableStateOf<WalletProduct?>(null) }
    // Nothing clears roomName when the dialog closes, so a name typed earlier is still there the
    // next time a room plan is opened.
    val roomName = remember { mutableStateOf("") }
    val snackbarHostState = remember { SnackbarHostState() }
    // This is resolved during composition because stringResource is composable and cannot be
    // called inside the effect's coroutine.
    val purchaseSuccess = stringResource(R.string.wallet_purchase_success)
    LaunchedEffect(viewModel) { viewModel.refresh() }
    val ui = state.value
    // showSnackbar suspends until the snackbar is dismissed or times out, so consumePurchaseNotice
    // runs only afterwards. If the flag then changes, the restarted effect does nothing because of
    // the if.
    LaunchedEffect(ui.purchaseDone) {
        if (ui.purchaseDone) {
            snackbarHostState.showSnackbar(purchaseSuccess)
            viewModel.consumePurchaseNotice()
        }
    }
    // The product chosen on a card is bought for one period only after this confirmation.
    pendingPurchase.value?.let { product ->
        AlertDialog(
            onDismissRequest = { pendingPurchase.value = null },
            title = { Text(stringResource(R.string.service_subscribe)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.wallet_coin_price, product.price))
                    // A room plan is bought for a room the buyer owns: the name is checked with the
                    // server before the purchase can be confirmed.
                    if (product.kind == "room") {
                        // Each keystroke starts a new check, so ui.roomCheck follows the latest
                        // text. For example, typing three letters calls checkRoom three times.
                        OutlinedTextField(
                            value = roomName.value,
                            onValueChange = { roomName.value = it; viewModel.checkRoom(it) },
                            label = { Text(stringResource(R.string.commerce_kind_room)) },
                            singleLine = true,
                        )
                        // Confirm stays disabled for room products until this status is OWNED. Any
                        // edit calls checkRoom again, and confirm then follows whatever status
                        // that check yields.
                        roomCheckText(ui.roomCheck)?.let { Text(stringResource(it)) }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (product.kind == "room") viewModel.purchaseRoomPin(roomName.value, product, 1) else viewModel.purchaseService(product, 1)
                        pendingPurchase.value = null
                    },
                    enabled = product.kind != "room" || ui.roomCheck == RoomCheckStatus.OWNED,
                ) {
                    Text(stringResource(R.string.confirm))
                }
            },
            dismissButton = { TextButton(onClick = { pendingPurchase.value = null }) { Text(stringResource(R.string.cancel)) } },
        )
    }
    // With plansOnly the title changes and the history action and the balance are hidden, while
    // the subscriptions action stays.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (plansOnly) R.string.room_subscription_plans else R.string.wallet_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd))
                    }
                },
                actions = {
                    TextButton(onClick = onOpenSubscriptions) { Text(stringResource(R.string.my_subscriptions)) }
                    if (!plansOnly) {
                        TextButton(onClick = onOpenHistory) { Text(stringResource(R.string.wallet_history_title)) }
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (ui.loading) {
                item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            }
            if (!plansOnly) {
                item {
                    Text(stringResource(R.string.wallet_balance_value, ui.balance), style = MaterialTheme.typography.headlineSmall)
                }
            }
            ui.error?.let { error ->
                item {
                    Text(stringResource(walletErrorText(error)), color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = viewModel::refresh) { Text(stringResource(R.string.retry)) }
                }
            }
            // WalletProductItem receives the State and the pendingPurchase holder rather than
            // plain values, so product rows read the current state and can open the dialog.
            items(ui.products.size, itemContent = WalletProductItem(ui.products, state, pendingPurchase, viewModel))
        }
    }
}

/** The line shown under the room name while a room plan is bought; null before anything is typed. */
internal fun roomCheckText(status: RoomCheckStatus): Int? = when (status) {
    // EMPTY returns null, so no line is shown under an untouched room field.
    RoomCheckStatus.EMPTY -> null
    RoomCheckStatus.CHECKING -> R.string.wallet_room_check_checking
    RoomCheckStatus.INVALID -> R.string.wallet_room_check_invalid
    RoomCheckStatus.OWNED -> R.string.wallet_room_check_owned
    // NOT_OWNER and MISSING reuse the wallet error texts, so a failed check reads the same as the
    // matching failed purchase.
    RoomCheckStatus.NOT_OWNER -> R.string.wallet_error_not_primary_owner
    RoomCheckStatus.MISSING -> R.string.wallet_error_room_not_found
    // Statuses not listed here, DISCONNECTED among them, share the generic unavailable text.
    RoomCheckStatus.SERVER_UPDATE_REQUIRED -> R.string.wallet_room_check_update
    else -> R.string.wallet_room_check_unavailable
}

/** The message shown for a wallet error. */
internal fun walletErrorText(error: WalletError): Int = when (error) {
    // Any WalletError not listed here falls to the generic unavailable text.
    WalletError.DISCONNECTED -> R.string.wallet_error_disconnected
    WalletError.INSUFFICIENT_BALANCE -> R.string.wallet_error_insufficient_balance
    WalletError.NOT_PRIMARY_OWNER -> R.string.wallet_error_not_primary_owner
    WalletError.ROOM_NOT_FOUND -> R.string.wallet_error_room_not_found
    else -> R.string.wallet_error_unavailable
}
