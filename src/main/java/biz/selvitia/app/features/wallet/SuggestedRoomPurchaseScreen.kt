/*
 * Lets the user buy a timed suggestion placement for a room they own, and cancel earlier bookings,
 * through XMPP requests on the given XmppManager. On entry, refresh loads the owned rooms,
 * pricing, the user's bookings and two calendar windows. Picking a room then fetches that room's
 * access rights. Every selection change goes through invalidate, which bumps a generation counter
 * so a quote still in flight for an old selection is dropped. A returned quote opens a
 * confirmation dialog whose buy sends a request id kept until success, and a booking row can open
 * a second dialog that cancels by request id.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.core.util.xmpp.SuggestionBooking
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionQuote
import biz.selvitia.app.core.util.xmpp.SuggestionSlot
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SuggestedRoomPurchaseScreen(
    xmppManager: XmppManager,
    onBack: () -> Unit,
) {
    // Every network call below runs in this scope, which Compose cancels when the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    var ownedRooms by remember { mutableStateOf(emptyList<String>()) }
    // Selection fields use rememberSaveable so they survive configuration changes, while server
    // results (quote, bookings, slots, access) use plain remember and are loaded again instead.
    var room by rememberSaveable { mutableStateOf("") }
    // Position is chosen from the chips 1 to 3 further down.
    var position by rememberSaveable { mutableIntStateOf(1) }
    // Placements is a bit mask of the flags 1, 2, 4 and 8 from the checkbox list, so the default 8
    // has only the last checkbox ticked.
    var placements by rememberSaveable { mutableIntStateOf(8) }
    var schedulePage by rememberSaveable { mutableIntStateOf(0) }
    // startsAt and endsAt are epoch seconds, with 0 meaning unset; an endsAt of 0 or not after
    // startsAt means a single hour starting at startsAt.
    var startsAt by rememberSaveable { mutableStateOf(0L) }
    var endsAt by rememberSaveable { mutableStateOf(0L) }
    var message by rememberSaveable { mutableStateOf("") }
    var quote by remember { mutableStateOf<SuggestionQuote?>(null) }
    // Counter compared by the quote coroutine to tell whether the selection changed while its
    // request was running.
    var generation by remember { mutableIntStateOf(0) }
    // Saved so a retried buy sends the same id; cleared by invalidate and by a successful buy.
    var requestId by rememberSaveable { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf(false) }
    var purchased by remember { mutableStateOf(false) }
    var bookings by remember { mutableStateOf(emptyList<SuggestionBooking>()) }
    var pricing by remember { mutableStateOf<SuggestionPricing?>(null) }
    var slots by remember { mutableStateOf(emptyList<SuggestionSlot>()) }
    var calendarLoaded by remember { mutableStateOf(false) }
    var access by remember { mutableStateOf<SuggestionAccess?>(null) }
    // The state holder itself is kept so it can be passed to each booking row, which shares the
    // holder that opens the cancel dialog below.
    val cancelTargetState = remember { mutableStateOf<SuggestionBooking?>(null) }
    var cancelTarget by cancelTargetState

    // The requests run one after another inside a single runCatching, so a failure skips the rest
    // but keeps values already assigned. It also sets error and leaves calendarLoaded false, which
    // keeps the quote button disabled.
    fun refresh() {
        scope.launch {
            loading = true
            error = false
            calendarLoaded = false
            runCatching {
                ownedRooms = xmppManager.roomInvitesRequest(RoomInvitesIq.catalog()).ownedRooms
                pricing = xmppManager.suggestedRoomsRequest(SuggestedRoomsIq.pricing()).pricing
                bookings = xmppManager.suggestedRoomsRequest(SuggestedRoomsIq.myBookings()).bookings
                val now = System.currentTimeMillis() / 1000L
                // The calendar is loaded in two windows: the next 30 days and the 31 days after them.
                val firstWindowEnd = now + 2592000L
                val secondWindowEnd = now + 5270400L
                // The first window starts an hour before now, so a slot that is already running is
                // included. The second starts exactly at firstWindowEnd, so the two windows
                // together cover 61 days without a gap.
                val loadedFirst = xmppManager.suggestedRoomsRequest(
                    SuggestedRoomsIq.calendar(now - 3600L, firstWindowEnd),
                ).slots
                val loadedSecond = xmppManager.suggestedRoomsRequest(
                    SuggestedRoomsIq.calendar(firstWindowEnd, secondWindowEnd),
                ).slots
                // Slots are kept in time order of the windows: all of the first window, then all
                // of the second.
                slots = loadedFirst + loadedSecond
                calendarLoaded = true
            }.onFailure { error = true }
            loading = false
        }
    }

    // Any change to the selection drops the current quote and request id.
    fun invalidate() {
        // Any quote request launched before this increment will see a different value and drop its
        // result.
        generation += 1
        quote = null
        // An empty id makes the next confirmed buy generate a fresh UUID.
        requestId = ""
        purchased = false
    }

    // Keyed on Unit, so the initial load runs once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { refresh() }
    // Keyed on room: selecting another room cancels the pending lookup and starts a new one.
    LaunchedEffect(room) {
        // Cleared before the suspend call so canQuote is false while the new room's rights are
        // loading.
        access = null
        access = if (room.isBlank()) {
            null
        } else {
            // A failed lookup gives null, which every check below treats the same as having no
            // rights.
            runCatching {
                xmppManager.suggestedRoomsRequest(SuggestedRoomsIq.access(room)).access
            }.getOrNull()
        }
        // Null access also counts as not allowed, so text typed for one room is erased when the
        // next room cannot take a message.
        if (access?.canMessage != true) {
            message = ""
        }
    }

    // Whole hours between start and end, rounded down, e.g. startsAt 1000 and endsAt 8200 give
    // 7200 / 3600 = 2; without an end it is 1.
    val hours = if (endsAt > startsAt) (endsAt - startsAt) / 3600L else 1L
    val selectedEnd = startsAt + hours * 3600L
    // Quoting needs a loaded calendar, a room, booking rights, a placement mask of 1 to 15 (at
    // least one box ticked), a length of 1 to 744 hours, and a range accepted by
    // SuggestionBookingRange.selectable for the current time in seconds.
    val canQuote = calendarLoaded &&
        room.isNotBlank() &&
        access?.canBook == true &&
        placements in 1 until 16 &&
        hours in 1L until 745L &&
        SuggestionBookingRange.selectable(
            startsAt,
            selectedEnd,
            position,
            slots,
            System.currentTimeMillis() / 1000L,
        )
    // Seconds from now until the selected start, floored at 0 so a start that has already passed
    // sends 0.
    val startsIn = (startsAt - System.currentTimeMillis() / 1000L).coerceAtLeast(0L)
    // Rebuilt on each recomposition from the current position, room, trimmed message and mask, so
    // quote and buy both send the latest selection.
    val suggestedRoom = SuggestedRoom(position, room, message.trim(), placements, 0L)

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(stringResource(R.string.suggested_communicate)) },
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
                Text(
                    stringResource(R.string.suggested_purchase),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            item { Text(stringResource(R.string.suggestion_pick_room)) }
            // The progress bar is shared by the refresh, the quote, the buy and the cancel, since
            // all of them set the same loading flag.
            if (loading) {
                item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            }
            if (error) {
                item {
                    Text(
                        stringResource(R.string.suggested_error),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
            if (purchased) {
                item { Text(stringResource(R.string.suggestion_purchased)) }
            }
            // The empty notice waits until loading ends, so it does not flash before the owned
            // rooms arrive.
            if (ownedRooms.isEmpty() && !loading) {
                item { Text(stringResource(R.string.suggested_empty)) }
            }
            // Tapping the chip of the room already selected still calls invalidate and drops the
            // current quote.
            items(ownedRooms) { ownedRoom ->
                FilterChip(
                    selected = ownedRoom == room,
                    onClick = {
                        room = ownedRoom
                        invalidate()
                    },
                    label = { Text(ownedRoom) },
                )
            }
            item { Text(stringResource(R.string.suggestion_position)) }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    (1..3).forEach { value ->
                        FilterChip(
                            selected = position == value,
                            onClick = {
                                position = value
                                invalidate()
                            },
                            label = { Text(value.toString()) },
                        )
                    }
                }
            }
            item { Text(stringResource(R.string.suggestion_placements)) }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    // Each flag is one bit of the placements mask, paired with the label shown
                    // beside its checkbox.
                    for ((flag, label) in listOf(
                        1 to R.string.suggested_communicate,
                        2 to R.string.joined_rooms_title,
                        4 to R.string.saved_rooms_title,
                        8 to R.string.discovered_rooms_title,
                    )) {
                        Row(Modifier.fillMaxWidth()) {
                            Checkbox(
                                checked = placements and flag != 0,
                                onCheckedChange = { checked ->
                                    placements = if (checked) flag or placements else flag.inv() and placements
                                    invalidate()
                                },
                            )
                            // Any flag other than 1, 2 or 4 falls to the else branch, which here
                            // is only 8.
                            val price = when (flag) {
                                1 -> pricing?.communicateStc
                                2 -> pricing?.joinedStc
                                4 -> pricing?.savedStc
                                else -> pricing?.discoveredStc
                            }
                            Text(
                                if (price == null) {
                                    stringResource(label)
                                } else {
                                    stringResource(
                                        R.string.suggestion_placement_price,
                                        stringResource(label),
                                        price,
                                    )
                                },
                                Modifier.padding(top = 12.dp),
                            )
                        }
                    }
                }
            }
            // Copied to a local so the delegated state can be smart-cast to non-null inside the
            // item lambda.
            val currentPricing = pricing
            if (currentPricing != null) {
                item {
                    Text(
                        stringResource(R.string.suggestion_rate, currentPricing.stcPerUsd),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            item {
                SuggestionSchedulePicker(
                    schedulePage,
                    { schedulePage = it },
                    startsAt,
                    endsAt,
                    { selected ->
                        if (startsAt != 0L && endsAt <= startsAt && selected != startsAt) {
                            // A tap on another slot while only a start is set turns the two taps
                            // into a range through SuggestionBookingRange.through. Any other tap,
                            // including one after a range already exists or on the start slot
                            // itself, starts a new one-hour selection at that slot.
                            val range = SuggestionBookingRange.through(startsAt, selected)
                            startsAt = range.first
                            endsAt = range.second
                        } else {
                            startsAt = selected
                            endsAt = 0L
                        }
                        invalidate()
                    },
                    {
                        // Clearing both ends returns to the unset state, which also hides the
                        // interval text below.
                        startsAt = 0L
                        endsAt = 0L
                        invalidate()
                    },
                    hours,
                    position,
                    slots,
                    calendarLoaded,
                    loading,
                )
            }
            // The end shown comes from selectedEnd, so a single-slot selection reads as one hour
            // after the start.
            if (startsAt > 0L) {
                item {
                    Text(
                        stringResource(
                            R.string.suggestion_selected_interval,
                            DateFormat.getDateTimeInstance().format(Date(startsAt * 1000L)),
                            DateFormat.getDateTimeInstance().format(Date(selectedEnd * 1000L)),
                            hours,
                        ),
                    )
                    // The same instant is shown twice, in the device's time zone and in UTC.
                    Text(
                        stringResource(
                            R.string.suggestion_time_local_utc,
                            DateFormat.getDateTimeInstance().format(Date(startsAt * 1000L)),
                            DateFormat.getDateTimeInstance().apply {
                                timeZone = TimeZone.getTimeZone("UTC")
                            }.format(Date(startsAt * 1000L)),
                        ),
                    )
                }
            }
            if (access?.canMessage == true) {
                item {
                    OutlinedTextField(
                        value = message,
                        onValueChange = { value ->
                            // Control characters are dropped and the message is capped at 240 UTF-8 bytes.
                            val cleaned = value.filter { it >= ' ' && it != '\u007f' }
                            if (cleaned.toByteArray(Charsets.UTF_8).size <= 240) {
                                // An edit that would exceed the byte limit is rejected whole, so
                                // the field keeps its previous text rather than being cut.
                                message = cleaned
                                invalidate()
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = multilingualInputTextStyle(),
                        label = { Text(stringResource(R.string.suggestion_message)) },
                        singleLine = true,
                    )
                }
            }
            item {
                Button(
                    onClick = {
                        val requestGeneration = generation
                        scope.launch {
                            // The generation was read before launching, so if the user changes
                            // anything before the response arrives, both the quote and any error
                            // are discarded.
                            loading = true
                            error = false
                            val result = runCatching {
                                // The length goes out in seconds, together with both the offset
                                // from now and the absolute start.
                                xmppManager.suggestedRoomsRequest(
                                    SuggestedRoomsIq.quote(suggestedRoom, hours * 3600L, startsIn, startsAt),
                                ).quote
                            }
                            // A quote for an outdated selection is ignored.
                            if (requestGeneration == generation) {
                                result.onSuccess { quote = it }.onFailure { error = true }
                            }
                            loading = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = canQuote && !loading,
                ) { Text(stringResource(R.string.suggestion_quote)) }
            }
            item { Text(stringResource(R.string.suggested_history)) }
            // Keys must be unique, since LazyColumn throws on a duplicate key, so each requestId
            // may appear in only one booking.
            items(bookings, key = { it.requestId }) { booking ->
                ElevatedCard(Modifier.fillMaxWidth()) {
                    Column(
                        Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        SuggestedBookingRow(booking, cancelTargetState)
                    }
                }
            }
        }
    }

    // Local copy for the smart cast; the buy lambda captures this quote, so clearing quote first
    // does not lose it.
    val currentQuote = quote
    if (currentQuote != null) {
        AlertDialog(
            onDismissRequest = { quote = null },
            confirmButton = {
                Button(
                    onClick = {
                        quote = null
                        var id = requestId
                        if (id.isBlank()) {
                            // Created once and stored, so a failed buy, or a new quote for an
                            // unchanged selection, reuses the same id; only a success or
                            // invalidate clears it.
                            id = UUID.randomUUID().toString()
                            requestId = id
                        }
                        scope.launch {
                            loading = true
                            error = false
                            purchased = false
                            runCatching {
                                xmppManager.suggestedRoomsRequest(
                                    SuggestedRoomsIq.buy(suggestedRoom, hours * 3600L, startsIn, currentQuote, id),
                                    true,
                                )
                            }.onSuccess {
                                // Success clears the id so the next purchase gets a new one, and
                                // reloads bookings and the calendar.
                                purchased = true
                                requestId = ""
                                refresh()
                            }.onFailure { error = true }
                            loading = false
                        }
                    },
                ) { Text(stringResource(R.string.room_invites_buy)) }
            },
            dismissButton = {
                TextButton(onClick = { quote = null }) { Text(stringResource(R.string.room_invites_cancel)) }
            },
            title = { Text(stringResource(R.string.suggested_purchase)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The dialog shows the times returned in the quote, not the locally selected
                    // interval.
                    Text(stringResource(R.string.suggestion_confirm_price, currentQuote.priceStc))
                    Text(
                        stringResource(
                            R.string.suggestion_confirm_start,
                            DateFormat.getDateTimeInstance().format(
                                Date(currentQuote.startsAtSeconds * 1000L),
                            ),
                        ),
                    )
                    // The end line is taken from the quote's expiresAtSeconds.
                    Text(
                        stringResource(
                            R.string.suggestion_confirm_end,
                            DateFormat.getDateTimeInstance().format(
                                Date(currentQuote.expiresAtSeconds * 1000L),
                            ),
                        ),
                    )
                    Text(
                        stringResource(
                            R.string.suggestion_time_local_utc,
                            DateFormat.getDateTimeInstance().format(
                                Date(currentQuote.startsAtSeconds * 1000L),
                            ),
                            DateFormat.getDateTimeInstance().apply {
                                timeZone = TimeZone.getTimeZone("UTC")
                            }.format(Date(currentQuote.startsAtSeconds * 1000L)),
                        ),
                    )
                }
            },
        )
    }

    // Local copy so the confirm lambda keeps the booking after cancelTarget is set to null.
    val currentBooking = cancelTarget
    if (currentBooking != null) {
        AlertDialog(
            onDismissRequest = { cancelTarget = null },
            confirmButton = {
                Button(
                    onClick = {
                        cancelTarget = null
                        scope.launch {
                            // After a cancel succeeds, a refresh reloads the booking list and the
                            // calendar slots.
                            loading = true
                            error = false
                            runCatching {
                                // The booking is identified to the server only by its requestId.
                                xmppManager.suggestedRoomsRequest(SuggestedRoomsIq.cancel(currentBooking.requestId), true)
                            }
                                .onSuccess { refresh() }
                                .onFailure { error = true }
                            loading = false
                        }
                    },
                ) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { cancelTarget = null }) {
                    Text(stringResource(R.string.room_invites_cancel))
                }
            },
            title = { Text(stringResource(R.string.suggestion_cancel)) },
            text = { Text(stringResource(R.string.suggestion_cancel_confirm)) },
        )
    }
}
