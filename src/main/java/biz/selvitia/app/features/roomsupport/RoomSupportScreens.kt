/*
 * Renders the room support feature as three screens (earnings, a single room, and trend) plus the
 * small shared pieces they use. Each screen collects RoomSupportViewModel.state and starts its own
 * loads from a LaunchedEffect. Button taps and dialog confirmations call view model methods, and
 * the screens then redraw from whatever state the model publishes next. Dialogs, sheets and
 * pending choices live in remembered local state, so closing one never touches the model.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.SupportEntry
import biz.selvitia.app.util.platformNameInput

/**
 * Seven fixed gift choices, each with a code, a coin price and a label resource; the list is in
 * declaration order, not price order, since heart at 50 comes after crown at 10 000.
 */
val gifts = listOf(GiftChoice("rose", 100L, R.string.room_support_rose), GiftChoice("star", 1000L, R.string.room_support_star), GiftChoice("crown", 10_000L, R.string.room_support_crown), GiftChoice("heart", 50L, R.string.room_support_heart), GiftChoice("coffee", 250L, R.string.room_support_coffee), GiftChoice("diamond", 2500L, R.string.room_support_diamond), GiftChoice("rocket", 5000L, R.string.room_support_rocket))

/**
 * Shows the wallet balance with a transfer action, monthly totals, an admin room application form,
 * senders and settlements, all read from one shared state object.
 */
@Composable fun RoomSupportEarningsScreen(onBack: () -> Unit, onRoomSelected: (String) -> Unit, onOpenRoom: () -> Unit, model: RoomSupportViewModel = hiltViewModel()) {
    // requested turns true only when a transfer is confirmed, so transfer success and the timeout
    // wording appear only after this screen actually asked for a transfer.
    val state by model.state.collectAsState(); var requested by remember { mutableStateOf(false) }; var showTransferDialog by remember { mutableStateOf(false) }; var roomName by remember { mutableStateOf("") }
    // Keyed on Unit, so earnings load once when the screen enters composition; later refreshes
    // come only from the load button.
    LaunchedEffect(Unit) { model.loadEarnings() }
    Scaffold(topBar = { SupportTopBar(stringResource(R.string.room_support_earnings), onBack) }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Until a result arrives the balance reads as 0 rather than staying blank.
            item { SupportHero(stringResource(R.string.room_support_available), state.result?.balance ?: 0L) }
            // Stays disabled while loading or before any result, so the 0 fallback balance can
            // never be offered for transfer.
            item { EarningsTransferButton(state.result?.balance ?: 0L, !state.loading && state.result != null) { showTransferDialog = true } }
            if (requested && state.actionSucceeded) item {
                Column { Text(stringResource(R.string.earnings_transfer_success), color = MaterialTheme.colorScheme.primary); TextButton(onOpenRoom) { Text(stringResource(R.string.earnings_transfer_open_wallet)) } }
            }
            item { Text(stringResource(R.string.room_support_total_earned, state.result?.total ?: 0L)) }
            item { Text(stringResource(R.string.room_support_months), style = MaterialTheme.typography.titleMedium) }
            // Each month row shows its key and its amount, using the same total-earned string as
            // the overall total.
            items(state.result?.months.orEmpty()) { month -> Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) { Text(month.key); Spacer(Modifier.weight(1f)); Text(stringResource(R.string.room_support_total_earned, month.amount)) } }
            item { Text(stringResource(R.string.room_support_admin_title), style = MaterialTheme.typography.titleMedium) }
            // Each edit passes through platformNameInput and is then trimmed, so leading and
            // trailing whitespace never stays in the field.
            item { TextField(roomName, { roomName = platformNameInput(it).trim() }, Modifier.fillMaxWidth(), textStyle = multilingualInputTextStyle(), label = { Text(stringResource(R.string.room_support_admin_room)) }, singleLine = true) }
            item { Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Applying for review also waits for any load to finish, while the direct button
                // navigates at once with the room name normalised by adminRoom; both need
                // isValidAdminRoom to pass.
                Button(onClick = { model.apply(roomName) }, enabled = model.isValidAdminRoom(roomName) && !state.loading) { Text(stringResource(R.string.room_support_admin_apply_review)) }
                OutlinedButton(onClick = { onRoomSelected(model.adminRoom(roomName)) }, enabled = model.isValidAdminRoom(roomName)) { Text(stringResource(R.string.room_support_admin_apply_direct)) }
            } }
            item { TextButton(onClick = { model.loadEarnings() }, enabled = !state.loading) { Text(stringResource(R.string.room_support_load)) } }
            // Order of checks matters: a timeout after a transfer request gets the
            // uncertain-outcome message, INSUFFICIENT always gets the transfer wording, and any
            // other error falls through to SupportError with room left false.
            state.error?.let { error ->
                item {
                    // A timed-out transfer may still have gone through, so it gets its own message
                    if (requested && error == SupportLoadError.TIMEOUT) Text(stringResource(R.string.earnings_transfer_unknown), color = MaterialTheme.colorScheme.error)
                    else if (error == SupportLoadError.INSUFFICIENT) Text(stringResource(R.string.earnings_transfer_insufficient), color = MaterialTheme.colorScheme.error)
                    else SupportError(error)
                }
            }
            item { Text(stringResource(R.string.room_support_senders), style = MaterialTheme.typography.titleMedium) }
            // Rank 0 makes SupporterRow hide the rank icon and number, so senders appear unranked.
            items(state.result?.senders.orEmpty()) { entry -> SupporterRow(entry, 0, model) }
            item { Text(stringResource(R.string.room_support_settlements), style = MaterialTheme.typography.titleMedium) }
            // Shows only the first eight characters of a settlement id; a shorter id is shown
            // whole.
            items(state.result?.settlements.orEmpty()) { row -> Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) { Text(row.id.take(8)); Spacer(Modifier.weight(1f)); Text(stringResource(R.string.room_support_total_earned, row.amount)) } }
        }
    }
    // On confirm, requested is set before transferEarnings is called and the dialog closes at
    // once, so the next error or success is read as this transfer's outcome.
    if (showTransferDialog) EarningsTransferDialog(state.result?.balance ?: 0L, !state.loading, { showTransferDialog = false }, {
        requested = true; showTransferDialog = false; model.transferEarnings(it)
    })
}

