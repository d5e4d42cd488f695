/*
 * Draws a card-game table from one room-service reply, which holds a match map plus card and seat
 * records, and sends the player's moves back through `onAction` as a command name and argument.
 * `CardGameTable` works out seat, turn and play state once and passes it down. The felt area is
 * built from `PlayedTrick` and the ruleset-specific panels, and the controls area from
 * `CardMoveControls`, `CardHand` and `CardSeats`. Landscape puts these two areas side by side;
 * portrait stacks them. Records are told apart only by `kind` and `zone`. `trixRankRanges` turns
 * card ids into compact rank runs.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import kotlin.math.roundToInt

@Composable
internal fun CardGameTable(
    reply: RoomServiceReply,
    playerKey: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onAction: (String, String) -> Unit,
) {
    // With no match in the reply the composable draws nothing at all.
    val match = reply.match ?: return
    val participantSeat = participantSeat(reply, playerKey)
    // Play counts as live only when the status is "playing", the match is not paused and
    // `review_until` reads 0; any pending review deadline blocks turn actions.
    val playing = match["status"] == "playing" && match["paused"] != "true" &&
        match.number("review_until") == 0L
    // It is my turn only when play is live, this player holds a seat, and the match's `turn`
    // parses to that same seat index.
    val myTurn = playing && participantSeat != null && match["turn"]?.toIntOrNull() == participantSeat
    // Spectators get an empty hand, so only the empty-hand branch further down can apply to them,
    // and that branch also needs a seat.
    val hand = if (participantSeat == null) {
        emptyList()
    } else {
        reply.records
            .filter { it.kind == "card" && it["zone"] == "hand" }
    }
    BoxWithConstraints(
        modifier
            .fillMaxSize()
            .testTag("card-table"),
    ) {
        // Orientation comes from the whole screen's configuration, while `phone` depends on the
        // width actually given to this box, so a split-screen window can be both landscape and
        // phone-sized.
        val landscape = LocalConfiguration.current.screenWidthDp > LocalConfiguration.current.screenHeightDp
        val phone = maxWidth < 500.dp
        val table: @Composable (Modifier) -> Unit = { tableModifier ->
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
                modifier = tableModifier,
            ) {
                CardGameReconnectStatus(reply)
                // In portrait the seat strip sits above the felt; in landscape it moves below the
                // hand in the controls column.
                if (!landscape) CardSeats(reply, match["turn"]?.toIntOrNull(), phone, participantSeat)
                Box(
                    Modifier
                        .fillMaxWidth()
                        .animateContentSize()
                        .background(
                            Brush.radialGradient(listOf(Color(0xFF23755D), Color(0xFF0B4039))),
                            RoundedCornerShape(24.dp),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(if (phone) 2.dp else 6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .padding(if (phone) 4.dp else 10.dp),
                    ) {
                        if (!phone) Text(stringResource(cardPhase(match["phase"])), color = Color.White, style = MaterialTheme.typography.labelLarge)
                        val tableCards = reply.records.filter { it.kind == "card" && it["zone"] == "table" }
                        // The trick area stays empty under the trix contract. Otherwise it shows
                        // the cards now on the table, or the last finished trick when the table is
                        // empty.
                        val visibleTrick = if (match["contract"] == "trix") {
                            emptyList()
                        } else {
                            tableCards.ifEmpty { reply.records.filter { it.kind == "card" && it["zone"] == "last_trick" } }
                        }
                        if (visibleTrick.isNotEmpty()) {
                            // The heading follows the same choice as `visibleTrick`: "last trick"
                            // when no card is on the table, "current trick" otherwise.
                            Text(
                                stringResource(
                                    if (tableCards.isEmpty()) R.string.card_game_last_trick else R.string.card_game_current_trick,
                                ),
                                color = Color.White.copy(alpha = .8f),
                                style = MaterialTheme.typography.labelSmall,
                            )
                            // Landscape lays out the four trick slots two per row; portrait puts
                            // all four in one row.
                            PlayedTrick(visibleTrick, reply, match["id"].orEmpty(), if (landscape) 2 else 4)
                        }
                        // Contracts "", "none" and a missing key (null) are all skipped; any other
                        // value is shown through `cardContract`.
                        if (match["contract"] !in setOf("", "none")) Text(stringResource(cardContract(match["contract"])), color = Color.White, style = MaterialTheme.typography.labelMedium)
                        // The trump value is used as an index into the four suit names, clubs,
                        // diamonds, hearts and spades; anything outside 0..3 or not numeric shows
                        // no trump line.
                        match["trump"]?.toIntOrNull()?.takeIf { it in 0..3 }?.let {
                            val suitRes = listOf(R.string.card_game_clubs, R.string.card_game_diamonds_suit, R.string.card_game_hearts, R.string.card_game_spades)[it]
                            Text(stringResource(R.string.card_game_trump, stringResource(suitRes)), color = Color.White, style = MaterialTheme.typography.labelSmall)
                        }
                        // Layout card ids outside 0..51 are dropped before they reach the tableau.
                        val layout = reply.records.filter { it.kind == "card" && it["zone"] == "layout" }
                            .map { it.number("id").toInt() }.filter { it in 0..51 }
                        // Trix rulesets show the tableau and exposed partnership cards during the
                        // trix contract, and captured penalty cards under every other contract.
                        if (match["ruleset"]?.startsWith("trix") == true && match["contract"] == "trix") {
                            TrixTableau(layout, reply)
                            ExposedPartnershipCards(reply)
                        } else if (match["ruleset"]?.startsWith("trix") == true) {
                            CapturedPenaltyCards(reply)
                        }
                        if (match["ruleset"]?.startsWith("syrian41") == true) {
                            // Only the first record in the "exposed" zone is shown as the exposed
                            // deal card.
                            reply.records.firstOrNull { it.kind == "card" && it["zone"] == "exposed" }?.let {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(stringResource(R.string.card_game_exposed_deal), color = Color.White, style = MaterialTheme.typography.labelSmall)
                                    PlayingCard(it.number("id").toInt(), false, Modifier.size(44.dp, 32.dp), stacked = true, tag = "deal-exposed")
                                }
                            }
                        }
                    }
                }
            }
        }
        val playerControls: @Composable (Modifier) -> Unit = { controlsModifier ->
            Column(
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.Start,
                modifier = controlsModifier,
            ) {
                // Turn status appears only here, in the landscape controls column.
                if (landscape) CardGameTurnStatus(reply)
                CardMoveControls(reply, participantSeat, myTurn, playing, enabled, onAction)
                // When the hand is empty, a seated player in a match with a ruleset gets a
                // placeholder of the same 66dp height as the hand row, so the layout does not
                // jump.
                if (hand.isNotEmpty()) CardHand(hand, reply, playerKey, enabled, phone, onAction)
                else if (participantSeat != null && match["ruleset"].orEmpty().isNotBlank()) {
                    Box(Modifier.fillMaxWidth().height(66.dp), contentAlignment = Alignment.Center) {
                        Text(stringResource(R.string.card_game_hand_empty), style = MaterialTheme.typography.labelSmall)
                    }
                }
                if (landscape) CardSeats(reply, match["turn"]?.toIntOrNull(), phone, participantSeat)
            }
        }
        if (landscape) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxSize(),
            ) {
                // The weights 0.85 and 1.25 give the table about 40% of the width (0.85 / 2.1) and
                // the controls about 60%. Only the controls column scrolls as a whole.
                table(Modifier.weight(.85f).fillMaxHeight())
                playerControls(Modifier.weight(1.25f).fillMaxHeight().verticalScroll(rememberScrollState()))
            }
        } else Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxSize(),
        ) {
            table(Modifier.animateContentSize().fillMaxWidth())
            playerControls(Modifier.fillMaxWidth())
        }
    }
}

@Composable
private fun CardHand(
    hand: List<RoomServiceRecord>,
    reply: RoomServiceReply,
    playerKey: String,
    enabled: Boolean,
    compact: Boolean,
    onAction: (String, String) -> Unit,
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        contentPadding = PaddingValues(horizontal = 2.dp),
        modifier = Modifier.fillMaxWidth().height(66.dp).testTag("card-hand"),
    ) {
        // Items are keyed by the card's id string, so a played card leaves the row without
        // recomposing its neighbours.
        items(hand, key = { it["id"] }) { card ->
            val id = card.number("id").toInt()
            // A card is clickable only while `enabled` is false, this player has a seat, and the
            // match's `legal` indices include its id.
            val playable = !enabled && participantSeat(reply, playerKey) != null &&
                reply.match?.indices("legal")?.contains(id) == true
            // Clicking sends "play" with the id string as stored in the record, not the parsed
            // number.
            PlayingCard(id, playable, tag = card["id"], onClick = { onAction("play", card["id"]) })
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CardMoveControls(
    reply: RoomServiceReply,
    participantSeat: Int?,
    myTurn: Boolean,
    playing: Boolean,
    enabled: Boolean,
    onAction: (String, String) -> Unit,
) {
    val match = reply.match ?: return
    // The contract dialog's open flag resets whenever the match id or revision changes, so a
    // server update closes it.
    val showContract = remember(match["id"], match["revision"]) { mutableStateOf(false) }
    // The bid slider starts at 2 and goes back there for each new match id or hand number.
    val bid = remember(match["id"], match["number"]) { mutableFloatStateOf(2f) }
    when {
        // The `when` runs only the first matching branch, and bidding and choosing need it to be
        // my turn. Every button here is active only while `enabled` is false.
        myTurn && match["phase"] == "bidding" -> Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With steps = 10 over 2..13 the slider stops on the 12 whole values 2, 3, …, 13.
            // roundToInt picks the stop the thumb is on, even when the float lands just below it.
            Slider(
                value = bid.floatValue,
                onValueChange = { bid.floatValue = it },
                valueRange = 2f..13f,
                steps = 10,
                enabled = !enabled,
                modifier = Modifier.weight(1f),
            )
            // The rounded slider value is sent as text; for example, a thumb at 6.9999 sends "7".
            Button(onClick = { onAction("bid", bid.floatValue.roundToInt().toString()) }, enabled = !enabled) {
                Text(stringResource(R.string.card_game_bid_value, bid.floatValue.roundToInt()))
            }
        }
        myTurn && match["phase"] == "choosing" -> Button(onClick = { showContract.value = true }, modifier = Modifier.fillMaxWidth(), enabled = !enabled) {
            Text(stringResource(R.string.card_game_choose))
        }
        // Ready is offered only to a seated player whose seat is not already in `ready_seats`.
        // Spectators (null seat) make the condition false.
        playing && match["phase"] == "reviewing" && participantSeat?.let { it !in match.indices("ready_seats") } == true ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { onAction("ready", "") }, enabled = !enabled) {
                    Text(stringResource(R.string.card_game_ready))
                }
                if (match["can_redeal"] == "true") {
                    OutlinedButton(onClick = { onAction("redeal", "") }, enabled = !enabled) {
                        Text(stringResource(R.string.card_game_redeal))
                    }
                }
            }
        // Advancing after a finished hand, contract or redeal is offered only to the player in
        // seat 0.
        playing && match["phase"] in setOf("hand_finished", "contract_finished", "redeal") && participantSeat == 0 ->
            Button(onClick = { onAction("next", "") }, enabled = !enabled) {
                Text(stringResource(R.string.card_game_next))
            }
        // Under the trix contract, a turn with no legal card gets a pass button instead.
        myTurn && match["phase"] == "playing" &&
            match["contract"] == "trix" && match.indices("legal").isEmpty() ->
            Button(onClick = { onAction("pass", "") }, enabled = !enabled) {
                Text(stringResource(R.string.card_game_pass))
            }
    }
    // The dialog closes either through its cancel button or after a contract is chosen; dismissing
    // it outside also clears the flag.
    if (showContract.value) AlertDialog(
        onDismissRequest = { showContract.value = false },
        confirmButton = {
            TextButton(onClick = { showContract.value = false }) {
                Text(stringResource(android.R.string.cancel))
            }
        },
        title = { Text(stringResource(R.string.card_game_choose)) },
        text = {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // `remaining` is a comma-separated contract list. Blank pieces are skipped, so
                // "a,,b," gives two buttons.
                match["remaining"]?.split(",")?.filter(String::isNotBlank)?.forEach { contract ->
                    OutlinedButton(onClick = {
                        onAction("choose", contract)
                        showContract.value = false
                    }, enabled = !enabled) {
                        Text(stringResource(cardContract(contract)))
                    }
                }
            }
        },
    )
}

/** The seat's score line; the compact table shows the bare number. */
@Composable
private fun cardScoreText(seat: RoomServiceRecord, partnership: Boolean, trix: Boolean, compact: Boolean): String =
    if (compact) seat.number("scores").toString() else stringResource(R.string.card_game_score, seat.number("scores"))

