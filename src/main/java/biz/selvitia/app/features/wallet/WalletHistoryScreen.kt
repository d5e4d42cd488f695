/*
 * Shows the wallet balance and transaction list from a WalletViewModel that this screen obtains
 * itself through hiltViewModel instead of taking one as a parameter. It refreshes on entry and
 * again whenever the authenticated JID changes. While loading it shows a progress bar, then the
 * balance, any error with a retry, and one card per transaction.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

/** The wallet's transactions, newest as the server sends them, with the balance on top. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletHistoryScreen(
    xmppManager: XmppManager,
    onBack: () -> Unit,
) {
    // hiltViewModel scopes this instance to the current navigation back stack entry, or to the
    // nearest ViewModelStoreOwner.
    val viewModel: WalletViewModel = hiltViewModel()
    val ui by viewModel.state.collectAsState()
    val user by xmppManager.authenticatedUserJid.collectAsState()
    // Reloads when another account signs in.
    LaunchedEffect(viewModel, user) { viewModel.refresh() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.wallet_history_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd))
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
            // The progress bar is added on top of the list, not in place of it, so the balance and
            // transactions stay visible while loading.
            if (ui.loading) {
                item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            }
            item {
                Text(stringResource(R.string.wallet_balance_value, ui.balance), style = MaterialTheme.typography.headlineSmall)
            }
            ui.error?.let { error ->
                item {
                    // walletErrorText maps the error to text, and the retry calls the same refresh
                    // as the effect above.
                    Text(stringResource(walletErrorText(error)), color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = viewModel::refresh) { Text(stringResource(R.string.wallet_history_retry)) }
                }
            }
            // Keys must be unique transaction ids, since LazyColumn throws on duplicate keys.
            // Stable keys also keep each card matched to its transaction when the list changes.
            items(ui.transactions, key = { it.id }) { transaction ->
                WalletTransactionCard(transaction)
            }
        }
    }
}
