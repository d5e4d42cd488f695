/*
 * Shows a room's audit log of role and affiliation changes as a paged list that can be refreshed,
 * retried and extended. The screen holds five state holders (entries, hasMore, loading, error,
 * loadFailed) and passes them by reference to the helper composables, which read them to decide
 * what to render and pass them to loadPage from click handlers. loadPage is the only code that
 * mutates them, with one request in flight at a time. The first page loads when the room is first
 * shown. Later pages are requested with the id of the last entry held as the cursor.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomListAuditEntry
import biz.selvitia.app.data.xmpp.XmppManager

import java.text.DateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

import java.util.concurrent.CancellationException

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomListAuditScreen(
    roomJid: String,
    xmppManager: XmppManager,
    onBack: () -> Unit,
) {
    // Each holder is remembered with roomJid as its key, so switching to another room starts from
    // an empty list with no error and no pending flags.
    val entries = remember(roomJid) { mutableStateOf<List<RoomListAuditEntry>>(emptyList()) }
    val hasMore = remember(roomJid) { mutableStateOf(false) }
    val loading = remember(roomJid) { mutableStateOf(false) }
    val error = remember(roomJid) { mutableStateOf<StanzaError.Condition?>(null) }
    val loadFailed = remember(roomJid) { mutableStateOf(false) }
    // Clicks and the launch effect start requests in this composition-bound scope, so the
    // coroutines end when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Runs on first composition and again whenever roomJid changes, replacing the list with the
    // newest page.
    LaunchedEffect(roomJid) {
        loadPage(
            scope = scope,
            loading = loading,
            entries = entries,
            loadFailed = loadFailed,
            manager = xmppManager,
            roomJid = roomJid,
            hasMore = hasMore,
            error = error,
            reset = true,
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { renderTitle(text = stringResource(R.string.room_list_audit_title)) },
                navigationIcon = {
                    renderNavigationIcon(onBack = onBack)
                },
                actions = {
                    renderRefreshButton(
                        entries = entries,
                        loading = loading,
                        loadFailed = loadFailed,
                        hasMore = hasMore,
                        error = error,
                        scope = scope,
                        manager = xmppManager,
                        roomJid = roomJid,
                    )
                },
            )
        },
    ) { padding ->
        renderContent(
            entries = entries,
            loading = loading,
            loadFailed = loadFailed,
            hasMore = hasMore,
            error = error,
            scope = scope,
            manager = xmppManager,
            roomJid = roomJid,
            padding = padding,
        )
    }
}

@Composable
private fun renderContent(
    entries: MutableState<List<RoomListAuditEntry>>,
    loading: MutableState<Boolean>,
    loadFailed: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    error: MutableState<StanzaError.Condition?>,
    scope: CoroutineScope,
    manager: XmppManager,
    roomJid: String,
    padding: PaddingValues,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(padding),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The items are emitted in a fixed order: description, error block, empty notice, entries,
        // spinner, and finally the load-more button, so status items above the list stay visible
        // without scrolling.
        item { Text(stringResource(R.string.room_list_audit_description)) }
        if (loadFailed.value) {
            item {
                renderStatusMessage(
                    entries = entries,
                    loading = loading,
                    loadFailed = loadFailed,
                    hasMore = hasMore,
                    error = error,
                    scope = scope,
                    manager = manager,
                    roomJid = roomJid,
                )
            }
        }
        // The empty notice requires both an idle state and no failure, so a failed first load
        // shows the error block instead of claiming the room has no entries.
        if (!loading.value && !loadFailed.value && entries.value.isEmpty()) {
            item { Text(stringResource(R.string.room_list_audit_empty)) }
        }
        buildEntryList(
            entries = entries,
        )
        if (loading.value) {
            item { CircularProgressIndicator() }
        }
        // Load-more is offered only when idle and the last request succeeded, so a failed append
        // is retried through the error block.
        if (hasMore.value && !loading.value && !loadFailed.value) {
            item {
                renderLoadMoreItem(
                    entries = entries,
                    loading = loading,
                    loadFailed = loadFailed,
                    hasMore = hasMore,
                    error = error,
                    scope = scope,
                    manager = manager,
                    roomJid = roomJid,
                )
            }
        }
    }
}

/**
 * Used by the retry button: with no entries it reloads the first page, otherwise it repeats the
 * append from the last held entry, so a failed "load more" retries the same page instead of
 * discarding what is already shown.
 */
