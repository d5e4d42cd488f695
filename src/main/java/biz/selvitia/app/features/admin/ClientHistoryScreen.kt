/*
 * Shows an admin view of one client account's connection history, split into sessions,
 * installations and applications tabs. ClientHistoryScreen holds all screen state, keyed on the
 * account so a new account starts empty, and its local load function sends one admin request per
 * tab and writes the reply into that tab's state. The card composables below each render one row
 * of a reply. Only the sessions tab pages, by sending back the cursor from the previous reply, and
 * a busy flag makes load ignore calls while a request is in flight.
 */
package biz.selvitia.app.features.admin

import android.text.format.DateFormat
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AdminApplicationHistory
import biz.selvitia.app.core.util.xmpp.AdminClientHistoryEntry
import biz.selvitia.app.core.util.xmpp.AdminClientLiveSummary
import biz.selvitia.app.core.util.xmpp.AdminInstallationVersion
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.IQ
import java.util.Date

/**
 * Each state holder below is remembered per account, so changing account discards every list, the
 * cursor, the error and the selected tab, and the LaunchedEffect reloads from scratch.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClientHistoryScreen(manager: XmppManager, account: String?, onBack: () -> Unit) {
    val scope = rememberAdminCoroutineScope()
    val request = rememberSessionAdminRequest(manager)
    // Null means this tab has not loaded yet, which differs from an empty list: only an empty list
    // shows the "empty" text.
    val entries = remember(account) { mutableStateOf<List<AdminClientHistoryEntry>?>(null) }
    val applications =
        remember(account) { mutableStateOf<List<AdminApplicationHistory>?>(null) }
    val installationVersions =
        remember(account) { mutableStateOf<List<AdminInstallationVersion>?>(null) }
    val liveSummary = remember(account) { mutableStateOf<AdminClientLiveSummary?>(null) }
    val tab = remember(account) { mutableStateOf(ClientHistoryTab.Sessions) }
    // Paging cursor from the last sessions reply; a blank value hides the load-more button.
    val next = remember(account) { mutableStateOf("") }
    val busy = remember(account) { mutableStateOf(false) }
    // Holds a string resource id rather than text, so the message is resolved at composition in
    // the current locale.
    val error = remember(account) { mutableStateOf<Int?>(null) }

    // Requests the operation of the given tab; more = true appends the next sessions page using
    // the stored cursor instead of replacing the list.
    fun load(more: Boolean, destination: ClientHistoryTab = tab.value) {
        // Calls made while a request is in flight are dropped, not queued; the refresh, load-more
        // and tab buttons are disabled while busy so the user cannot trigger them.
        if (busy.value) return
        busy.value = true
        error.value = null
        scope.launch {
            try {
                val iq = request(
                    destination.operation,
                    IQ.Type.get,
                    buildMap {
                        // With a null account no "user" parameter is sent.
                        account?.let { put("user", it) }
                        // The cursor is sent only when paging, so a refresh always starts from the
                        // first page.
                        if (more) put("cursor", next.value)
                    },
                    emptyMap(),
                )
                // A server error code maps to a resource id and ends the load; the finally block
                // still clears busy after this early return.
                iq.errorCode?.let { error.value = nativeAdminError(it); return@launch }
                // Installations and applications are fetched whole: they neither use nor update
                // the cursor.
                if (destination == ClientHistoryTab.Installations) {
                    installationVersions.value = iq.installationVersions
                    return@launch
                }
                if (destination == ClientHistoryTab.Applications) {
                    liveSummary.value = iq.clientLiveSummary
                    applications.value = iq.applicationHistory
                    return@launch
                }
                // A refresh starts from an empty list; paging appends. distinctBy keeps the first
                // copy of a repeated id, and take keeps at most 400 rows: 390 held plus a page of
                // 20 with 5 repeats gives 405 distinct, trimmed to the first 400, while the cursor
                // still advances.
                val combined = (if (more) entries.value.orEmpty() else emptyList()) + iq.clientHistory
                entries.value = combined
                    .distinctBy { it.id }
                    .take(400)
                next.value = iq.next
                liveSummary.value = iq.clientLiveSummary
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (_: Exception) {
                // Any other failure shows one generic error.
                error.value = R.string.client_sessions_error
            } finally {
                // Runs on every path, including the early returns above, so the buttons always
                // re-enable.
                busy.value = false
            }
        }
    }

    // Runs on first composition and on each account change; the tab has just been reset to
    // Sessions, so that tab loads.
    LaunchedEffect(account) { load(more = false) }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text(stringResource(R.string.client_history_title)) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
        )
    }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (account != null) {
                item { Text(account, style = MaterialTheme.typography.titleMedium) }
            }
            item { Text(stringResource(R.string.client_history_description)) }
            liveSummary.value?.let { summary ->
                item { ClientLiveSummary(summary) }
            }
            item {
                Button(onClick = { load(more = false) }, enabled = !busy.value) {
                    Text(stringResource(R.string.client_history_refresh))
                }
            }
            // Shown as a list row while any load runs.
            if (busy.value) item { CircularProgressIndicator() }
            error.value?.let { message ->
                item { Text(stringResource(message), color = MaterialTheme.colorScheme.error) }
            }
            item {
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // One chip per enum entry in declaration order; tapping the selected chip does
                    // nothing.
                    ClientHistoryTab.entries.forEach { option ->
                        FilterChip(
                            selected = tab.value == option,
                            onClick = {
                                if (tab.value != option) {
                                    // The tab switches at once and shows any data it held before
                                    // until the new reply replaces it.
                                    tab.value = option
                                    load(false, option)
                                }
                            },
                            label = { Text(stringResource(option.label)) },
                            enabled = !busy.value,
                        )
                    }
                }
            }
            if (tab.value == ClientHistoryTab.Installations) {
                val installationRows = installationVersions.value
                // Text appears only after a load returned zero rows, not while the tab is still
                // unloaded.
                if (installationRows != null && installationRows.isEmpty()) {
                    item { Text(stringResource(R.string.client_sessions_empty)) }
                }
                // groupBy keeps the order in which each reference first appears, so the header
                // keys are unique; only the first 12 characters of the reference are shown.
                installationRows.orEmpty().groupBy { it.reference }.forEach { (reference, versions) ->
                    item(key = "installation:$reference") {
                        Text(
                            stringResource(
                                R.string.client_history_installation_ref,
                                reference.take(12),
                            ),
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                    items(versions) { version ->
                        InstallationVersionCard(version)
                    }
                }
            } else if (tab.value == ClientHistoryTab.Applications) {
                val applicationRows = applications.value
                if (applicationRows != null && applicationRows.isEmpty()) {
                    item { Text(stringResource(R.string.client_sessions_empty)) }
                }
                if (applicationRows != null) {
                    // Both totals count distinct reported names and skip rows without a report:
                    // rows A live 2, A live 0, B live 0 and one unnamed row live 1 give 2
                    // applications, 1 active.
                    val applicationCount = applicationRows.mapNotNull { it.report?.name }.distinct().size
                    val activeNow = applicationRows.filter { it.live > 0 }.mapNotNull { it.report?.name }.distinct().size
                    item { Text(stringResource(R.string.client_history_application_totals, applicationCount, activeNow)) }
                    items(applicationRows) { application ->
                        ApplicationHistoryCard(application)
                    }
                }
            } else {
                val sessionRows = entries.value
                if (sessionRows != null && sessionRows.isEmpty()) {
                    item { Text(stringResource(R.string.client_sessions_empty)) }
                }
                // The id key is unique because load removes repeated ids before storing.
                items(items = entries.value.orEmpty(), key = { it.id }) { entry ->
                    ClientHistoryCard(entry)
                }
            }
            // Paging is offered only on the sessions tab and only while the server returned a
            // non-blank cursor.
            if (tab.value == ClientHistoryTab.Sessions && next.value.isNotBlank()) {
                item {
                    Button(onClick = { load(more = true) }, enabled = !busy.value) {
                        Text(stringResource(R.string.client_history_load_more))
                    }
                }
            }
        }
    }
}

/**
 * The bound and unbound lines are shown only when the reply carries both counts.
 */
