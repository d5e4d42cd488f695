/*
 * Shows one section of the suggested-rooms admin history, chosen by section: audit entries,
 * monthly activity, a sales summary, or sales bookings for any other value. A single suspend
 * loader builds the section's request, sends it through the manager, and stores both the response
 * and the cursor list that produced it only when the call succeeds. A failed page change therefore
 * leaves the previous page on screen. Loads start from an effect keyed on section and month, and
 * from the page bar, the refresh button and the confirm dialog through a remembered scope.
 * Cancelling a booking or clearing the audit log sends its own request and then reloads from the
 * first page.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.AdminPageBar
import biz.selvitia.app.core.ui.components.rememberAdminDateFormatter
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import androidx.compose.material3.Button

/**
 * Entry point that renders the history content inside AccountBoundAdminContent with the same
 * manager.
 */
@Composable
fun SuggestedRoomsHistoryScreen(
    manager: XmppManager,
    section: String,
    onBack: () -> Unit,
) {
    AccountBoundAdminContent(manager) {
        SuggestedRoomsHistoryScreenContent(manager, section, onBack)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SuggestedRoomsHistoryScreenContent(
    manager: XmppManager,
    section: String,
    onBack: () -> Unit,
) {
    val scope = rememberAdminCoroutineScope()
    val dateFormatter = rememberAdminDateFormatter()
    // Keyed on section, so switching sections drops the previous section's response and paging.
    // The loading, error and dialog flags below are not keyed and carry over.
    val data = remember(section) { mutableStateOf<SuggestedRoomsIq?>(null) }
    // Stack of page cursors, where the last element is the cursor of the page on screen and the
    // initial one-element list is the first page. Its size is the page number shown in the page
    // bar. Moving forward appends nextCursor, so a one-element list on page 1 becomes a
    // two-element list on page 2.
    val cursors = remember(section) { mutableStateOf(listOf("")) }
    val isLoading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf(false) }
    val cancelRequestId = remember { mutableStateOf<String?>(null) }
    val showClearAuditConfirm = remember { mutableStateOf(false) }
    // Read in UTC once; it seeds the selected month and fixes currentMonth, the upper limit for
    // forward month navigation.
    val calendar = remember { Calendar.getInstance(TimeZone.getTimeZone("UTC")) }
    val year = remember { mutableIntStateOf(calendar.get(Calendar.YEAR)) }
    val month = remember { mutableIntStateOf(calendar.get(Calendar.MONTH) + 1) }
    // Zero-padded to a fixed width so that plain string comparison with currentMonth orders months
    // correctly, e.g. month 9 formats as 09 and sorts before 10.
    val monthValue = "%04d-%02d".format(Locale.ROOT, year.intValue, month.intValue)
    val currentMonth = remember {
        "%04d-%02d".format(Locale.ROOT, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
    }
    // Cursor for the following page, and an empty result disables the forward button. For audit,
    // beforeAudit is used only when moreAudit is set. The sales-summary section falls into the
    // sales branch but shows no page bar.
    val nextCursor = when (section) {
        "audit" -> data.value?.takeIf { it.moreAudit }?.beforeAudit?.toString().orEmpty()
        "monthly" -> data.value?.nextMonthly.orEmpty()
        else -> data.value?.nextSales.orEmpty()
    }

    val loadSection: suspend (List<String>) -> Unit = { loadedCursors ->
        if (!isLoading.value) {
            isLoading.value = true
            error.value = false
            try {
                // The connection and its bare JID are captured before the request so the check
                // after it can compare against them.
                val account = manager.connection
                val accountUser = account?.user?.asBareJid()?.toString()
                // Each paged request reads the last cursor. For audit, a cursor that does not
                // parse as a Long is passed as null.
                val request = when (section) {
                    "audit" -> SuggestedRoomsIq.audit(loadedCursors.last().toLongOrNull())
                    "sales-summary" -> SuggestedRoomsIq.salesSummary()
                    "monthly" -> SuggestedRoomsIq.monthly(loadedCursors.last(), monthValue)
                    else -> SuggestedRoomsIq.sales(loadedCursors.last())
                }
                // A failing check throws IllegalStateException, which lands in the generic catch
                // below. Besides testing the account, it also rejects a response without
                // historyPaged for every section except sales-summary.
                val result = manager.suggestedRoomsRequest(request)
                // The response is discarded if the account changed while the request was running.
                check(manager.connection === account &&
                    manager.connection?.user?.asBareJid()?.toString() == accountUser &&
                    (section == "sales-summary" || result.historyPaged))
                // Data and cursors are updated together, after the check passes, so the page
                // number matches the rows shown.
                data.value = result
                cursors.value = loadedCursors
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error.value = true
            } finally {
                // Runs on success, failure and cancellation alike, so the guard above is released
                // for the next load.
                isLoading.value = false
            }
        }
    }
    // Restarts whenever the section or month changes. Data and cursors are cleared first so rows
    // and pages from the previous month are not used, and the load starts again from the first page.
    LaunchedEffect(section, monthValue) {
        data.value = null
        cursors.value = listOf("")
        loadSection(listOf(""))
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        stringResource(
                            when (section) {
                                "audit" -> R.string.suggested_audit_title
                                "monthly" -> R.string.admin_monthly_activity
                                "sales-summary" -> R.string.admin_sales_summary
                                else -> R.string.suggestion_sales_title
                            }
                        )
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.nav_back))
                    }
                },
            )
        },
        bottomBar = {
            if (section != "sales-summary") AdminPageBar(
                cursors.value.size,
                cursors.value.size > 1,
                nextCursor.isNotEmpty(),
                isLoading.value,
                {
                    // Previous page drops the top cursor and loads with the one beneath it. For
                    // example, from three cursors on page 3 it loads with the second cursor and
                    // shows page 2. The stored list is shortened only once that load succeeds.
                    scope.launch { loadSection(cursors.value.dropLast(1)) }
                },
                { scope.launch { loadSection(cursors.value + nextCursor) } },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (section == "monthly") {
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Stepping back from January wraps to December of the previous year. The
                        // button is disabled at January 1970.
                        Button(
                            onClick = { if (month.intValue == 1) { month.intValue = 12; year.intValue-- } else month.intValue-- },
                            enabled = !isLoading.value && (year.intValue > 1970 || month.intValue > 1)
                        ) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null) }
                        Text(monthValue)
                        // Stepping forward from December wraps to January of the next year, and
                        // the button is disabled once the selected month reaches currentMonth.
                        // Either change alters monthValue and so restarts the load effect.
                        Button(
                            onClick = { if (month.intValue == 12) { month.intValue = 1; year.intValue++ } else month.intValue++ },
                            enabled = !isLoading.value && monthValue < currentMonth
                        ) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) }
                    }
                }
            }
            if (section != "sales-summary") item {
                Text(stringResource(R.string.suggested_history_hint))
            }
            item {
                // Refresh reloads the current page with the unchanged cursor list.
                Button(
                    onClick = { scope.launch { loadSection(cursors.value) } },
                    enabled = !isLoading.value
                ) { Icon(Icons.Filled.Refresh, contentDescription = null) }
            }
            if (isLoading.value) item {
                CircularProgressIndicator()
            }
            if (error.value) item {
                Text(stringResource(R.string.admin_load_failed))
            }
            // Shown when no load is running, the last load did not fail, and every list is empty
            // or nothing has been loaded yet.
            if (!isLoading.value && !error.value &&
                data.value?.audit.isNullOrEmpty() &&
                data.value?.bookings.isNullOrEmpty() &&
                data.value?.monthly.isNullOrEmpty() &&
                data.value?.salesMonths.isNullOrEmpty()
            ) item {
                Text(stringResource(R.string.admin_no_records))
            }
            // The key joins month, actor, action and kind, so rows of the same month stay distinct
            // when those fields differ.
            items(data.value?.monthly.orEmpty(), key = { "${it.month}|${it.actor}|${it.action}|${it.kind}" }) { item ->
                SummaryListItem(
                    overline = item.month,
                    headline = stringResource(R.string.suggested_month_summary, item.count, item.roomCreated),
                )
            }
            items(data.value?.salesMonths.orEmpty(), key = { it.month }) { item ->
                SalesMonthCard(item)
            }
            items(data.value?.audit.orEmpty(), key = { it.id }) { item ->
                SuggestionAuditCard(item, dateFormatter)
            }
            items(data.value?.bookings.orEmpty(), key = { it.requestId }) { booking ->
                SuggestionBookingCard(
                    booking = booking,
                    dateFormatter = dateFormatter,
                    actions = {
                        if (ChannelSuggestionStatus.from(booking.status).allowedTransitions().isNotEmpty()) {
                            // Offered only for bookings whose status still has allowed
                            // transitions. It just records the request id, which opens the confirm
                            // dialog below.
                            TextButton(
                                onClick = { cancelRequestId.value = booking.requestId.toString() },
                                enabled = !isLoading.value,
                            ) { Text(stringResource(R.string.suggestion_cancel)) }
                        }
                    },
                )
            }
            if (section == "audit") item {
                // Enabled only once a response has been loaded; it opens the shared confirm dialog
                // in clear-audit mode.
                Button(
                    onClick = { showClearAuditConfirm.value = true },
                    enabled = !isLoading.value && data.value != null
                ) { Text(stringResource(R.string.suggested_clear_audit)) }
            }
        }
    }
    // One dialog serves both actions. When both flags are set, clear-audit mode wins in the
    // request, the title and the text.
    if (cancelRequestId.value != null || showClearAuditConfirm.value) AlertDialog(
        onDismissRequest = { showClearAuditConfirm.value = false; cancelRequestId.value = null },
        confirmButton = {
            Button(
                onClick = {
                    val request = if (showClearAuditConfirm.value) SuggestedRoomsIq.clearAudit()
                    else SuggestedRoomsIq.cancel(cancelRequestId.value!!)
                    showClearAuditConfirm.value = false
                    cancelRequestId.value = null
                    scope.launch {
                        // The request was built before both flags were cleared, because cancel
                        // reads the request id that clearing sets to null. Closing the dialog
                        // first means it does not wait for the network.
                        try {
                            manager.suggestedRoomsRequest(request)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            // On failure the error text is shown and no reload follows.
                            error.value = true
                            return@launch
                        }
                        // After a successful action the section reloads from the first page with a
                        // fresh cursor list. If another load is still running, the guard in
                        // loadSection skips this call.
                        loadSection(listOf(""))
                    }
                },
                enabled = !isLoading.value,
            ) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = {
            Button(
                onClick = { showClearAuditConfirm.value = false; cancelRequestId.value = null }
            ) { Text(stringResource(android.R.string.cancel)) }
        },
        title = {
            Text(stringResource(if (showClearAuditConfirm.value) R.string.suggested_clear_audit else R.string.suggestion_cancel))
        },
        text = {
            Text(stringResource(if (showClearAuditConfirm.value) R.string.suggested_clear_confirm else R.string.suggestion_cancel_explanation))
        },
    )
}
