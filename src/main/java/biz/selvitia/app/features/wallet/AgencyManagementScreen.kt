/*
 * Composable screen for agency administration: it asks for confirmation before activating or
 * suspending an agent, funds an agent's account, and lists the agency accounts one page at a time.
 * The agency list, its paging and activation changes come from AgencyManagementViewModel, while
 * funding, owner status and the owner balance come from WalletViewModel. Both view models are
 * refreshed when the screen first appears. A single username state feeds both input cards, and it
 * is also handed to each account row together with the pending-confirmation state. A pending
 * confirmation opens a dialog, and a new wallet operation id clears the amount and note and
 * reloads the list.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.AdminPageBar
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle

/**
 * onManageOperations takes two strings. The header button passes an empty first argument and
 * "operations" as the second, and each account row receives the same callback.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun AgencyManagementScreen(
    viewModel: AgencyManagementViewModel,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    onManageOperations: (String, String) -> Unit,
) {
    val state by viewModel.state.collectAsState()
    val walletState by walletViewModel.state.collectAsState()
    // The holder is kept, not only its delegate, because it is passed to AgencyAccountItem. Both
    // username fields read and write this one value, so text typed into either card shows in the
    // other.
    val agentState = remember { mutableStateOf("") }
    var agentValue by agentState
    var amountValue by remember { mutableStateOf("") }
    var noteValue by remember { mutableStateOf("") }
    // Holds the agent name and the requested active flag. Any non-null value shows the dialog, and
    // setting it back to null hides the dialog.
    val pendingChangeState = remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    var pendingChange by pendingChangeState
    val snackbar = remember { SnackbarHostState() }
    // Resolved during composition because stringResource is composable and cannot be called from
    // inside the effect's coroutine.
    val completed = stringResource(R.string.recharge_operation_completed)
    // The Unit key runs this once when the screen enters composition, not on each recomposition.
    LaunchedEffect(Unit) {
        walletViewModel.refresh()
        viewModel.refresh()
    }
    // Runs each time the wallet reports a new operation id. Amount and note are cleared before the
    // suspending snackbar call, but the username is kept so the same agent can be funded again.
    // The agency list is refreshed before the snackbar is shown, because showSnackbar suspends until
    // the snackbar is dismissed or times out. The notice is consumed after it: consuming changes this
    // effect's key, which would cancel the snackbar.
    LaunchedEffect(walletState.operationId) {
        walletState.operationId?.let { operationId ->
            amountValue = ""
            noteValue = ""
            viewModel.refresh()
            snackbar.showSnackbar(completed + " " + operationId)
            walletViewModel.consumeOperationNotice()
        }
    }
    // For ("bob", true) the dialog shows the activate title and confirming calls change("bob",
    // true). Cancel and outside taps only clear the pending pair, so no change is made.
    pendingChange?.let { (agent, active) ->
        AlertDialog(
            onDismissRequest = { pendingChange = null },
            title = {
                Text(stringResource(if (active) R.string.agency_activate else R.string.agency_suspend))
            },
            text = {
                Text(stringResource(R.string.agency_change_confirm, agent))
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.change(agent, active)
                        pendingChange = null
                    },
                ) {
                    Text(stringResource(R.string.common_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingChange = null }) {
                    Text(stringResource(R.string.common_cancel))
                }
            },
        )
    }
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = {
                    Text(
                        stringResource(R.string.agency_management_title),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, null)
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
        bottomBar = {
            AdminPageBar(
                page = state.page,
                hasPrevious = state.page > 1,
                hasNext = state.nextCursor.isNotEmpty(),
                isLoading = state.loading,
                onPrevious = viewModel::previous,
                onNext = viewModel::next,
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The header entries share one list item so they scroll as a block ahead of the cards.
            item {
                TextButton(onClick = { onManageOperations("", "operations") }) {
                    Text(stringResource(R.string.recharge_operations_title), maxLines = 2)
                }
                Text(
                    stringResource(R.string.agency_management_intro),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The agency error and the wallet rejection are checked separately, so both
                // messages can appear together.
                if (state.error) {
                    Text(
                        stringResource(R.string.agency_management_error),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                if (walletState.error != null) {
                    Text(
                        stringResource(R.string.recharge_operation_rejected),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Only the agency list's loading flag drives this bar. Wallet loading only
                // disables the funding button.
                if (state.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            item {
                Card(Modifier.fillMaxWidth()) {
                    Column(
                        Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Text(
                            stringResource(R.string.agency_add_title),
                            fontWeight = FontWeight.Bold,
                        )
                        OutlinedTextField(
                            value = agentValue,
                            onValueChange = { agentValue = it.take(256) },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.common_username)) },
                            singleLine = true,
                        )
                        // This button always requests activation (true) for the trimmed name. It
                        // is disabled for a blank name, while loading, or when the part before '@'
                        // is "owner". For example, " owner@x " trims to "owner@x", substringBefore
                        // gives "owner", and the button is disabled. Plain "owner" has no '@', so
                        // the whole string is compared and it is disabled as well.
                        Button(
                            onClick = { pendingChange = agentValue.trim() to true },
                            enabled = agentValue.isNotBlank() &&
                                agentValue.trim().substringBefore('@') != "owner" &&
                                !state.loading,
                        ) {
                            Text(stringResource(R.string.agency_add_submit))
                        }
                    }
                }
            }
            item {
                Card(Modifier.fillMaxWidth()) {
                    Column(
                        Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Text(
                            text = stringResource(R.string.fund_agency_title),
                            fontWeight = FontWeight.Bold,
                        )
                        // The owner chip fills in exactly "owner". Funding accepts that name, but
                        // the add button above refuses it.
                        if (walletState.isOwner) {
                            AssistChip(
                                onClick = { agentValue = "owner" },
                                label = { Text(stringResource(R.string.agency_select_owner)) },
                            )
                            Text(
                                text = stringResource(
                                    R.string.agency_owner_balance,
                                    walletState.agencyBalance,
                                ),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        OutlinedTextField(
                            value = agentValue,
                            onValueChange = { agentValue = it.take(256) },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.common_username)) },
                            singleLine = true,
                        )
                        Text(
                            text = stringResource(R.string.agency_account_hint),
                            style = MaterialTheme.typography.bodySmall,
                        )
                        OutlinedTextField(
                            value = amountValue,
                            onValueChange = { amount -> amountValue = amount.filter(Char::isDigit).take(9) },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.common_amount)) },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        )
                        OutlinedTextField(
                            value = noteValue,
                            onValueChange = { noteValue = it.take(240) },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.fund_agency_note)) },
                        )
                        // The name is passed as typed, without the trim the add button applies. A
                        // failed parse falls back to 0, but the enabled rule already blocks that
                        // case.
                        Button(
                            onClick = {
                                walletViewModel.fundAgency(
                                    agentValue,
                                    amountValue.toLongOrNull() ?: 0L,
                                    noteValue,
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !walletState.loading &&
                                agentValue.isNotBlank() &&
                                (amountValue.toLongOrNull() ?: 0L) > 0L,
                        ) {
                            Text(
                                text = stringResource(R.string.common_continue),
                                modifier = Modifier.padding(vertical = 4.dp),
                            )
                        }
                    }
                }
            }
            item {
                Text(
                    stringResource(R.string.agency_accounts_title),
                    fontWeight = FontWeight.Bold,
                )
            }
            // Rows are keyed by agent name, so agents must be unique within a page. Compose's lazy
            // list rejects duplicate keys.
            items(
                state.accounts,
                key = { it.agent },
            ) { account ->
                // Status, balance, funding, the operations, summary and audit histories and the
                // activate or suspend confirmation of each agency.
                Card(Modifier.fillMaxWidth()) {
                    // The row gets the same state holders this screen reads, so any writes it
                    // makes reach the username fields and the confirmation dialog above. The value
                    // AgencyAccountItem returns is then invoked.
                    AgencyAccountItem(account, onManageOperations, agentState, pendingChangeState)()
                }
            }
        }
    }
}