@Composable
fun ClientLiveSummary(summary: AdminClientLiveSummary) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.client_history_live_count, summary.sessions))
        val bound = summary.boundInstallations
        val unbound = summary.unboundSessions
        if (bound != null && unbound != null) {
            Text(stringResource(R.string.client_history_bound_installations, bound))
            Text(stringResource(R.string.client_history_unbound_sessions, unbound))
        }
    }
}

/**
 * Timestamps are in seconds and are multiplied by 1000 for Date; date and time follow the device
 * locale and its 12/24-hour setting.
 */
@Composable
internal fun InstallationVersionCard(version: AdminInstallationVersion) {
    val context = LocalContext.current
    val dateFormat = DateFormat.getDateFormat(context)
    val timeFormat = DateFormat.getTimeFormat(context)
    // Each of first and last seen is rendered as one date-time string, then both are inserted into
    // the observation line.
    val firstSeen = Date(version.firstSeen * 1_000L)
    val lastSeen = Date(version.lastSeen * 1_000L)
    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.client_history_installation_claim, version.version, version.build))
            Text(
                stringResource(
                    R.string.client_history_installation_observations,
                    version.sessions,
                    stringResource(R.string.client_history_date_time, dateFormat.format(firstSeen), timeFormat.format(firstSeen)),
                    stringResource(R.string.client_history_date_time, dateFormat.format(lastSeen), timeFormat.format(lastSeen)),
                )
            )
        }
    }
}

