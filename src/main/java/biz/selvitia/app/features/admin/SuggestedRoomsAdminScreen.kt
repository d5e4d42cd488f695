/*
 * Builds the admin screen for suggested rooms. A loader fetches the room list and, when the
 * signed-in account's local part is "owner", also the access role, style and pricing into screen
 * state. Under the header the screen shows one of three things: loading text, a single error text,
 * or the content. The content is a role notice or a promotion request form, the set and delete
 * form for admins, buttons for history sections, and a filtered, paged list of rooms. Most values
 * live in MutableState objects, so the form helpers and the delete call read and write the same
 * state the screen draws. A confirm dialog guards removal, and a second dialog can rerun the
 * loader.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.setSuggestedRoomsRole
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.rememberAdminDateFormatter
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionStyle
import kotlinx.coroutines.launch

/**
 * Entry point: the content is built only inside AccountBoundAdminContent with the same manager,
 * and onOpenHistory becomes the handler that the history section buttons call with their section
 * name.
 */
@Composable
fun SuggestedRoomsAdminScreen(
    manager: XmppManager,
    onBack: () -> Unit,
    onOpenHistory: (String) -> Unit,
) {
    AccountBoundAdminContent(manager = manager) {
        SuggestedRoomsAdminScreenContent(
            xmppManager = manager,
            onBack = onBack,
            onItemAction = onOpenHistory,
        )
    }
}