/**
 * Shows one room's support status, its ranked supporters, gift sending with a confirmation step,
 * and a report dialog.
 */
@Composable fun RoomSupportRoomScreen(room: String, onBack: () -> Unit, model: RoomSupportViewModel = hiltViewModel(), onRoomChanged: (String) -> Unit = {}) {
    val state by model.state.collectAsState(); val account by model.account.collectAsState(); val connected by model.connectionState.collectAsState(); val catalogState by model.giftCatalog.state.collectAsState()
    var showGiftPicker by remember { mutableStateOf(false) }
    // Keyed on account and room, so switching either one drops a gift that was chosen but not yet
    // confirmed.
    var pendingGift by remember(account, room) { mutableStateOf<GiftChoice?>(null) }
    var showReport by remember { mutableStateOf(false) }; var reportText by remember { mutableStateOf("") }; var reportType by remember { mutableStateOf("complaint") }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Reloads the room every time the screen comes back to STARTED, and restarts when the room or
    // account changes; the load is cancelled when the lifecycle drops below STARTED.
    LaunchedEffect(room, account, lifecycleOwner) { lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { model.loadRoom(room) } }
    Scaffold(topBar = { SupportTopBar(stringResource(R.string.room_support_title), onBack) }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // The label is the part before '@' (the whole string if there is none). The total sums
            // the listed supporters only, e.g. 100 and 250 show 350.
            item { SupportHero(room.substringBefore('@'), state.result?.supporters?.sumOf { it.amount } ?: 0L) }
            // Passing true picks the room-specific insufficient-coins message.
            state.error?.let { error -> item { SupportError(error, true) } }
            // The spinner shows only on the first load; later reloads keep the old result on
            // screen.
            if (state.loading && state.result == null) item { CircularProgressIndicator() }
            // Any non-approved status gets an explanation. An unknown or null status falls to not
            // enrolled; there is no approved branch because approved is excluded here.
            if (state.result != null && state.result?.status != "approved") item {
                Text(stringResource(when (state.result?.status) { "suspended" -> R.string.room_support_suspended; "expired" -> R.string.room_support_undonated_expired; "pending" -> R.string.room_support_pending; "rejected" -> R.string.room_support_rejected; "removed" -> R.string.room_support_removed; else -> R.string.room_support_not_enrolled }))
            }
            // Gift sending and entering the room are offered only when the status is approved.
            if (state.result?.status == "approved") item {
                Button(onClick = { showGiftPicker = true }, modifier = Modifier.fillMaxWidth(), enabled = !state.loading) { Text(stringResource(R.string.room_support_send_gift)) }
                TextButton(onClick = { onRoomChanged(room) }, enabled = !state.loading) { Text(stringResource(R.string.room_support_enter_room)) }
            }
            item { Text(stringResource(R.string.room_support_supporters), style = MaterialTheme.typography.titleMedium) }
            val supporters = state.result?.supporters.orEmpty()
            if (supporters.isEmpty()) item { Text(stringResource(R.string.room_support_no_supporters)) }
            // Rank is the entry's position plus one, e.g. the third entry shows 3. indexOf matches
            // by equality, so two equal entries both show the first one's rank.
            items(supporters) { entry -> SupporterRow(entry, supporters.indexOf(entry) + 1, model) }
            item { TextButton(onClick = { showReport = true }) { Text(stringResource(R.string.room_report_title)) } }
        }
    }
    // The sheet also needs approved status; if the status changes, the sheet vanishes without
    // clearing showGiftPicker, and it returns if the room becomes approved again.
    if (showGiftPicker && state.result?.status == "approved") ModalBottomSheet(onDismissRequest = { showGiftPicker = false }) {
        Text(stringResource(R.string.room_support_gifts), Modifier.padding(horizontal = 20.dp), style = MaterialTheme.typography.titleLarge)
        Box(Modifier.verticalScroll(rememberScrollState()).padding(16.dp).navigationBarsPadding()) {
            // The picker gets the catalog state, the room's allowed gift codes and prices, a
            // forced catalog reload, and paging. Choosing a gift only closes the sheet and stores
            // it for confirmation; nothing is sent yet.
            RoomGiftCatalogPicker(catalogState, !state.loading && state.result?.status == "approved", state.result?.giftCodes.orEmpty(), state.result?.giftPrices.orEmpty(), { model.giftCatalog.load(true) }, model.giftCatalog::previous, model.giftCatalog::next, model.scenes, { gift ->
                showGiftPicker = false; pendingGift = gift
            })
        }
    }
    // The gift event flow is remembered per room and model, so recomposition does not create a new
    // flow each time.
    RoomGiftOverlay(remember(room, model) { model.giftEvents(room) }, model.scenes, account, connected)
    pendingGift?.let { gift ->
        GiftConfirmation(gift, !state.loading, { pendingGift = null }, model.scenes, {
            model.sendGift(room, gift.code, gift.price, gift.revision, gift.artwork, gift.titleAr, gift.titleEn, gift.sceneCode, gift.sceneRevision)
            pendingGift = null
        })
    }
    if (showReport) {
        AlertDialog(onDismissRequest = { showReport = false }, title = { Text(stringResource(R.string.room_report_title)) }, text = {
            Column {
                // Two report types, complaint by default; the chosen type is sent as a plain
                // string.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { FilterChip(reportType == "complaint", { reportType = "complaint" }, { Text(stringResource(R.string.room_report_complaint)) }); FilterChip(reportType == "violation", { reportType = "violation" }, { Text(stringResource(R.string.room_report_violation)) }) }
                // Input is capped at 2 000 characters, and submit needs at least 10 with no load
                // running.
                TextField(reportText, { reportText = it.take(2_000) }, Modifier.fillMaxWidth(), textStyle = multilingualInputTextStyle(), label = { Text(stringResource(R.string.room_report_details)) })
            }
        }, confirmButton = { Button(onClick = { model.report(room, reportType, reportText); showReport = false; reportText = "" }, enabled = reportText.length >= 10 && !state.loading) { Text(stringResource(R.string.room_report_submit)) } }, dismissButton = { TextButton({ showReport = false }) { Text(stringResource(R.string.room_report_cancel)) } })
    }
    // While giftSent stays true the effect reloads the room once; it runs again only if giftSent
    // goes false and later true again.
    if (state.giftSent) {
        LaunchedEffect(state.giftSent) { model.loadRoom(room) }
    }
}

