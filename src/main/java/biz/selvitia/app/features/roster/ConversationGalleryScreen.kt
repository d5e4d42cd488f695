/*
 * Shows a contact's shared media as a day-grouped grid with a full-screen viewer and dialogs for
 * details and deletion. `ConversationGalleryScreen` connects the `XmppManager` flows and
 * `ContactGalleryViewModel` state to `GalleryBrowser`, `SharedMediaViewer` and the two dialogs,
 * and turns their callbacks into view-model calls. View-model state is used only when its session
 * matches the current account and contact. Paging toward older or newer media comes from two
 * places: the grid's scroll position while browsing, and the viewer's position while an image is
 * open. Grid paging is paused whenever the viewer or a dialog is showing.
 */
package biz.selvitia.app.features.roster

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import biz.selvitia.app.core.security.ProtectWindow
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.viewonce.rememberChatCaptureProtection
import biz.selvitia.app.R
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * Holds the selection, details and pending-delete state for one contact's gallery, and keeps the
 * view model bound and synced for the current account and contact.
 */
@Composable
fun ConversationGalleryScreen(
    jid: String,
    xmppManager: XmppManager,
    onBack: () -> Unit,
    onOpenMessage: (Long) -> Unit,
    onFindInChat: (Long) -> Unit,
    vm: ContactGalleryViewModel = hiltViewModel()
) {
    val account by xmppManager.contactGalleryOwner.collectAsState()
    val authenticated by xmppManager.authenticatedUserJid.collectAsState()
    val rawState by vm.state.collectAsState()
    // Builds the session key from the gallery owner and the contact, e.g. account "a" and contact
    // "b" give "a|b". A null account is printed as the text "null".
    val session = "$account|$jid"
    // Until `bind` has run for this pair, `rawState` can still hold another conversation's media,
    // so an empty `GalleryState` is shown in its place.
    val state = if (rawState.session == session) rawState else GalleryState()
    val syncing by vm.archiveSyncing.collectAsState()
    val failed by vm.archiveFailed.collectAsState()
    val owner = LocalLifecycleOwner.current
    // These states are keyed on `jid` and `account`, so switching conversation or account drops
    // any open viewer, details dialog or pending delete.
    val selected = remember(jid, account) { mutableStateOf<SharedMediaEntry?>(null) }
    val viewerDirection = remember(jid, account) { mutableStateOf(GalleryLoad.OLDER) }
    val details = remember(jid, account) { mutableStateOf<SharedMediaEntry?>(null) }
    val pendingDelete = remember(jid, account) { mutableStateOf<SharedMediaEntry?>(null) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Protection is requested when any loaded entry, or the entry open in the viewer, is marked
    // capture-protected.
    val captureProtection = rememberChatCaptureProtection(
        xmppManager,
        jid,
        state.entries.any { it.captureProtected } ||
            selected.value?.captureProtected == true
    )
    ProtectWindow(captureProtection)

    // Rebinds the view model every time the contact or the gallery owner changes.
    LaunchedEffect(jid, account) { vm.bind(jid, account) }
    LaunchedEffect(jid, account, authenticated) {
        // Archive sync starts only when the gallery owner is the authenticated user. Because
        // `authenticated` is a key, sync starts again once login finishes for that account.
        if (account != null && account == authenticated) vm.syncArchive(jid)
    }
    LaunchedEffect(vm, owner, jid, account) {
        // The `bindLifecycle` block starts each time the screen reaches STARTED and is cancelled
        // when it falls below that.
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            vm.bindLifecycle()
        }
    }

    // The replacement is applied only if the same key is still selected, so a late result cannot
    // override a selection the user has since changed.
    ValidateGallerySelection(selected.value, account, jid, xmppManager) { key, entry ->
        if (selected.value?.key == key) selected.value = entry
    }

    val viewerEntries = remember(selected.value, state.entries) {
        galleryViewerEntries(selected.value, state.entries)
    }
    // Prefetch while viewing images. The effect re-runs after each page load (`revision`) and when
    // loading or failure state changes, so it can request the next page once the previous one
    // finishes.
    LaunchedEffect(selected.value?.key, state.revision, state.loading, state.failed, viewerDirection.value) {
        val entry = selected.value ?: return@LaunchedEffect
        // Only images take part in viewer paging, and no request is made while a load is running
        // or has failed.
        if (entry.media.type != MessageMediaExtractor.MediaType.IMAGE || state.loading || state.failed) return@LaunchedEffect
        val images = viewerEntries.filter { it.media.type == MessageMediaExtractor.MediaType.IMAGE }
        val index = images.indexOfFirst { it.key == entry.key }
        // The viewer is within the last three images, e.g. with 10 images, index 7 or higher
        // triggers `older()`. A selected entry missing from the list gives index -1, which only
        // matches the newer branch.
        if (viewerDirection.value == GalleryLoad.OLDER && index >= images.size - 3 && state.canOlder) {
            vm.older()
        } else if (viewerDirection.value == GalleryLoad.NEWER && index <= 1 && state.canNewer) {
            vm.newer()
        }
    }
    // Closes the details dialog when its entry is no longer loaded, for example after deletion or
    // a filter change.
    LaunchedEffect(state.entries) {
        details.value?.let { pending ->
            if (state.entries.none { it.key == pending.key }) details.value = null
        }
    }
    GalleryBrowser(
        state = state,
        syncing = syncing,
        failed = failed,
        onBack = onBack,
        onQueryChange = { query, filter -> vm.configure(query, filter) },
        older = vm::older,
        newer = vm::newer,
        onRetryLoad = vm::retry,
        onReturnToLatest = vm::latest,
        atTop = { nearTop -> vm.viewportAtTop(nearTop) },
        onRetryRefresh = { vm.syncArchive(jid) },
        onTileClick = { entry ->
            val images = state.entries.filter { it.media.type == MessageMediaExtractor.MediaType.IMAGE }
            val index = images.indexOfFirst { it.key == entry.key }
            viewerDirection.value = if (index == 0 && state.canNewer) GalleryLoad.NEWER else GalleryLoad.OLDER
            selected.value = entry
        },
        onOpenMessage = onOpenMessage,
        onFindInChat = { details.value = it },
        onDelete = { pendingDelete.value = it },
        autoPaging = selected.value == null && details.value == null && pendingDelete.value == null
    )
    SharedMediaViewer(
        selected.value,
        viewerEntries,
        { selected.value = null },
        onFindInChat,
        { index ->
            val next = viewerEntries
                .filter { it.media.type == MessageMediaExtractor.MediaType.IMAGE }
                .getOrNull(index)
            if (next != null) {
                val current = selected.value
                if (current != null) {
                    // Order is by timestamp, then message id as a tie-break. For example, both at
                    // 1000 with ids 5 versus 4 makes the next image newer. Selecting the same key
                    // again leaves the direction unchanged.
                    if (next.message.timestamp > current.message.timestamp ||
                        (next.message.timestamp == current.message.timestamp && next.message.id > current.message.id)
                    ) {
                        viewerDirection.value = GalleryLoad.NEWER
                    } else if (next.key != current.key) {
                        viewerDirection.value = GalleryLoad.OLDER
                    }
                }
                selected.value = next
            }
        },
        captureProtection
    )
    SharedMediaDetailsDialog(details.value) { details.value = null }
    DeleteSharedMediaDialog(pendingDelete.value, { pendingDelete.value = null }) { pending ->
        scope.launch {
            val result = vm.deleteMedia(pending, xmppManager, context, jid)
            // If the deleted entry is open in the viewer or in details, that view gets the
            // returned entry.
            if (result?.message?.id == selected.value?.message?.id) selected.value = result
            if (result?.message?.id == details.value?.message?.id) details.value = result
            // The delete confirmation is cleared only after `deleteMedia` returns, which also
            // keeps `autoPaging` off until then.
            pendingDelete.value = null
        }
    }
}