private fun reloadIfEmpty(
    entries: MutableState<List<RoomListAuditEntry>>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    loadFailed: MutableState<Boolean>,
    manager: XmppManager,
    roomJid: String,
    hasMore: MutableState<Boolean>,
    error: MutableState<StanzaError.Condition?>,
) {
    loadPage(
        scope = scope,
        loading = loading,
        entries = entries,
        loadFailed = loadFailed,
        manager = manager,
        roomJid = roomJid,
        hasMore = hasMore,
        error = error,
        reset = entries.value.isEmpty(),
    )
}

// With reset the first page replaces the list; otherwise the page before the last loaded entry is appended.
private fun loadPage(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    entries: MutableState<List<RoomListAuditEntry>>,
    loadFailed: MutableState<Boolean>,
    manager: XmppManager,
    roomJid: String,
    hasMore: MutableState<Boolean>,
    error: MutableState<StanzaError.Condition?>,
    reset: Boolean,
) {
    // A second call while a request is running does nothing, which keeps requests from overlapping
    // and entries from being written twice.
    if (loading.value) {
        return
    }
    // Appending needs a cursor; with an empty list there is nothing to page from, so the call
    // returns without touching any state.
    val before = if (reset) null else entries.value.lastOrNull()?.id
    if (!reset && before == null) {
        return
    }

    // Set synchronously before launching, so a repeated click in the same frame already hits the
    // guard above. Clearing loadFailed hides the error block while the request runs.
    loading.value = true
    loadFailed.value = false
    scope.launch {
        try {
            val page = manager.getRoomListAudit(roomJid, before)
            // On append, distinctBy keeps the first occurrence of each id, so an entry the server
            // repeats across pages stays at its earlier position and list keys stay unique.
            entries.value = if (reset) page.entries else (entries.value + page.entries).distinctBy { it.id }
            // An empty page ends paging even if the server reports more, because the cursor would
            // not advance and the next request would return the same page again.
            hasMore.value = page.hasMore && page.entries.isNotEmpty()
            error.value = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only an XMPP error response yields a condition; any other exception stores null,
            // which the status block shows as the generic failure text.
            error.value = (e as? XMPPException.XMPPErrorException)?.stanzaError?.condition
            loadFailed.value = true
        } finally {
            // Cleared in every outcome, including cancellation, so the refresh button and
            // load-more are never left disabled or hidden.
            loading.value = false
        }
    }
}

private fun LazyListScope.buildEntryList(
    entries: MutableState<List<RoomListAuditEntry>>,
) {
    val items = entries.value
    // Rows are keyed by entry id so Compose keeps each row's remembered time string when pages are
    // appended; a LazyColumn rejects duplicate keys, which the append path avoids through
    // distinctBy.
    items(items, key = { entryKey(it) }) { entry ->
        RoomListAuditRow(entry)
    }
}

private fun entryKey(entry: RoomListAuditEntry): Any = entry.id

/**
 * Always appends; it is a no-op when the list is empty or a request is already running.
 */
private fun loadNextPage(
    entries: MutableState<List<RoomListAuditEntry>>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    loadFailed: MutableState<Boolean>,
    manager: XmppManager,
    roomJid: String,
    hasMore: MutableState<Boolean>,
    error: MutableState<StanzaError.Condition?>,
) {
    loadPage(
        scope = scope,
        loading = loading,
        entries = entries,
        loadFailed = loadFailed,
        manager = manager,
        roomJid = roomJid,
        hasMore = hasMore,
        error = error,
        reset = false,
    )
}

@Composable
private fun renderNavigationIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = stringResource(R.string.back),
        )
    }
}

@Composable
private fun renderRefreshButton(
    entries: MutableState<List<RoomListAuditEntry>>,
    loading: MutableState<Boolean>,
    loadFailed: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    error: MutableState<StanzaError.Condition?>,
    scope: CoroutineScope,
    manager: XmppManager,
    roomJid: String,
) {
    // Refresh always resets to the newest page and is disabled while any load runs, matching the
    // guard in loadPage.
    IconButton(
        onClick = {
            loadPage(
                scope = scope,
                loading = loading,
                entries = entries,
                loadFailed = loadFailed,
                manager = manager,
                roomJid = roomJid,
                hasMore = hasMore,
                error = error,
                reset = true,
            )
        },
        enabled = !loading.value,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_refresh),
            contentDescription = stringResource(R.string.room_subject_refresh),
        )
    }
}