/**
 * previous chooses the previous-period loader instead of the current one, both for the first load
 * and for refresh.
 */
@Composable fun RoomSupportTrendScreen(onBack: () -> Unit, onRoomChanged: (String) -> Unit, previous: Boolean = false, onOpenTrend: () -> Unit = {}, model: RoomSupportViewModel = hiltViewModel()) {
    val state by model.state.collectAsState(); val lifecycleOwner = LocalLifecycleOwner.current
    // Loading runs before collectTrendUpdates, and both restart on each return to STARTED.
    LaunchedEffect(lifecycleOwner) { lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { if (previous) model.loadPreviousTrend() else model.loadTrend(); collectTrendUpdates(model, previous) } }
    // Display names are resolved through supporterDisplayName so trend rows match the supporter
    // rows elsewhere.
    RoomTrendContent(state, onBack, onRoomChanged, if (previous) model::loadPreviousTrend else model::loadTrend, { jid, nick -> supporterDisplayName(jid, nick, model) }, previous, onOpenTrend)
}
/**
 * Maps every SupportLoadError to a message in error colour; the when has no else, so a new enum
 * value fails to compile until it is mapped. Only INSUFFICIENT depends on the room flag.
 */
@Composable fun SupportError(error: SupportLoadError, room: Boolean = false) = Text(when(error){SupportLoadError.PRICE_CHANGED->stringResource(R.string.commerce_price_changed); SupportLoadError.DISCONNECTED->stringResource(R.string.room_support_error_disconnected);SupportLoadError.SERVER_UPDATE_REQUIRED->stringResource(R.string.room_support_error_update);SupportLoadError.TIMEOUT->stringResource(R.string.room_support_error_timeout);SupportLoadError.ROOM_NOT_FOUND->stringResource(R.string.room_support_error_room_missing);SupportLoadError.GIFT_REJECTED->stringResource(R.string.room_gift_rejected);SupportLoadError.INVALID_OPERATION->stringResource(R.string.room_support_error_invalid_operation);SupportLoadError.INSUFFICIENT->if(room)stringResource(R.string.room_gift_insufficient) else stringResource(R.string.room_support_error_insufficient);SupportLoadError.FORBIDDEN->stringResource(R.string.room_support_error_forbidden);SupportLoadError.SERVER->stringResource(R.string.room_support_error_server);SupportLoadError.UNEXPECTED->stringResource(R.string.room_support_error_unexpected)}, color = MaterialTheme.colorScheme.error)
@Composable private fun SupportHero(label: String, coins: Long) {
    val gradient = listOf(MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.tertiary)
    // The shadow and background share the 26 dp rounded shape so their corners line up; padding
    // comes after the background so the content sits inside the gradient.
    Box(Modifier.fillMaxWidth().shadow(10.dp, RoundedCornerShape(26.dp)).background(Brush.linearGradient(gradient), RoundedCornerShape(26.dp)).padding(24.dp)) {
        Column {
            Icon(Icons.Filled.Favorite, null, Modifier.size(34.dp), Color.White)
            Spacer(Modifier.height(12.dp)); Text(label, color = Color.White, style = MaterialTheme.typography.titleMedium); Text(stringResource(R.string.room_support_coins, coins), color = Color.White, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.headlineMedium)
        }
    }
}
/**
 * The back control is a plain "<" text inside an IconButton.
 */