@Composable
private fun CardSeats(reply: RoomServiceReply, turnSeat: Int?, compact: Boolean, participantSeat: Int?) {
    val context = LocalContext.current
    val match = reply.match
    val partnership = match?.get("mode") == "partnership"
    val trix = match?.get("ruleset")?.startsWith("trix") == true
    // Seats are drawn in order of their numeric index, whatever order the records arrive in.
    val seats = reply.records.filter { it.kind == "seat" }.sortedBy { it.number("index") }
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // four seats share the row; narrower screens scroll instead of shrinking below 80dp
        val seatWidth = ((maxWidth - 18.dp) / 4).coerceAtLeast(80.dp)
        // The 18dp taken off above equals the three 6dp gaps here. At 400dp each seat gets (400 −
        // 18) / 4 = 95.5dp; at 300dp the result would be 70.5dp, so it is raised to 80dp and the
        // row scrolls.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            modifier = Modifier.fillMaxWidth().testTag("card-players"),
        ) {
            // Items are keyed by the seat's index string, and the seat whose index equals
            // `turnSeat` gets the tinted background.
            items(seats, key = { it["index"] }) { seat ->
                val turn = seat.number("index").toInt() == turnSeat
                Surface(color = if (turn) Color(0x33D9B84D) else Color.Transparent, border = BorderStroke(0.5.dp, Color.White.copy(.35f)), modifier = Modifier.width(seatWidth)) {
                    Column(Modifier.padding(horizontal = 6.dp, vertical = 4.dp)) {
                        // The name comes from `cardPlayerName`. The lambda supplies the localized
                        // "computer N" text, which the caller may use for seats without a person.
                        val name = cardPlayerName(seat) { number -> context.getString(R.string.card_game_computer_number, number) }
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                            // The dealer marker shows only when `dealer` reads exactly 1.
                            if (seat.number("dealer") == 1L) Text(stringResource(R.string.card_game_dealer), color = Color.White)
                            // Screen readers hear "(you)" after the name on this player's own
                            // seat.
                            Text(name, color = Color.White, style = MaterialTheme.typography.labelMedium, maxLines = 1, overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.semantics { contentDescription = if (participantSeat == seat.number("index").toInt()) "$name (you)" else name })
                        }
                        Text(cardScoreText(seat, partnership, trix, compact), color = Color.White, style = MaterialTheme.typography.labelSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}

@Composable
private fun PlayedTrick(
    trick: List<RoomServiceRecord>,
    reply: RoomServiceReply,
    matchId: String,
    perRow: Int,
) {
    val context = LocalContext.current
    // Two cards per row means the landscape layout, which uses shorter, stacked cards.
    val compact = perRow == 2
    val cardHeight = if (compact) 36.dp else 56.dp
    // Each slot is one label line plus one card high, so filled and empty slots line up in the
    // same row.
    val rowHeight = with(LocalDensity.current) {
        MaterialTheme.typography.labelSmall.lineHeight.toDp()
    } + cardHeight
    // The four slot indices are split into rows of `perRow`; for example, 2 gives [[0, 1], [2, 3]]
    // and 4 gives [[0, 1, 2, 3]].
    for (slots in (0 until 4).toList().chunked(perRow)) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
            for (slot in slots) {
                // Slots beyond the trick's length get a faint empty card outline.
                val card = trick.getOrNull(slot)
                if (card != null) {
                    // The key ties the fade state to this match, hand number, seat and card. A
                    // newly played card therefore starts hidden, while a card already shown keeps
                    // its state across recompositions.
                    key(matchId, reply.match?.get("number"), card["seat"], card["id"]) {
                        var shown by remember { mutableStateOf(false) }
                        // The effect runs once after the first composition and flips `shown`,
                        // which starts the 140ms fade from 0 to 1.
                        LaunchedEffect(Unit) { shown = true }
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.weight(1f).height(rowHeight),
                        ) {
                            // The play order is the card's 1-based position in the trick list.
                            val play = trick.indexOf(card) + 1
                            // The author is the seat record whose index string matches the card's
                            // seat; if none matches, an empty name is used.
                            val player = reply.records.firstOrNull { it.kind == "seat" && it["index"] == card["seat"] }?.let { seatRecord -> cardPlayerName(seatRecord) {
                                context.getString(R.string.card_game_computer_number, it)
                            } }.orEmpty()
                            val author = stringResource(R.string.card_game_play_order, play, player)
                            Text(author, color = Color.White, style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.testTag("played-card-author-${card["seat"]}"))
                            val cardVisibility = animateFloatAsState(if (shown) 1f else 0f, tween(140), label = "played-card")
                            PlayingCard(card.number("id").toInt(), false, Modifier.size(44.dp, cardHeight).graphicsLayer { alpha = cardVisibility.value }, stacked = compact)
                        }
                    }
                } else Box(Modifier.weight(1f).height(rowHeight), contentAlignment = Alignment.Center) {
                    Surface(Modifier.size(44.dp, cardHeight), shape = MaterialTheme.shapes.small, color = Color.White.copy(.08f), border = BorderStroke(0.5.dp, Color.White.copy(.2f))) {}
                }
            }
        }
    }
}

