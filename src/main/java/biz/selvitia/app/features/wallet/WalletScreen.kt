package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Scaffold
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
    val pendingPurchase = remember { mutableStateOf<WalletProduct?>(null) }
    LaunchedEffect(viewModel) { viewModel.refresh() }
    val ui = state.value
    // The product chosen on a card is bought for one period only after this confirmation.
    pendingPurchase.value?.let { product ->
        AlertDialog(
            onDismissRequest = { pendingPurchase.value = null },
            title = { Text(stringResource(R.string.service_subscribe)) },
            text = { Text(stringResource(R.string.wallet_coin_price, product.price)) },
            confirmButton = {
                TextButton(onClick = { viewModel.purchaseService(product, 1); pendingPurchase.value = null }) {
                    Text(stringResource(R.string.confirm))
                }
            },
            dismissButton = { TextButton(onClick = { pendingPurchase.value = null }) { Text(stringResource(R.string.cancel)) } },
        )
    }
    Scaffold(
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
            items(ui.products.size, itemContent = WalletProductItem(ui.products, state, pendingPurchase, viewModel))
        }
    }
}

/** The message shown for a wallet error. */
internal fun walletErrorText(error: WalletError): Int = when (error) {
    WalletError.DISCONNECTED -> R.string.wallet_error_disconnected
    WalletError.INSUFFICIENT_BALANCE -> R.string.wallet_error_insufficient_balance
    else -> R.string.wallet_error_unavailable
}