/**
 * The opt-in is needed because FlowRow, used for the history buttons, is part of the experimental
 * layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SuggestedRoomsAdminScreenContent(
    xmppManager: XmppManager,
    onBack: () -> Unit,
    onItemAction: (String) -> Unit
) {
    // This one scope launches the loader, the promotion request and the delete call, and it is
    // also handed to the form and delete helpers.
    val scope = rememberAdminCoroutineScope()
    val dateFormat = rememberAdminDateFormatter()
    // Recomputed on every recomposition from the live connection. A missing connection, user or
    // local part makes the comparison null == "owner", so the account is treated as not the owner.
    val isOwner = xmppManager.connection?.user?.asBareJid()?.localpartOrNull?.toString() == "owner"
    // Each value is kept both as a State object and as a delegated var. The screen reads and
    // writes the var, while the object itself is passed to suggestedRoomsContent and
    // deleteSuggestedRoom, so changes made there appear here on the next recomposition.
    val roomsState = remember { mutableStateOf<List<SuggestedRoom>>(emptyList()) }
    var rooms by roomsState
    // The page is 1-based and may go stale when the filter or page size changes; it is clamped
    // into range only where the list is drawn.
    var page by remember { mutableIntStateOf(1) }
    var filter by remember { mutableStateOf("") }
    val noteState = remember { mutableStateOf("") }
    var note by noteState
    // The default is 15 rows per page. Changing the size leaves page as it is, and the clamp below
    // keeps the shown page in range.
    var pageSize by remember { mutableIntStateOf(15) }
    var pageInput by remember { mutableStateOf("1") }
    var selectedCount by remember { mutableIntStateOf(0) }
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    val errorState = remember { mutableStateOf(false) }
    var error by errorState
    val accessLoadFailedState = remember { mutableStateOf(false) }
    var accessLoadFailed by accessLoadFailedState
    val ownerLoadFailedState = remember { mutableStateOf(false) }
    var ownerLoadFailed by ownerLoadFailedState
    var errorCode by remember { mutableStateOf<Int?>(null) }
    val currentPricingState = remember { mutableStateOf<SuggestionPricing?>(null) }
    var currentPricing by currentPricingState
    val currentStyleState = remember { mutableStateOf<SuggestionStyle?>(null) }
    var currentStyle by currentStyleState
    val stylePaletteState = remember { mutableStateOf("classic") }
    var stylePalette by stylePaletteState
    val styleDensityState = remember { mutableStateOf("normal") }
    var styleDensity by styleDensityState
    val styleMotionState = remember { mutableStateOf("none") }
    var styleMotion by styleMotionState
    val priceCommunicateState = remember { mutableStateOf("") }
    var priceCommunicate by priceCommunicateState
    val priceJoinedState = remember { mutableStateOf("") }
    var priceJoined by priceJoinedState
    val priceSavedState = remember { mutableStateOf("") }
    var priceSaved by priceSavedState
    val priceDiscoveredState = remember { mutableStateOf("") }
    var priceDiscovered by priceDiscoveredState
    val accessState = remember { mutableStateOf<SuggestionAccess?>(null) }
    var access by accessState
    val promoteRoomKeywordsState = remember { mutableStateOf("block-user") }
    var promoteRoomKeywords by promoteRoomKeywordsState
    var promoteNote by remember { mutableStateOf("") }
    // rememberSaveable keeps the selected tab across configuration changes, while the plain
    // remember values reset when the activity is recreated.
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }
    // The set form's inputs (suggestedRoomsContent): rank, room, message, placements (Discovered
    // first, as the purchase screen), the duration's amount and unit; and the room chosen for removal.
    val rankState = remember { mutableIntStateOf(1) }
    val roomInputState = remember { mutableStateOf("") }
    val messageState = remember { mutableStateOf("") }
    val placementsState = remember { mutableIntStateOf(8) }
    val amountState = remember { mutableStateOf("") }
    val unitState = remember { mutableIntStateOf(0) }
    val removeTarget = remember { mutableStateOf<SuggestedRoom?>(null) }
    // The form's own busy and save-error flags: it shows them itself (progress, "Save error" and
    // Retry), where the screen's loading and error would hide the whole form.
    val savingState = remember { mutableStateOf(false) }
    val saveErrorState = remember { mutableStateOf(false) }

    // Reloads the room list and, for the owner, the access, style and pricing settings.
    fun refresh() {
        // Each call starts its own coroutine and returns at once, so callers such as the promotion
        // button do not wait for the reload.
        scope.launch {
            // All flags are cleared first so a failure from an earlier run does not linger. While
            // loading is true, the branch below shows only the loading text.
            loading = true
            error = false
            accessLoadFailed = false
            ownerLoadFailed = false
            try {
                if (isOwner) {
                    // Each load sits in its own try, so one failing request does not stop the ones
                    // after it. A failed room load empties the list and sets both ownerLoadFailed
                    // and error.
                    try {
                        rooms = xmppManager.getSuggestedRoomsAdmin()
                    } catch (_: Exception) {
                        rooms = emptyList()
                        ownerLoadFailed = true
                        error = true
                    }
                    try {
                        // On failure access becomes null and accessLoadFailed is set. Because
                        // error is set too, the content, including the role block's access error
                        // text, stays hidden behind the general error text.
                        access = xmppManager.getSuggestedRoomsAccess()
                    } catch (_: Exception) {
                        access = null
                        accessLoadFailed = true
                        error = true
                    }
                    try {
                        // The three style fields are filled from the loaded style before
                        // currentStyle is stored, so the editable values and the stored style
                        // agree.
                        val s = xmppManager.getSuggestionsStyle()
                        stylePalette = s.palette
                        styleDensity = s.density
                        styleMotion = s.motion
                        currentStyle = s
                    } catch (_: Exception) { error = true }
                    try {
                        val p = xmppManager.getSuggestionsPricing()
                        // The four prices (coins) fill the editable fields as decimal text.
                        priceCommunicate = p.communicateStc.toString()
                        priceJoined = p.joinedStc.toString()
                        priceSaved = p.savedStc.toString()
                        priceDiscovered = p.discoveredStc.toString()
                        currentPricing = p
                    } catch (_: Exception) { error = true }
                } else {
                    // Non-owners load only the room list, with the same failure handling as the
                    // owner path.
                    try {
                        rooms = xmppManager.getSuggestedRoomsAdmin()
                    } catch (_: Exception) {
                        rooms = emptyList()
                        ownerLoadFailed = true
                        error = true
                    }
                    // access is always reset here. With accessLoadFailed already cleared above,
                    // the role block below falls through to the promotion request form, and the
                    // set and delete form stays hidden.
                    access = null
                }
            } catch (e: Exception) {
                // Catches anything that escapes the inner blocks, so the screen ends on the error
                // text rather than losing the exception.
                error = true
            } finally {
                // The finally block clears loading on success and on failure alike; otherwise the
                // screen would stay on the loading text.
                loading = false
            }
        }
    }

    // The Unit key runs the first load once, when the content enters composition, and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        refresh()
    }

    Scaffold(
        topBar = {
            AdminDetailHeader(
                title = stringResource(R.string.settings_admin_suggested_rooms),
                onBack = onBack
            )
        }
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Loading takes priority over error, and error over content. Any single failed request
            // in the loader therefore replaces the whole content with one error text.
            if (loading) {
                Text(
                    text = stringResource(R.string.loading),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodyMedium
                )
            } else if (error) {
                Text(
                    text = stringResource(R.string.suggested_rooms_admin_error),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.error
                )
            } else {
                val allList = rooms.orEmpty()
                val totalSize = allList.size
                // The filter is trimmed before use, so a filter of only spaces leaves the list
                // unfiltered.
                val normalizedFilter = filter.trim()
                // The filtered list is recomputed only when the room list or the trimmed filter
                // changes, not on every recomposition.
                val filteredList = remember(allList, normalizedFilter) {
                    if (normalizedFilter.isEmpty()) {
                        allList
                    } else {
                        allList.filter { SuggestedRoomsAdminUi.matchesFilter(it, normalizedFilter) }
                    }
                }
                val pageCount = SuggestedRoomsAdminUi.pageCount(filteredList.size, pageSize)
                // Clamps a stale page into range. For example, with 40 matches and 15 per page, a
                // page of 5 left over from an unfiltered view is clamped down to pageCount.
                val safePage = page.coerceIn(1, pageCount)
                val startIndex = (safePage - 1) * pageSize
                // Worked example: for safePage 3, pageSize 15 and 40 matches, startIndex is 30 and
                // the end is min(45, 40) = 40, so rows 30 to 39 are shown. An empty list skips
                // subList entirely.
                val pageItems = if (filteredList.isEmpty()) {
                    emptyList()
                } else {
                    filteredList.subList(
                        startIndex,
                        minOf(startIndex + pageSize, filteredList.size)
                    )
                }

                when {
                    // Branches are tried in order. "super-admin" gets its notice first, the access
                    // error text needs both a null access and the failure flag, and "admin" gets
                    // its own notice. Every other case, including any other role string, shows the
                    // promotion request form.
                    access?.role == "super-admin" -> {
                        Text(
                            text = stringResource(R.string.suggested_rooms_admin_role_super_admin),
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    access == null && accessLoadFailed -> {
                        Text(
                            text = stringResource(R.string.suggested_rooms_admin_access_error),
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                    access?.role == "admin" -> {
                        Spacer(modifier = Modifier.size(8.dp))
                        Text(
                            text = stringResource(R.string.suggested_rooms_admin_role_admin),
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    else -> {
                        // The keywords field starts with a preset value and accepts a
                        // comma-separated list of room names.
                        OutlinedTextField(
                            value = promoteRoomKeywords,
                            onValueChange = { promoteRoomKeywords = it },
                            label = { Text(stringResource(R.string.suggested_rooms_promotion_rooms_label)) },
                            modifier = Modifier.fillMaxWidth()
                        )
                        OutlinedTextField(
                            value = promoteNote,
                            onValueChange = { promoteNote = it },
                            label = { Text(stringResource(R.string.suggested_rooms_promotion_note_label)) },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true
                        )
                        // The names are split on commas, trimmed, and emptied entries are dropped,
                        // so "a, b,,c " is sent as [a, b, c]. An empty field still sends the
                        // request with an empty list.
                        Button(
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                val roomNames = promoteRoomKeywords.split(',').map(String::trim).filter(String::isNotEmpty)
                                scope.launch {
                                    try {
                                        // Requests the "admin" role for the listed rooms; a
                                        // response that is not ok shows the error.
                                        val response = xmppManager.setSuggestedRoomsRole("admin", roomNames)
                                        if (!response.ok) {
                                            error = true
                                        } else {
                                            // The reload runs only after a successful
                                            // request.
                                            refresh()
                                        }
                                    } catch (_: Exception) {
                                        error = true
                                    }
                                }
                            }
                        ) {
                            Text(stringResource(R.string.suggested_rooms_promotion_request_action))
                        }
                    }
                }

                // The admin view holds the set and delete form.
                if (access?.role == "super-admin" || access?.role == "admin") {
                    // The form's Box and the room list's LazyColumn each take weight 1f, so they
                    // split the column's leftover height between them.
                    Box(Modifier.weight(1f)) {
                        // The form receives the screen's own State objects, so its edits, saves
                        // and reloads change what this screen shows. Zero padding is passed
                        // because the Scaffold padding is already applied to the column.
                        suggestedRoomsContent(
                            scope, xmppManager, isOwner, {}, savingState, saveErrorState, selectedTab,
                            accessLoadFailedState, ownerLoadFailedState, roomsState, accessState, currentStyleState,
                            stylePaletteState, styleDensityState, styleMotionState, currentPricingState,
                            priceCommunicateState, priceJoinedState, priceSavedState, priceDiscoveredState,
                            promoteRoomKeywordsState, noteState, rankState, roomInputState, messageState,
                            placementsState, amountState, unitState, dateFormat, removeTarget, PaddingValues(0.dp)
                        )
                    }
                }
                // The history sections (sales, monthly, sales summary, audit) open through
                // onItemAction with the section's name.
                if (isOwner || access != null) {
                    // FlowRow wraps the four section buttons onto extra lines when they do not fit
                    // the width.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        listOf(
                            "sales" to R.string.suggestion_sales_title,
                            "monthly" to R.string.admin_monthly_activity,
                            "sales-summary" to R.string.admin_sales_summary,
                            "audit" to R.string.suggested_audit_title,
                        ).forEach { (section, title) ->
                            TextButton(onClick = { onItemAction(section) }) { Text(stringResource(title)) }
                        }
                    }
                }
                Spacer(modifier = Modifier.size(8.dp))
                // This check uses the raw filter, so a filter of only spaces shows the filtered
                // summary even though the list itself is unfiltered.
                Text(
                    text = if (filter.isEmpty()) {
                        stringResource(R.string.settings_admin_list_summary_total, totalSize)
                    } else {
                        stringResource(R.string.settings_admin_list_summary_filtered, filteredList.size, totalSize)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(modifier = Modifier.size(8.dp))
                // Every edit to the filter jumps back to page 1, so the new result set is always
                // shown from its start.
                OutlinedTextField(
                    value = filter,
                    onValueChange = {
                        filter = it
                        page = 1
                    },
                    label = { Text(stringResource(R.string.settings_admin_search_label)) },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(modifier = Modifier.size(8.dp))
                if (filteredList.isEmpty()) {
                    // NO_ITEMS is used when there are no rooms at all, and NO_MATCH when rooms
                    // exist but none pass the filter.
                    val empty = if (totalSize == 0) AdminListEmpty.NO_ITEMS else AdminListEmpty.NO_MATCH
                    AdminListEmptyState(
                        empty = empty,
                        entityPlural = stringResource(R.string.settings_admin_suggested_rooms),
                        noItemsBody = stringResource(R.string.suggested_rooms_admin_empty),
                        noMatchBody = stringResource(R.string.settings_admin_list_empty_filtered)
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                    ) {
                        // Rooms are keyed by jid, so LazyColumn keeps per-row state tied to the
                        // room. This requires jids to be unique within the page, since LazyColumn
                        // rejects duplicate keys.
                        items(
                            items = pageItems,
                            key = { it.jid }
                        ) { item ->
                            Column(modifier = SuggestedRoomsAdminUi.rowModifier(Modifier, item)) {
                                Text(
                                    text = item.message,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                Text(
                                    text = SuggestedRoomsAdminUi.statusText(item, dateFormat),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    }
                    Spacer(modifier = Modifier.size(12.dp))
                    // Step buttons work from the clamped page and stay within 1..pageCount. Go-to
                    // changes the page only when goToPage returns a number, so invalid input
                    // leaves the page as it is.
                    AdminPager(
                        page = safePage,
                        pageCount = pageCount,
                        onDecrement = { page = (safePage - 1).coerceAtLeast(1) },
                        onIncrement = { page = (safePage + 1).coerceAtMost(pageCount) },
                        pageInput = pageInput,
                        onPageInputChange = { pageInput = it },
                        onGoTo = {
                            SuggestedRoomsAdminUi.goToPage(pageInput, pageCount)?.let { page = it }
                        },
                        pageSize = pageSize,
                        onPageSizeChange = { pageSize = it }
                    )
                }
            }
        }
    }

    // Removing a room asks first: confirm clears the choice and deletes its rank, cancel only
    // clears it.
    removeTarget.value?.let { room ->
        AlertDialog(
            onDismissRequest = { removeTarget.value = null },
            confirmButton = {
                Button(
                    onClick = {
                        removeTarget.value = null
                        scope.launch {
                            // The choice is cleared before the launch, so the dialog closes right
                            // away. The deletion is made by the room's rank, and the loader's
                            // State objects are passed along so the helper can update the screen.
                            deleteSuggestedRoom(
                                scope, room.rank, savingState, saveErrorState, xmppManager, isOwner,
                                accessLoadFailedState, ownerLoadFailedState, roomsState, accessState, currentStyleState,
                                stylePaletteState, styleDensityState, styleMotionState, currentPricingState,
                                priceCommunicateState, priceJoinedState, priceSavedState, priceDiscoveredState
                            )
                        }
                    }
                ) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { removeTarget.value = null }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.remove)) },
            text = { Text(room.jid.substringBefore('@')) }
        )
    }

    // Any non-null errorCode opens this dialog. OK clears the code and reruns the loader; cancel
    // and dismissal only clear the code.
    errorCode?.let {
        AlertDialog(
            onDismissRequest = { errorCode = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        errorCode = null
                        refresh()
                    }
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { errorCode = null }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.suggested_rooms_admin_error)) },
            text = { Text(stringResource(R.string.suggested_rooms_admin_edit_error_generic)) }
        )
    }
}
