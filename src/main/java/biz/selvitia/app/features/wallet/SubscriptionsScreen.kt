/*
 * Lists the signed-in account's room subscriptions from WalletViewModel state and refreshes them
 * whenever the view model or the signed-in JID changes. The subscriptions are split by their
 * status string into an active and an inactive section, and an item builder from
 * MySubscriptionItem draws each section. Card-game subscriptions come last. They report how many
 * they loaded per game through a callback into cardGameCounts, which the empty notice also reads.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.font.FontWeight
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.cardgames.CardGame
import biz.selvitia.app.features.cardgames.CardGameSubscriptions

/**
 * The account's room subscriptions, active ones first. Supporters also get the way to their room
 * support earnings.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionsScreen(
    vm: WalletViewModel,
    xmppManager: XmppManager,
    onBack: () -> Unit,
    onOpenEarnings: () -> Unit,
) {
    // The State itself, not just its value, is kept because it is handed to MySubscriptionItem for
    // each section.
    val state = vm.state.collectAsState()
    val user by xmppManager.authenticatedUserJid.collectAsState()
    LaunchedEffect(vm, user) { vm.refresh() }
    val ui = state.value
    // Only the exact string "active" counts as active, and any other status, for example
    // "cancelled", lands in the inactive section.
    val active = ui.subscriptions.filter { it.status == "active" }
    val inactive = ui.subscriptions.filter { it.status != "active" }
    // The card-game subscriptions each game's section has loaded (CardGameSubscriptions tells them).
    val cardGameCounts = remember(user) { mutableStateMapOf<CardGame, Int>() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.subscriptions_title)) },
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
            if (ui.isSupporter) {
                item {
                    TextButton(onClick = onOpenEarnings) { Text(stringResource(R.string.room_support_earnings)) }
                }
            }
            if (ui.loading) {
                item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            }
            // The retry button calls the same refresh as the launch effect above.
            ui.error?.let { error ->
                item {
                    Text(stringResource(walletErrorText(error)), color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = vm::refresh) { Text(stringResource(R.string.retry)) }
                }
            }
            // The notice needs both sources empty and no load running. With no wallet
            // subscriptions and one game reporting 2, the sum is 2 and the notice stays hidden.
            // cardGameCounts is remembered per user, so counts from a previous account are dropped
            // when the JID changes.
            if (ui.subscriptions.isEmpty() && cardGameCounts.values.sum() == 0 && !ui.loading) {
                item { Text(stringResource(R.string.no_subscriptions)) }
            }
            if (active.isNotEmpty()) {
                item { Text(stringResource(R.string.active_subscriptions), fontWeight = FontWeight.Bold) }
                // The builder is created once per section and called with the lazy item scope and
                // the row index into active.
                val activeItem = MySubscriptionItem(active, state, vm)
                items(active.size) { index -> activeItem(this, index) }
            }
            if (inactive.isNotEmpty()) {
                item { Text(stringResource(R.string.inactive_subscriptions), fontWeight = FontWeight.Bold) }
                val inactiveItem = MySubscriptionItem(inactive, state, vm)
                items(inactive.size) { index -> inactiveItem(this, index) }
            }
            // Each report overwrites that game's entry, so the sum holds the latest count per game
            // rather than a running total.
            item { CardGameSubscriptions(xmppManager) { game, count -> cardGameCounts[game] = count } }
        }
    }
}
