/*
 * Shows a compact status column for a card-game match taken from a room service reply. It displays
 * at most one headline (reviewing, waiting for the next hand, or whose turn it is), then an
 * optional local countdown, the last card laid in trix, and who last passed. The countdown reads
 * the reply's "server-now" and "deadline" once, then moves forward by local elapsed time from a
 * monotonic clock. That clock baseline is reset whenever the match id, revision or server time
 * changes.
 */
package biz.selvitia.app.features.cardgames

import android.os.SystemClock
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import kotlinx.coroutines.delay

@Composable
fun CardGameTurnStatus(reply: RoomServiceReply) {
    // Nothing is rendered when the reply has no match or its "server-now" is not a whole number.
    val match = reply.match ?: return
    val deadline = match.number("deadline")
    val serverNow = reply["server-now"].toLongOrNull() ?: return
    // The local baseline is keyed on id, revision and server time, so each new reply restarts the
    // elapsed count from zero.
    val start = remember(match["id"], match["revision"], serverNow) {
        SystemClock.elapsedRealtime()
    }
    // This is seeded with the server-side gap, clamped to zero, and uses the same keys so it
    // resets together with start.
    val remaining = remember(match["id"], match["revision"], serverNow) {
        mutableLongStateOf((deadline - serverNow).coerceAtLeast(0))
    }
    // Counts the server's deadline down locally, once per second.
    LaunchedEffect(start, deadline) {
        while (true) {
            // Integer division floors the value. For example, with deadline 1000, serverNow 970
            // and 2.5 s elapsed, elapsedSeconds is 2 and remaining becomes 28.
            val elapsedSeconds = (SystemClock.elapsedRealtime() - start) / 1_000
            remaining.longValue = (deadline - serverNow - elapsedSeconds).coerceAtLeast(0)
            // The loop stops at zero; the effect only starts again when start or deadline changes.
            if (remaining.longValue == 0L) break
            delay(1_000)
        }
    }
    // The seat whose integer index equals the match's turn value.
    val currentTurn = reply.records.firstOrNull { it.kind == "seat" && it["index"].toIntOrNull() == match["turn"].toIntOrNull() }
    val context = LocalContext.current
    // This needs both a positive bot_due and a bot in the current seat; it switches the headline
    // to "thinking" and hides the countdown.
    val botDue = match.number("bot_due") > 0 && currentTurn?.get("player") == "bot"
    val reviewing = match.number("review_until") > 0
    // Any card in the layout_owners zone counts as a last play, and its presence hides the
    // countdown.
    val lastPlay = reply.records.firstOrNull { it.kind == "card" && it["zone"] == "layout_owners" }
    // The minimum height scales with font size, so at a font scale of 1.5 the column is at least
    // 60 dp tall.
    Column(
        modifier = Modifier.heightIn(min = Dp(LocalDensity.current.fontScale * 40f)),
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the first matching branch is shown: review wins over waiting, and waiting wins over
        // the turn line. If none match, there is no headline.
        when {
            reviewing -> Text(
                stringResource(
                    if (match["contract"] == "trix") {
                        R.string.card_game_review_layout
                    } else {
                        R.string.card_game_review_trick
                    },
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge,
            )
            match["phase"] in setOf("hand_finished", "contract_finished", "redeal") -> Text(
                stringResource(R.string.card_game_waiting_next),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
            match["status"] == "playing" && match["paused"] != "true" && currentTurn != null -> Text(
                stringResource(
                    if (botDue) R.string.card_game_thinking else R.string.card_game_turn,
                    cardPlayerName(currentTurn) { number: Int -> context.getString(R.string.card_game_computer_number, number) },
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        // The countdown also excludes a "reviewing" phase, which the headline's review check does
        // not test.
        if (lastPlay == null && !reviewing && !botDue && deadline > 0 && match["status"] == "playing" && match["phase"] !in setOf("reviewing", "hand_finished", "contract_finished", "redeal")) {
            Text(
                stringResource(R.string.card_game_seconds_left, remaining.longValue),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        if (match["last_action"] == "play" && match["contract"] == "trix" && lastPlay != null) {
            val owner = reply.records.firstOrNull { it.kind == "seat" && it["index"] == lastPlay["seat"] }
            // The range check keeps the suit index inside the four-entry list below.
            val cardId = lastPlay.number("id").toInt()
            if (owner != null && cardId in 0..51) {
                // Rank is id % 13 + 2 and suit is id / 13. For example, id 37 gives rank 13, shown
                // as "K", and suit 2, which is hearts.
                val rank = (cardId % 13 + 2).let { value -> when (value) { 11 -> "J"; 12 -> "Q"; 13 -> "K"; 14 -> "A"; else -> value.toString() } }
                val suit = stringResource(
                    listOf(
                        R.string.card_game_clubs,
                        R.string.card_game_diamonds_suit,
                        R.string.card_game_hearts,
                        R.string.card_game_spades,
                    )[cardId / 13],
                )
                Text(
                    stringResource(R.string.card_game_last_layout_move, cardPlayerName(owner) { number: Int -> context.getString(R.string.card_game_computer_number, number) }, stringResource(R.string.card_game_card_description, rank, suit)),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        // The passer is found by matching last_actor to a seat index; if no seat matches, no pass
        // line appears.
        if (match["last_action"] == "pass") {
            reply.records.firstOrNull { it.kind == "seat" && it["index"] == match["last_actor"] }?.let { passer ->
                Text(
                    stringResource(R.string.card_game_passed_turn, cardPlayerName(passer) { number: Int -> context.getString(R.string.card_game_computer_number, number) }),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