@Composable fun SupportTopBar(title: String, onBack: () -> Unit) = TopAppBar(title = { Text(title) }, navigationIcon = { IconButton(onBack) { Text("<") } })
@Composable private fun SupporterRow(entry: SupportEntry, rank: Int, model: RoomSupportViewModel) = Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
    if (rank > 0) { Icon(Icons.AutoMirrored.Filled.TrendingUp, null, tint = MaterialTheme.colorScheme.tertiary); Spacer(Modifier.width(10.dp)); Text(rank.toString(), fontWeight = FontWeight.Bold); Spacer(Modifier.width(14.dp)) }
    // The top supporter name is resolved with an empty nickname, so only its jid feeds
    // supporterDisplayName.
    Column(Modifier.weight(1f)) { Text(supporterDisplayName(entry.jid, entry.nickname, model), fontWeight = FontWeight.SemiBold); if (entry.topSupporter.isNotBlank()) Text(stringResource(R.string.room_support_top_supporter, supporterDisplayName(entry.topSupporter, "", model)), style = MaterialTheme.typography.bodySmall) }
    Text(stringResource(R.string.room_support_coins, entry.amount))
}
/**
 * Unlike the room screen's inline mapping, this one includes approved; any other unknown status
 * maps to not enrolled.
 */
fun supportStatusLabel(status: String): Int = when(status){"approved"->R.string.room_support_status_approved;"pending"->R.string.room_support_pending;"rejected"->R.string.room_support_rejected;"suspended"->R.string.room_support_suspended;"removed"->R.string.room_support_removed;"expired"->R.string.room_support_undonated_expired;else->R.string.room_support_not_enrolled}
