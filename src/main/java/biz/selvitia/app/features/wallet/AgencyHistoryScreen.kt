/*
 * Renders a paged agency history screen whose section string ("audit", "summary" or anything else)
 * picks the title, the paging bar and the filter chips. AgencyHistoryScreen collects the view
 * model's state, calls open when agent or section changes, and passes state and view-model
 * callbacks to AgencyHistoryContent. AgencyHistoryContent draws state in one LazyColumn: a header,
 * controls, status rows, then accounts, operations and audit entries. Those entries go through the
 * overloaded RenderCardContent functions, which share one date formatter.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.AdminPageBar
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.ui.components.rememberAdminDateFormatter
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import biz.selvitia.app.core.util.xmpp.AgencyAccount
import biz.selvitia.app.core.util.xmpp.AgencyAudit
import biz.selvitia.app.core.util.xmpp.AgencyOperation
import java.text.DateFormat
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LinearProgressIndicator

/**
 * Stateless: it only reads state and reports taps through callbacks. Any section other than
 * "audit" or "summary" gets the recharge history title. All three lists are drawn whatever the
 * section, so the state decides which ones appear.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AgencyHistoryContent(
    state: AgencyHistoryState,
    agent: String,
    section: String,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onFilter: (String) -> Unit = {},
) {
    // One formatter is remembered here and passed to every operation and audit card, so rows do
    // not each build their own.
    val dateFormat = rememberAdminDateFormatter()
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = {
                    Text(
                        text = stringResource(
                            when (section) {
                                "audit" -> R.string.agency_audit_title
                                "summary" -> R.string.admin_agency_summary
                                else -> R.string.recharge_history_title
                            },
                        ),
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        backNavigationIcon()
                    }
                },
            )
        },
        bottomBar = {
            if (section != "summary") {
                // The page number is the count of stored cursors, e.g. one cursor shows page 1
                // with Previous off, and three cursors show page 3 with Previous on. Next is
                // offered only while state.next is non-empty.
                AdminPageBar(
                    page = state.cursors.size,
                    hasPrevious = state.cursors.size > 1,
                    hasNext = state.next.isNotEmpty(),
                    isLoading = state.loading,
                    onPrevious = onPrevious,
                    onNext = onNext,
                )
            }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Only the part before '@' is shown, e.g. "ana@host" gives "ana". A blank agent leaves
            // the line out.
            if (agent.isNotBlank()) {
                item { Text(stringResource(R.string.agency_history_for, agent.substringBefore('@'))) }
            }
            if (section == "operations") {
                item {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // An empty value selects all operations. A chip is marked when
                        // state.filter equals its value exactly. Chips are disabled while loading,
                        // so no filter can be picked during a load.
                        listOf(
                            "" to R.string.recharge_filter_all,
                            "agency_funding" to R.string.recharge_filter_received,
                            "customer_recharge" to R.string.recharge_filter_sent,
                        ).forEach { (value, label) ->
                            FilterChip(
                                selected = state.filter == value,
                                onClick = { onFilter(value) },
                                label = { Text(stringResource(label)) },
                                enabled = !state.loading,
                            )
                        }
                    }
                }
            }
            // The page hint shows in exactly the sections that show the paging bar.
            if (section != "summary") {
                item { Column { rrPageHintText() } }
            }
            item {
                Button(onClick = onRefresh, enabled = !state.loading) {
                    walletHistoryRetryText()
                }
            }
            // Loading and error are checked separately, so the progress bar and the error text can
            // both show at once.
            if (state.loading) item { Column { fillWidthSpacer() } }
            if (state.error) item { Column { agencyManagementErrorText() } }
            // The empty message needs all three lists to be empty. It is hidden during a load or
            // after an error, so it never shows in place of those states.
            if (!state.loading && !state.error && state.operations.isEmpty() && state.audit.isEmpty() && state.accounts.isEmpty()) {
                item { Column { emptyRechargeHistory() } }
            }
            // Accounts are keyed by agent, and operations and audit entries by id. Compose needs
            // every key in one LazyColumn to be distinct across all three lists.
            items(state.accounts.size, key = { state.accounts[it].agent }) { index ->
                RenderCardContent(
                    account = state.accounts[index],
                )
            }
            items(state.operations.size, key = { state.operations[it].id }) { index ->
                RenderCardContent(
                    operation = state.operations[index],
                    dateFormat = dateFormat,
                )
            }
            items(state.audit.size, key = { state.audit[it].id }) { index ->
                RenderCardContent(
                    entry = state.audit[index],
                    dateFormat = dateFormat,
                )
            }
        }
    }
}

/**
 * Binds the view model to AgencyHistoryContent. Refresh, paging and filter are passed as method
 * references to the model.
 */
@Composable
fun AgencyHistoryScreen(
    model: AgencyHistoryViewModel,
    agent: String,
    section: String,
    onBack: () -> Unit,
) {
    val state by model.state.collectAsState()
    // The effect restarts only when agent or section changes, not on every recomposition. So open
    // runs once per screen target.
    LaunchedEffect(agent, section) { model.open(agent, section) }
    AgencyHistoryContent(
        state = state,
        agent = agent,
        section = section,
        onBack = onBack,
        onRefresh = model::refresh,
        onPrevious = model::previous,
        onNext = model::next,
        onFilter = model::filter,
    )
}

@Composable
internal fun ColumnScope.emptyRechargeHistory() {
    Text(stringResource(id = R.string.recharge_history_empty))
}

@Composable
internal fun backNavigationIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back_cd))
}

@Composable
internal fun ColumnScope.agencyManagementErrorText() {
    Text(
        stringResource(R.string.agency_management_error),
        color = MaterialTheme.colorScheme.error
    )
}

@Composable
internal fun RowScope.walletHistoryRetryText() {
    Text(stringResource(id = R.string.wallet_history_retry))
}

/**
 * Draws an indeterminate progress bar across the full width. It is used as the loading row of the
 * history list.
 */
@Composable
internal fun ColumnScope.fillWidthSpacer() {
    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
}

@Composable
internal fun ColumnScope.rrPageHintText() {
    Text(stringResource(R.string.rr_page_hint))
}

/** One agency account of the summary section. */
@Composable
private fun RenderCardContent(account: AgencyAccount) {
    Card(Modifier.fillMaxWidth()) { AgencyAccountHeader(account).Content() }
}

/** One funding or customer operation. */
@Composable
private fun RenderCardContent(operation: AgencyOperation, dateFormat: DateFormat) {
    Card(Modifier.fillMaxWidth()) { AgencyOperationItem(operation, dateFormat).Content() }
}

/** One audit entry: the action with its actor and date below. */
@Composable
private fun RenderCardContent(entry: AgencyAudit, dateFormat: DateFormat) {
    // Audit entries are plain list items without a card, with the action as the headline and actor
    // and date as supporting text.
    ListItem(
        headlineContent = { AgencyAuditAction(entry).Content() },
        supportingContent = { AgencyAuditDetails(entry, dateFormat).Content() },
    )
}