/**
 * Draws the searchable, filterable media grid from a `GalleryState` and reports scroll position as
 * page requests. All data changes go back through the callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalleryBrowser(
    state: GalleryState,
    syncing: Boolean,
    failed: Boolean,
    onBack: () -> Unit,
    onQueryChange: (String, GalleryFilter) -> Unit,
    older: () -> Unit,
    newer: () -> Unit,
    onRetryLoad: () -> Unit,
    onReturnToLatest: () -> Unit,
    atTop: (Boolean) -> Unit,
    onRetryRefresh: () -> Unit,
    onTileClick: (SharedMediaEntry) -> Unit,
    onOpenMessage: (Long) -> Unit,
    onFindInChat: (SharedMediaEntry) -> Unit,
    onDelete: (SharedMediaEntry) -> Unit,
    autoPaging: Boolean = true
) {
    val grid = rememberLazyGridState()
    val locale = galleryLocale()
    // `rememberSaveable` keeps the search-open flag across configuration changes.
    val searching = rememberSaveable { mutableStateOf(false) }
    val searchFocus = remember { FocusRequester() }
    // Closing search clears the query but keeps the active filter.
    fun closeSearch() {
        searching.value = false
        onQueryChange("", state.filter)
    }
    // While search is open, system back closes search instead of leaving the screen.
    BackHandler(enabled = searching.value) { closeSearch() }
    LaunchedEffect(searching.value) { if (searching.value) searchFocus.requestFocus() }
    val nearEnd by remember {
        derivedStateOf {
            val info = grid.layoutInfo
            // `totalItemsCount` includes day headers and footer items. For example, with 50 items
            // a last visible index of 43 or more counts as near the end. An empty grid always
            // counts as near the end.
            info.totalItemsCount == 0 || (info.visibleItemsInfo.lastOrNull()?.index ?: 0) >= info.totalItemsCount - 7
        }
    }
    // True while the first or second item is the top visible one.
    val nearTop by remember { derivedStateOf { grid.firstVisibleItemIndex <= 1 } }
    // Resets to "browsing older" whenever the view model signals a reset.
    var browsingNewer by remember(state.reset) { mutableStateOf(false) }
    LaunchedEffect(grid, state.reset) {
        // Scrolling toward the top of the grid means the user is browsing newer media.
        var previous = grid.firstVisibleItemIndex
        snapshotFlow { grid.firstVisibleItemIndex }.collect { index ->
            if (index != previous) browsingNewer = index < previous
            previous = index
        }
    }
    val groups = remember(state.entries) {
        val out = LinkedHashMap<Long, MutableList<SharedMediaEntry>>()
        state.entries.forEach { entry ->
            val day = Calendar.getInstance().apply {
                timeInMillis = entry.message.timestamp
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            // `LinkedHashMap` keeps groups in the order their first entry appears. An entry from a
            // day already seen joins that earlier group even if other days came between.
            out.getOrPut(day) { mutableListOf() }.add(entry)
        }
        out
    }
    // Files, links and audio use a single-column list, and other filters use tiles.
    val list = state.filter in setOf(GalleryFilter.FILES, GalleryFilter.LINKS, GalleryFilter.AUDIO)
    // Also runs on first composition, so each new result set starts at the top.
    LaunchedEffect(state.reset) { grid.scrollToItem(0) }
    // Reports to the view model whether the grid is at its top, each time that changes.
    LaunchedEffect(nearTop) { atTop(nearTop) }
    LaunchedEffect(autoPaging, nearEnd, nearTop, browsingNewer, state.loading, state.failed, state.cursor, state.revision, state.canOlder, state.canNewer) {
        if (!autoPaging || state.loading || state.failed) return@LaunchedEffect
        when {
            // When scrolling up near the top, newer pages take priority. In all other cases older
            // pages load near the end. An empty grid is both near the top and near the end, so it
            // asks for older pages while `browsingNewer` is false.
            browsingNewer && nearTop && state.canNewer -> newer()
            (!browsingNewer || !nearTop) && nearEnd && state.canOlder -> older()
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.contact_gallery_title)) },
                navigationIcon = {
                    IconButton(onClick = { if (searching.value) closeSearch() else onBack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
                actions = {
                    IconButton(onClick = {
                        searching.value = !searching.value
                        if (!searching.value) onQueryChange("", state.filter)
                    }) {
                        Icon(
                            if (searching.value) Icons.Filled.Close else Icons.Filled.Search,
                            stringResource(if (searching.value) R.string.close_cd else R.string.gallery_search)
                        )
                    }
                }
            )
        }
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {
            if (searching.value) {
                OutlinedTextField(
                    value = state.query,
                    onValueChange = { onQueryChange(it, state.filter) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                        .focusRequester(searchFocus)
                        .testTag("gallery-search"),
                    textStyle = multilingualInputTextStyle(),
                    placeholder = { Text(stringResource(R.string.gallery_search)) },
                    leadingIcon = { Icon(Icons.Filled.Search, null) },
                    singleLine = true
                )
            }
            // The selected tab comes from the enum ordinal. This matches because the tabs below
            // are built in `GalleryFilter.entries` order.
            ScrollableTabRow(selectedTabIndex = state.filter.ordinal, edgePadding = 12.dp) {
                for (filter in GalleryFilter.entries) {
                    Tab(
                        selected = filter == state.filter,
                        onClick = { onQueryChange(state.query, filter) },
                        text = { Text(stringResource(filter.label)) }
                    )
                }
            }
            // `syncing` and `failed` come from the view model's archive-sync state, not from
            // paging.
            if (syncing) LinearProgressIndicator(Modifier.fillMaxWidth())
            if (failed) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        stringResource(R.string.contact_gallery_archive_incomplete),
                        Modifier.weight(1f),
                        style = MaterialTheme.typography.labelSmall
                    )
                    // Retry restarts the archive sync.
                    TextButton(onClick = onRetryRefresh) { Text(stringResource(R.string.contact_gallery_retry)) }
                }
            }
            // Shown while newer pages exist, meaning the loaded window is not at the latest media.
            if (state.canNewer) {
                TextButton(onClick = onReturnToLatest, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    Text(stringResource(R.string.gallery_show_newer))
                }
            }
            Box(Modifier.weight(1f).fillMaxWidth()) {
                LazyVerticalGrid(
                    columns = if (list) GridCells.Fixed(1) else GridCells.Adaptive(108.dp),
                    state = grid,
                    modifier = Modifier.fillMaxSize().testTag("gallery-grid"),
                    contentPadding = PaddingValues(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    groups.forEach { (day, entries) ->
                        item(key = "day:$day", span = { GridItemSpan(maxLineSpan) }) {
                            Text(
                                DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(Date(day)),
                                Modifier.padding(horizontal = 4.dp, vertical = 10.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelLarge
                            )
                        }
                        // `contentType` lets the grid reuse compositions only between items of the
                        // same media type.
                        items(entries, key = { "asset:${it.key}" }, contentType = { it.media.type }) { entry ->
                            GalleryEntry(entry, list, onTileClick, onOpenMessage, onFindInChat, onDelete)
                        }
                    }
                    // Loading and failure rows come after all day groups, so they appear at the
                    // end of the scrolled content.
                    if (state.loading) item(key = "loading", span = { GridItemSpan(maxLineSpan) }) { CircularProgressIndicator() }
                    if (state.failed) item(key = "failure", span = { GridItemSpan(maxLineSpan) }) {
                        Column(Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(stringResource(R.string.gallery_load_failed))
                            TextButton(onClick = onRetryLoad) { Text(stringResource(R.string.message_retry)) }
                        }
                    }
                    // The empty state shows only when no more older pages are left. Its text
                    // depends on whether a search query is active.
                    if (!state.loading && !state.failed && state.entries.isEmpty() && !state.canOlder) {
                        item(key = "empty", span = { GridItemSpan(maxLineSpan) }) {
                            Column(Modifier.fillMaxWidth().padding(36.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                Icon(
                                    Icons.Filled.PhotoLibrary,
                                    null,
                                    Modifier.size(48.dp),
                                    tint = MaterialTheme.colorScheme.outline
                                )
                                Spacer(Modifier.height(12.dp))
                                Text(stringResource(if (state.query.isBlank()) R.string.contact_gallery_empty else R.string.gallery_no_results))
                            }
                        }
                    }
                }
            }
        }
    }
}

/** One gallery cell: a tile, or a shorter row in the single-column list of files, links and audio. */
@Composable
private fun GalleryEntry(
    entry: SharedMediaEntry,
    list: Boolean,
    onOpen: (SharedMediaEntry) -> Unit,
    onOpenMessage: (Long) -> Unit,
    onDetails: (SharedMediaEntry) -> Unit,
    onDelete: (SharedMediaEntry) -> Unit,
) {
    // List rows are 84dp tall and grid tiles 122dp. Each callback passes this entry, or its
    // message id, back to the parent.
    SharedMediaTile(
        entry = entry,
        modifier = Modifier.fillMaxWidth().height((if (list) 84 else 122).dp),
        onOpen = { onOpen(entry) },
        onOpenMessage = { onOpenMessage(entry.message.id) },
        onDetails = { onDetails(entry) },
        onDelete = { onDelete(entry) },
    )
}