/**
 * Each id is read as suit `id / 13` and rank `id % 13 + 2`, so ranks 11 to 14 print as J, Q, K and
 * A. Ids outside 0..51 and duplicates are dropped, and runs of consecutive ids within one suit are
 * joined with a dash. For example, [0, 1, 2, 12, 13] gives "2–4 · A · 2". The 12 and 13 form
 * separate runs because 13 starts the next suit.
 */
internal fun trixRankRanges(ids: List<Int>): String {
    fun rank(card: Int) = card % 13 + 2
    fun name(card: Int) = when (rank(card)) {
        14 -> "A"
        13 -> "K"
        12 -> "Q"
        11 -> "J"
        else -> rank(card).toString()
    }
    val sorted = ids.filter { it in 0..51 }.distinct().sorted()
    val ranges = mutableListOf<String>()
    var start: Int? = null
    var previous: Int? = null
    // `close` writes the open run, if any, as one rank or a first–last range, then clears both
    // markers for the next run.
    fun close() {
        val first = start ?: return
        val last = previous ?: first
        ranges += if (first == last) name(first) else "${name(first)}–${name(last)}"
        start = null
        previous = null
    }
    for (card in sorted) {
        val last = previous
        // A run ends on the first card, on a gap, or when the suit changes, even when the ids are
        // consecutive.
        if (last == null || card != last + 1 || card / 13 != last / 13) close()
        if (start == null) start = card
        previous = card
    }
    // This final call writes out the last open run, which the loop never closes itself.
    close()
    return ranges.joinToString(" · ")
}