@Composable
private fun renderStatusMessage(
    entries: MutableState<List<RoomListAuditEntry>>,
    loading: MutableState<Boolean>,
    loadFailed: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    error: MutableState<StanzaError.Condition?>,
    scope: CoroutineScope,
    manager: XmppManager,
    roomJid: String,
) {
    // forbidden gets its own text; service_unavailable and feature_not_implemented share the
    // "unavailable" text; any other condition, and null from non-XMPP failures, falls back to the
    // generic failure text.
    val message = when (error.value) {
        StanzaError.Condition.forbidden -> stringResource(R.string.room_list_audit_forbidden)
        StanzaError.Condition.service_unavailable,
        StanzaError.Condition.feature_not_implemented,
        -> stringResource(R.string.room_list_audit_unavailable)

        else -> stringResource(R.string.room_list_audit_failed)
    }
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, color = MaterialTheme.colorScheme.error)
        // Retry goes through reloadIfEmpty, so it picks a reset or an append depending on whether
        // entries are already held.
        OutlinedButton(onClick = {
            reloadIfEmpty(
                entries = entries,
                scope = scope,
                loading = loading,
                loadFailed = loadFailed,
                manager = manager,
                roomJid = roomJid,
                hasMore = hasMore,
                error = error,
            )
        }) {
            Text(stringResource(R.string.retry))
        }
    }
}

@Composable
private fun renderLoadMoreItem(
    entries: MutableState<List<RoomListAuditEntry>>,
    loading: MutableState<Boolean>,
    loadFailed: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    error: MutableState<StanzaError.Condition?>,
    scope: CoroutineScope,
    manager: XmppManager,
    roomJid: String,
) {
    // Shown only while hasMore is true, so clicks here always have a cursor from the last entry.
    Button(
        onClick = {
            loadNextPage(
                entries = entries,
                scope = scope,
                loading = loading,
                loadFailed = loadFailed,
                manager = manager,
                roomJid = roomJid,
                hasMore = hasMore,
                error = error,
            )
        },
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(stringResource(R.string.room_list_audit_load_more))
    }
}

@Composable
private fun RoomListAuditRow(entry: RoomListAuditEntry) {
    // The exact value "server-admin" is shown as a localized label. Any other actor keeps the text
    // before the first '@', e.g. "mod@host" becomes "mod". A value without '@' is shown whole.
    val actor = if (entry.actor == "server-admin") {
        stringResource(R.string.room_list_audit_server_admin)
    } else {
        entry.actor.substringBefore('@')
    }
    // Same trimming as the actor, so only the part before '@' is shown.
    val target = entry.target.substringBefore('@')
    // The first matching branch wins, so type matters only for "none" and "outcast". Type "role"
    // with value "none" reads as kicked, type "affiliation" with value "none" reads as removed,
    // and "none" under any other type falls through to the generic changed text. Role and
    // affiliation names match on value alone.
    val action = when {
        entry.type == "role" && entry.value == "none" -> stringResource(R.string.room_list_audit_kicked)
        entry.type == "affiliation" && entry.value == "outcast" -> stringResource(R.string.room_list_audit_banned)
        entry.type == "affiliation" && entry.value == "none" -> stringResource(R.string.room_list_audit_removed)
        entry.value == "owner" -> stringResource(R.string.room_list_audit_owner)
        entry.value == "admin" -> stringResource(R.string.room_list_audit_admin)
        entry.value == "member" -> stringResource(R.string.room_list_audit_member)
        entry.value == "moderator" -> stringResource(R.string.room_list_audit_moderator)
        entry.value == "participant" -> stringResource(R.string.room_list_audit_participant)
        entry.value == "visitor" -> stringResource(R.string.room_list_audit_visitor)
        else -> stringResource(R.string.room_list_audit_changed)
    }
    // Formatted with the default locale's medium date and short time, and only recomputed when
    // atMillis changes.
    val displayTime = remember(entry.atMillis) {
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(entry.atMillis))
    }
    ListItem(
        headlineContent = { renderEventMessage(actor = actor, target = target, action = action) },
        supportingContent = { Text(displayTime) },
        leadingContent = {
            Icon(
                painter = painterResource(id = R.drawable.ic_history),
                contentDescription = null,
            )
        },
    )
}

@Composable
private fun renderTitle(text: String) {
    Text(text)
}

@Composable
private fun renderEventMessage(actor: String, target: String, action: String) {
    // Arguments are passed as actor, action, target, so the format resource's positional
    // placeholders must use that order.
    Text(stringResource(R.string.room_list_audit_event, actor, action, target))
}