/**
 * Renders one session; its timestamps are also seconds converted to milliseconds.
 */
@Composable
internal fun ClientHistoryCard(entry: AdminClientHistoryEntry) {
    val context = LocalContext.current
    val dateFormat = DateFormat.getDateFormat(context)
    val timeFormat = DateFormat.getTimeFormat(context)
    val startedDate = Date(entry.startedAt * 1_000L)
    val startedLabel = stringResource(R.string.client_history_date_time, dateFormat.format(startedDate), timeFormat.format(startedDate))
    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Live takes priority over an end time, and a session that is neither live nor ended
            // shows an unknown end.
            val statusText = when {
                entry.live -> stringResource(R.string.client_history_live)
                entry.endedAt != null -> stringResource(R.string.client_history_ended)
                else -> stringResource(R.string.client_history_end_unknown)
            }
            Text(statusText, style = MaterialTheme.typography.titleSmall)
            Text(stringResource(R.string.client_history_started_at, startedLabel))
            entry.endedAt?.let { ended ->
                val endedDate = Date(ended * 1_000L)
                val endedLabel = stringResource(
                    R.string.client_history_date_time,
                    dateFormat.format(endedDate),
                    timeFormat.format(endedDate),
                )
                Text(stringResource(R.string.client_history_ended_at, endedLabel))
            }
            if (entry.transport.isNotBlank()) {
                Text(stringResource(R.string.client_history_transport, entry.transport))
            }
            // The unknown-version text appears only when there is neither a claimed version nor an
            // installation build.
            if (entry.claimedVersion.isNotBlank()) {
                Text(stringResource(R.string.client_sessions_version, entry.claimedVersion))
            } else if (entry.installationBuild == null) {
                Text(stringResource(R.string.client_sessions_unknown))
            }
            // The installation reference is shown only when it is exactly 64 characters, and then
            // only its first 12.
            if (entry.installationRef.length == 64) {
                Text(stringResource(R.string.client_history_installation_ref, entry.installationRef.take(12)))
            }
            // The installation claim line depends on the build alone; the version is printed as it
            // stands.
            entry.installationBuild?.let { build ->
                Text(
                    stringResource(
                        R.string.client_history_installation_claim,
                        entry.installationVersion,
                        build,
                    )
                )
            }
            entry.reportedApp?.let { application ->
                Text(stringResource(R.string.client_reported_app, application.name, application.version))
            }
        }
    }
}

/**
 * Renders one application row; a row without a report shows the unknown label, and the sessions
 * line gives total and live counts.
 */
@Composable
internal fun ApplicationHistoryCard(history: AdminApplicationHistory) {
    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            val report = history.report
            val name = report?.let {
                stringResource(R.string.client_reported_app, it.name, it.version)
            } ?: stringResource(R.string.client_history_application_unknown)
            Text(name)
            Text(
                stringResource(
                    R.string.client_history_application_sessions,
                    history.sessions,
                    history.live,
                )
            )
        }
    }
}
