/*
 * Lets the signed-in account spend a prepaid gift credit on a room: it lists credits and rooms
 * page by page, prepares a gift for the chosen pair, and sends it after a confirmation dialog.
 * BundleGiftsScreen captures a BundleCheckoutSession and hands it to GiftCredits. A single
 * LaunchedEffect there reloads credits, rooms and the BundleGiftJournal whenever the session,
 * either cursor or the reload counter changes. A send runs prepareGift, then the dialog, then
 * journal stage, sendGift and journal resolve. While an intent is pending, selecting and sending
 * are disabled until giftReceipt settles it.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.gifts.giftLocalized
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.gifts.GiftCatalogPaging
import biz.selvitia.app.features.scenes.SceneRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * initialRecipient preselects a room by jid; the empty default leaves no room chosen.
 */
@Composable
fun BundleGiftsScreen(
    manager: XmppManager,
    initialRecipient: String = "",
    onBack: () -> Unit,
) {
    // account and state are observed as Compose state, so a change recomposes and invalidates the
    // remembered session; connection is a plain read and only counts when some recomposition
    // happens.
    val account by manager.authenticatedUserJid.collectAsState()
    val state by manager.connectionState.collectAsState()
    val connection = manager.connection
    // A new checkout session is captured whenever the account or the connection changes.
    val checkout = remember(
        account,
        state,
        connection,
    ) { BundleCheckoutSession.capture(manager) }
    // All screen state is reset for each checkout session.
    key(checkout) {
        // The session may be null; GiftCredits then fails its load check and shows the error text
        // instead of lists.
        GiftCredits(checkout, manager.scenes, initialRecipient, onBack)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GiftCredits(
    checkout: BundleCheckoutSession?,
    scenes: SceneRepository,
    initialRecipient: String,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // page and rooms hold the last successful load and keep their old values when a reload fails.
    var page by remember { mutableStateOf<BundleGiftPage?>(null) }
    var rooms by remember { mutableStateOf<BundleGiftRooms?>(null) }
    // cursor and history form a back stack: the empty cursor is the first page, and history holds
    // every cursor visited before the current one.
    var cursor by remember { mutableStateOf("") }
    var history by remember { mutableStateOf(emptyList<String>()) }
    var roomCursor by remember { mutableStateOf("") }
    var roomHistory by remember { mutableStateOf(emptyList<String>()) }
    var recipient by remember { mutableStateOf(initialRecipient) }
    var selected by remember { mutableStateOf<BundleGiftCredit?>(null) }
    // prepared is an intent waiting for confirmation in the dialog, while pending is one staged in
    // the journal whose outcome is not yet settled.
    var prepared by remember { mutableStateOf<BundleGiftIntent?>(null) }
    var pending by remember { mutableStateOf<BundleGiftIntent?>(null) }
    var journal by remember { mutableStateOf<BundleGiftJournal?>(null) }
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    // status holds the last outcome string from sendGift or giftReceipt, empty until one returns.
    var status by remember { mutableStateOf("") }
    // Bumping reload reruns the load effect without moving either cursor.
    var reload by remember { mutableIntStateOf(0) }
    // Both lists are fetched again when either cursor changes, so paging credits also refreshes
    // the current room page.
    LaunchedEffect(checkout, cursor, roomCursor, reload) {
        busy = true
        failed = false
        try {
            // check throws IllegalStateException for a null or stale session; the generic catch
            // turns that into the error state.
            check(checkout != null && checkout.isCurrent())
            val loadedPage = checkout.giftCredits(cursor)
            val loadedRooms = checkout.giftRooms(roomCursor)
            // The journal is rebuilt per account and page epoch, so the pending intent read from
            // it replaces whatever was pending in memory.
            val load = BundleGiftJournal(context, checkout.account, loadedPage.epoch)
            pending = load.load()
            journal = load
            page = loadedPage
            rooms = loadedRooms
            // The selection is kept only if the reloaded page still lists it exactly once.
            selected = selected?.let { item -> loadedPage.items.singleOrNull { it.id == item.id } }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            failed = true
        } finally {
            busy = false
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.bundle_gift_prepaid)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Text(stringResource(R.string.bundle_gift_prepaid))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(4.dp),
                ) {
                    // The fixed-height Box reserves room for the indicator so the list does not
                    // shift when loading starts or stops.
                    if (busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                if (failed) {
                    // failed is shared by loading, receipt checks, preparing and sending, so this
                    // one message covers all of them.
                    Text(stringResource(R.string.gift_catalog_error), color = MaterialTheme.colorScheme.error)
                }
                if (status.isNotEmpty()) {
                    // "sent" and "not_purchased" get their own messages; any other value,
                    // including "unknown", shows the unknown-outcome text.
                    Text(
                        stringResource(
                            when (status) {
                                "sent" -> R.string.bundle_gift_sent
                                "not_purchased" -> R.string.bundle_gift_not_sent
                                else -> R.string.bundle_checkout_unknown
                            },
                        ),
                    )
                }
            }
            // This row appears whenever the journal load or an interrupted send left an intent
            // unsettled, and offers a receipt check for it.
            pending?.let { intent ->
                item {
                    Text(stringResource(R.string.bundle_checkout_pending))
                    TextButton(
                        enabled = !busy,
                        onClick = {
                            scope.launch {
                                busy = true
                                failed = false
                                try {
                                    // checkNotNull throws for a null session, which lands in the
                                    // generic catch and sets failed.
                                    status = checkNotNull(checkout).giftReceipt(intent)
                                    // An "unknown" receipt leaves the intent pending.
                                    if (status != "unknown") {
                                        // If resolve does not return true, the check throws, the
                                        // intent stays pending and the error text shows.
                                        check(journal?.resolve(intent) == true)
                                        pending = null
                                        // The reload refreshes the credit list after the outcome
                                        // is settled.
                                        reload += 1
                                    }
                                } catch (error: CancellationException) {
                                    throw error
                                } catch (_: Exception) {
                                    failed = true
                                } finally {
                                    busy = false
                                }
                            }
                        },
                    ) { Text(stringResource(R.string.bundle_checkout_pending)) }
                }
            }
            // Rows are keyed by credit id, and the radio button compares ids, so the mark follows
            // a credit across reloads.
            items(page?.items.orEmpty(), key = { it.id }) { credit ->
                ListItem(
                    headlineContent = { Text(giftLocalized(credit.arabic, credit.english)) },
                    supportingContent = { Text(stringResource(R.string.wallet_coin_price, credit.value)) },
                    leadingContent = { RadioButton(selected = selected?.id == credit.id, onClick = null) },
                    modifier = Modifier.clickable(enabled = !busy && pending == null) {
                        selected = credit
                    },
                )
            }
            // The empty text needs a finished load with zero items; a null page after a failed
            // first load shows nothing here.
            if (!busy && page?.items?.isEmpty() == true) {
                item { Text(stringResource(R.string.catalog_empty)) }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(
                        enabled = !busy,
                        onClick = { reload += 1 },
                    ) { Text(stringResource(R.string.gift_catalog_retry)) }
                    // Going back pops the last cursor: history ["", "c2"] with cursor "c3" becomes
                    // cursor "c2" and history [""]; the selection is cleared because the page
                    // changes.
                    TextButton(
                        enabled = !busy && history.isNotEmpty(),
                        onClick = {
                            cursor = history.last()
                            history = history.dropLast(1)
                            selected = null
                        },
                    ) { Text(stringResource(R.string.bundle_gift_success_close)) }
                    // Going forward pushes the current cursor and moves to page.next, and is
                    // enabled only when the page reports a non-empty next cursor.
                    TextButton(
                        enabled = !busy && page?.next?.isNotEmpty() == true,
                        onClick = {
                            history = history + cursor
                            cursor = page?.next.orEmpty()
                            selected = null
                        },
                    ) { Text(stringResource(R.string.bundle_gift_pick_recipient)) }
                }
            }
            item {
                Text(stringResource(R.string.bundle_gift_choose_room), style = MaterialTheme.typography.titleMedium)
                // Only the part before '@' is shown; a value without '@' is shown whole.
                if (recipient.isNotBlank()) Text(recipient.substringBefore('@'))
            }
            // The "room:" prefix keeps room keys apart from credit ids in the same LazyColumn.
            items(rooms?.items.orEmpty(), key = { "room:${it.jid}" }) { room ->
                ListItem(
                    headlineContent = { Text(room.jid.substringBefore('@')) },
                    leadingContent = { RadioButton(selected = recipient == room.jid, onClick = null) },
                    modifier = Modifier.clickable(enabled = !busy && pending == null) { recipient = room.jid },
                )
            }
            item {
                if (!busy && rooms?.items?.isEmpty() == true) {
                    Text(stringResource(R.string.catalog_empty))
                }
                // The arguments are, in order: whether rooms can go back, whether they can go
                // forward, the busy flag, then the back and forward actions; the recipient is a
                // jid string, so it survives room paging.
                GiftCatalogPaging(
                    roomHistory.isNotEmpty(),
                    rooms?.next?.isNotEmpty() == true,
                    busy,
                    {
                        roomCursor = roomHistory.last()
                        roomHistory = roomHistory.dropLast(1)
                    },
                    {
                        roomHistory = roomHistory + roomCursor
                        roomCursor = rooms?.next.orEmpty()
                    },
                )
                // Sending needs an idle screen, no pending intent, a selected credit and a
                // non-blank recipient.
                Button(
                    enabled = !busy && pending == null && selected != null && recipient.isNotBlank(),
                    onClick = {
                        val credit = selected
                        if (credit != null) {
                            // credit and target are captured before launching, so changing the
                            // selection during the call does not change what is prepared.
                            val target = recipient
                            scope.launch {
                                busy = true
                                failed = false
                                try {
                                    // The intent is tied to the epoch of the loaded page; with no
                                    // page, checkNotNull throws and failed is set. Nothing is sent
                                    // until the dialog is confirmed.
                                    prepared = checkNotNull(checkout).prepareGift(credit, target, checkNotNull(page).epoch)
                                } catch (error: CancellationException) {
                                    throw error
                                } catch (_: Exception) {
                                    failed = true
                                } finally {
                                    busy = false
                                }
                            }
                        }
                    },
                ) { Text(stringResource(R.string.bundle_gift_pick_recipient)) }
            }
        }
    }
    // Dismissing or cancelling only drops the prepared intent; nothing is written to the journal.
    prepared?.let { intent ->
        AlertDialog(
            onDismissRequest = { prepared = null },
            confirmButton = {
                TextButton(
                    enabled = !busy,
                    onClick = {
                        prepared = null
                        scope.launch {
                            busy = true
                            failed = false
                            try {
                                // prepared is cleared before this launch, so the dialog closes and
                                // cannot be confirmed twice for one intent.
                                // The intent is staged and kept pending before sending, so it
                                // survives a send that throws or returns "unknown".
                                check(journal?.stage(intent) == true)
                                pending = intent
                                // If sendGift throws, pending keeps the staged intent, so the
                                // receipt row can settle it later.
                                status = checkNotNull(checkout).sendGift(intent)
                                if (status != "unknown") {
                                    check(journal?.resolve(intent) == true)
                                    pending = null
                                    // A settled send reloads the lists so the spent credit and the
                                    // new journal state show.
                                    reload += 1
                                }
                            } catch (error: CancellationException) {
                                throw error
                            } catch (_: Exception) {
                                failed = true
                            } finally {
                                busy = false
                            }
                        }
                    },
                ) { Text(stringResource(R.string.bundle_checkout_pending)) }
            },
            dismissButton = {
                TextButton(onClick = { prepared = null }) { Text(stringResource(R.string.action_cancel)) }
            },
            title = { Text(stringResource(R.string.bundle_gift_prepaid)) },
            text = {
                Column {
                    // The dialog names the target room by the part of its jid before '@'.
                    Text(intent.room.substringBefore('@'))
                    Text(stringResource(R.string.bundle_gift_prepaid))
                }
            },
        )
    }
}
