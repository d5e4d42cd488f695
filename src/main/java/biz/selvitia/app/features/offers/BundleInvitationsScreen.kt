/*
 * Lets the signed-in user pick an invitation credit from a paged list, one of their owned rooms
 * and an active template, then buy and submit a bundle invitation in several steps. The outer
 * composable captures a catalog service for the current user and connection, and keys the inner
 * one on it so every remembered value starts over when that service changes. The inner composable
 * loads a credit page and the room/template catalog together, then opens a journal for the account
 * and page epoch and restores any staged intent from it. Buying creates an intent and stages it in
 * the journal. Resuming it opens a confirmation dialog, whose submit resolves the journal entry
 * and reloads the page.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.roomInvitesRequest
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.catalog.ServiceCatalogService
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

@Composable
fun BundleInvitationsScreen(manager: XmppManager, onBack: () -> Unit) {
    val user by manager.authenticatedUserJid.collectAsState()
    val state by manager.connectionState.collectAsState()
    // Recaptured whenever the authenticated user, the connection state or the connection object
    // changes. The result is nullable; a null service makes every load and action below fail its
    // check and show the error text.
    val catalogService = remember(user, state, manager.connection) {
        ServiceCatalogService.capture(manager, true)
    }
    // A new account or connection gets a fresh screen state.
    key(catalogService) {
        InvitationCredits(manager, catalogService, onBack)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun InvitationCredits(
    manager: XmppManager,
    service: ServiceCatalogService?,
    onBack: () -> Unit,
) {
    // Captured once per service. It is null exactly when the service is null.
    val checkout = remember(service) { service?.let(BundleCheckoutSession::capture) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var page by remember { mutableStateOf<BundleInvitationPage?>(null) }
    var catalog by remember { mutableStateOf<RoomInvitesIq?>(null) }
    // An empty cursor requests the first page. cursorHistory is a stack of the cursors of earlier
    // pages, used by Previous.
    var cursor by remember { mutableStateOf("") }
    var cursorHistory by remember { mutableStateOf(emptyList<String>()) }
    var credit by remember { mutableStateOf<BundleInvitationCredit?>(null) }
    // An empty string means nothing is chosen. The buy button only enables when the value is found
    // in the loaded catalog.
    var roomJid by remember { mutableStateOf("") }
    var templateCode by remember { mutableStateOf("") }
    var confirmIntent by remember { mutableStateOf<BundleInvitationIntent?>(null) }
    // An intent that is staged in the journal but not yet submitted. While it is set, every
    // selection and the buy button are disabled, so only resume can proceed.
    var pendingIntent by remember { mutableStateOf<BundleInvitationIntent?>(null) }
    var isLoading by remember { mutableStateOf(false) }
    var hasError by remember { mutableStateOf(false) }
    var deliveryStatus by remember { mutableStateOf("") }
    // Incrementing this reruns the load effect without changing the cursor.
    var reloadCount by remember { mutableIntStateOf(0) }
    var journal by remember { mutableStateOf<BundleInvitationJournal?>(null) }
    // Restarts, cancelling the previous run, whenever checkout, cursor or reloadCount changes.
    // Cancellation is rethrown so the coroutine ends normally. Every other failure, including a
    // missing or stale service, only sets hasError.
    LaunchedEffect(checkout, cursor, reloadCount) {
        isLoading = true
        hasError = false
        try {
            check(service != null && service.isCurrent() && checkout != null)
            val loadedPage = checkout.invitationCredits(cursor)
            val loadedCatalog = manager.roomInvitesRequest(
                service.connection,
                service.account,
                RoomInvitesIq.catalog(),
                false,
            )
            // Checked again after the two suspending requests, so results fetched for a replaced
            // account or connection are dropped instead of written into state.
            check(service.isCurrent())
            // The journal is scoped by account and by the loaded page's epoch. A page with another
            // epoch therefore reads a different set of staged intents.
            val currentJournal = BundleInvitationJournal(
                context,
                service.account,
                loadedPage.epoch,
            )
            // Overwritten on every successful load, so a refresh restores whatever intent is
            // staged, or clears it when none is.
            pendingIntent = currentJournal.load()
            journal = currentJournal
            // Page and catalog are assigned only after both requests and the second check succeed.
            // A failed load leaves the previous values on screen.
            page = loadedPage
            catalog = loadedCatalog
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            hasError = true
        } finally {
            isLoading = false
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.bundle_buy_invitation_room)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Text(stringResource(R.string.bundle_invitations_explanation))
                Box(Modifier.fillMaxWidth().height(4.dp)) {
                    if (isLoading) {
                        LinearProgressIndicator(Modifier.fillMaxWidth())
                    }
                }
                if (hasError) {
                    Text(stringResource(R.string.room_invites_error), color = MaterialTheme.colorScheme.error)
                }
                // Maps the status string returned by submit to a message. Any non-empty value
                // other than the three listed shows the checkout-pending text.
                if (deliveryStatus.isNotEmpty()) {
                    Text(
                        stringResource(
                            when (deliveryStatus) {
                                "delivered" -> R.string.room_invites_sent
                                "pending" -> R.string.room_invites_delivery_pending
                                "not_purchased" -> R.string.bundle_invitation_not_sent
                                else -> R.string.bundle_checkout_pending
                            }
                        )
                    )
                }
            }
            // Shown only while an intent is staged. The intent is resumed first, and the confirm
            // dialog opens only if resume does not throw.
            pendingIntent?.let { pending ->
                item {
                    Text(stringResource(R.string.bundle_checkout_pending))
                    TextButton(
                        onClick = {
                            scope.launch {
                                isLoading = true
                                hasError = false
                                try {
                                    check(checkout != null)
                                    checkout.resume(pending)
                                    confirmIntent = pending
                                } catch (error: CancellationException) {
                                    throw error
                                } catch (_: Exception) {
                                    hasError = true
                                } finally {
                                    isLoading = false
                                }
                            }
                        },
                        enabled = !isLoading,
                    ) {
                        Text(stringResource(R.string.bundle_checkout_continue))
                    }
                }
            }
            // Items are keyed by id, so ids must be unique within a page; a LazyColumn rejects
            // duplicate keys.
            val credits = page?.items.orEmpty()
            items(credits, key = { it.id }) { item ->
                Card(modifier = Modifier.fillMaxWidth().padding(4.dp)) {
                    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The whole item is stored but compared by id, so a reloaded page with the
                        // same id still shows it selected.
                        RadioButton(
                            selected = credit?.id == item.id,
                            onClick = { credit = item },
                            enabled = !isLoading && pendingIntent == null,
                        )
                        Text(item.id.toString())
                    }
                }
            }
            // Shown only once a page has loaded with no items, not while no page exists yet.
            if (!isLoading && page?.items?.isEmpty() == true) {
                item {
                    Text(stringResource(R.string.bundle_invitations_empty))
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = { reloadCount++ }, enabled = !isLoading) {
                        Text(stringResource(R.string.refresh))
                    }
                    // Pops the last saved cursor. For example, history ["", "a"] and cursor "b"
                    // become cursor "a" and history [""]. The credit is cleared because it may not
                    // appear on the other page.
                    TextButton(
                        onClick = {
                            cursor = cursorHistory.last()
                            cursorHistory = cursorHistory.dropLast(1)
                            credit = null
                        },
                        enabled = !isLoading && cursorHistory.isNotEmpty(),
                    ) {
                        Text(stringResource(R.string.previous))
                    }
                    // Pushes the current cursor before moving. With cursor "" and next "a",
                    // history becomes [""] and cursor becomes "a". Enabled only when the page
                    // reports a non-empty next cursor.
                    TextButton(
                        onClick = {
                            cursorHistory = cursorHistory + cursor
                            cursor = page?.next ?: ""
                            credit = null
                        },
                        enabled = !isLoading && !page?.next.isNullOrEmpty(),
                    ) {
                        Text(stringResource(R.string.next))
                    }
                }
            }
            item {
                Text(stringResource(R.string.room_invites_rooms))
            }
            // Appears only when a catalog has loaded and lists no rooms. A missing catalog shows
            // nothing here.
            if (catalog?.ownedRooms?.isEmpty() == true) {
                item {
                    Text(stringResource(R.string.room_invites_no_rooms))
                }
            }
            items(catalog?.ownedRooms.orEmpty()) { room ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(
                        selected = roomJid == room,
                        onClick = { roomJid = room },
                        enabled = !isLoading && pendingIntent == null,
                    )
                    Text(room)
                }
            }
            item {
                Text(stringResource(R.string.room_invites_templates))
            }
            // Inactive templates are hidden. The buy button also requires the chosen code to match
            // an active template.
            val templates = catalog?.templates?.filter { it.active }.orEmpty()
            items(templates) { template ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(
                        selected = templateCode == template.code,
                        onClick = { templateCode = template.code },
                        enabled = !isLoading && pendingIntent == null,
                    )
                    Text(template.code)
                }
            }
            item {
                // Enabled only when the chosen credit is on the current page and the chosen room
                // and an active template with the chosen code exist in the current catalog, so
                // selections left over from an older page or catalog cannot be submitted.
                Button(
                    onClick = onClick@{
                        // Credit, room and template are read before launching, so a selection
                        // changed while the request runs does not alter it.
                        val selected = credit ?: return@onClick
                        val room = roomJid
                        val template = templateCode
                        scope.launch {
                            isLoading = true
                            hasError = false
                            try {
                                check(service != null && service.isCurrent() && checkout != null)
                                val created = checkout.createIntent(selected, room, template)
                                // Staging must report success. Otherwise the error is shown,
                                // pendingIntent stays null and the created intent is not kept.
                                check(journal?.stage(created) == true)
                                pendingIntent = created
                            } catch (error: CancellationException) {
                                throw error
                            } catch (_: Exception) {
                                hasError = true
                            } finally {
                                isLoading = false
                            }
                        }
                    },
                    enabled = !isLoading && pendingIntent == null && credit != null &&
                        page?.items.orEmpty().any { it.id == credit?.id } &&
                        catalog?.ownedRooms.orEmpty().contains(roomJid) &&
                        catalog?.templates?.any { it.code == templateCode && it.active } == true,
                ) {
                    Text(stringResource(R.string.bundle_buy_invitation_room))
                }
            }
        }
    }
    // Copied to a local value so it can be smart-cast and captured by the dialog lambdas even
    // after confirmIntent is cleared.
    val confirming = confirmIntent
    if (confirming != null) {
        // The text shows only the part of the room after its last '@'. Dismissing clears
        // confirmIntent but keeps pendingIntent, so the resume button stays available.
        AlertDialog(
            onDismissRequest = { confirmIntent = null },
            title = { Text(stringResource(R.string.bundle_buy_invitation_room)) },
            text = {
                Text(
                    stringResource(
                        R.string.room_invites_confirm_credit,
                        confirming.room.substringAfterLast('@'),
                    ),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmIntent = null
                        scope.launch {
                            isLoading = true
                            hasError = false
                            try {
                                check(service != null && service.isCurrent() && checkout != null)
                                // The dialog is closed before this runs. If submit throws, the
                                // journal entry and pendingIntent are left intact and the user can
                                // resume again. On success, the entry is resolved, the pending
                                // intent is cleared and a reload refreshes the credits.
                                deliveryStatus = checkout.submit(confirming, manager)
                                // Skipped when no journal has been loaded yet.
                                journal?.resolve(confirming)
                                pendingIntent = null
                                reloadCount++
                            } catch (error: CancellationException) {
                                throw error
                            } catch (_: Exception) {
                                hasError = true
                            } finally {
                                isLoading = false
                            }
                        }
                    },
                    enabled = !isLoading,
                ) {
                    Text(stringResource(R.string.bundle_checkout_pending))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmIntent = null }) {
                    Text(stringResource(R.string.cancel))
                }
            },
        )
    }
}
