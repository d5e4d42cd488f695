/*
 * Sets up a card game before it is created. Three seats start as computer players, and the user
 * picks a team mode and a computer difficulty. The main dialog and a nested seat picker share the
 * same seat list. Setting `choosing` to a seat index opens the picker, and choosing a seat or
 * dismissing sets it back to null. Confirming passes the seat list (each entry "bot" or a
 * candidate key), the mode string and the difficulty string to `onConfirm`. `cardGameCandidates`
 * builds the candidate list from room participants.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.RoomParticipant
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import java.util.Locale

//================= CardGameSetupDialog =================
@Composable
fun CardGameSetupDialog(
    game: CardGame,
    isBusy: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (List<String>, String, String) -> Unit,
    candidates: List<CardGameCandidate> = emptyList()
) {
    // Always holds three entries, each "bot" or a candidate key. It is keyed on `game`, so
    // switching game resets every seat to the computer. Labels show index + 2, so index 0 appears
    // as seat 2.
    val players = remember(game) { mutableStateOf(listOf("bot", "bot", "bot")) }
    // Holds the index of the seat whose picker is open, or null when no picker shows. It is not
    // keyed on `game`, so an open picker survives a game change.
    val choosing = remember { mutableStateOf<Int?>(null) }
    // Only "partnership" and "individual" are ever assigned. When the game does not support
    // individual play, no chip is shown and the mode stays "partnership".
    val mode = remember(game) { mutableStateOf("partnership") }
    val difficulty = remember(game) { mutableStateOf("easy") }
    // Every seat taken by a person must still match someone in the candidate list
    val canPartner = players.value.all { it == "bot" || candidates.any { c -> c.key == it } }

    // Confirm stays disabled while busy, or while any human seat holds a key that is no longer in
    // `candidates`.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { Button(enabled = !isBusy && canPartner, onClick = { onConfirm(players.value, mode.value, difficulty.value) }) { Text(stringResource(R.string.card_game_create)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
        title = { Text(stringResource(game.title())) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(stringResource(R.string.card_game_select_players), style = MaterialTheme.typography.bodyMedium)
                // A human seat whose key has no match in `candidates` falls back to the
                // player-left text instead of a name.
                players.value.forEachIndexed { index, player ->
                    val label = if (player == "bot") stringResource(R.string.card_game_computer_number, index + 2)
                    else candidates.firstOrNull { it.key == player }?.name ?: stringResource(R.string.card_game_player_left)
                    Card(
                        onClick = {
                            choosing.value = index
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isBusy
                    ) {
                        // In partnership mode, index 1 (seat 3) is labelled as the partner and
                        // indices 0 and 2 (seats 2 and 4) as opponents. In individual mode only
                        // the seat number is shown.
                        ListItem(
                            headlineContent = { Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                            overlineContent = {
                                val seatLabel = if (mode.value == "partnership") stringResource(
                                    R.string.card_game_role_name,
                                    stringResource(R.string.card_game_seat, index + 2),
                                    stringResource(if (index == 1) R.string.card_game_your_partner else R.string.card_game_opponent)
                                ) else stringResource(R.string.card_game_seat, index + 2)
                                Text(seatLabel)
                            },
                            leadingContent = {
                                Icon(
                                    if (player == "bot") Icons.Filled.SmartToy else Icons.Filled.Person,
                                    contentDescription = null
                                )
                            },
                            trailingContent = { Text(stringResource(R.string.card_game_change)) }
                        )
                    }
                }
                if (mode.value == "partnership") Text(stringResource(R.string.card_game_partner_help), style = MaterialTheme.typography.labelSmall)
                if (game.supportsIndividual) {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        FilterChip(selected = mode.value == "partnership", onClick = { mode.value = "partnership" }, label = { Text(stringResource(R.string.card_game_partnership)) }, enabled = !isBusy)
                        FilterChip(selected = mode.value == "individual", onClick = { mode.value = "individual" }, label = { Text(stringResource(R.string.card_game_individual)) }, enabled = !isBusy)
                    }
                }
                // The difficulty keys below are sent verbatim to `onConfirm`, and "easy" is
                // selected until the user changes it.
                Text(stringResource(R.string.card_game_computer_difficulty), style = MaterialTheme.typography.labelMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf("easy" to R.string.card_game_easy, "medium" to R.string.card_game_medium, "hard" to R.string.card_game_hard).forEach { (key, label) ->
                        FilterChip(selected = difficulty.value == key, onClick = { difficulty.value = key }, label = { Text(stringResource(label)) }, enabled = !isBusy)
                    }
                }
                // This repeats the reason the confirm button is disabled when a seated person is
                // missing from the candidates.
                if (!canPartner) Text(stringResource(R.string.card_game_player_left), color = MaterialTheme.colorScheme.error)
            }
        }
    )

    // The picker is composed only while a seat index is set. Every choice made in it clears the
    // index again.
    choosing.value?.let { seat ->
        AlertDialog(
            onDismissRequest = { choosing.value = null },
            confirmButton = { TextButton(onClick = { choosing.value = null }) { Text(stringResource(android.R.string.cancel)) } },
            title = { Text(stringResource(R.string.card_game_choose_seat, seat + 2)) },
            text = {
                LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 340.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // People already seated elsewhere are left out
                    val seatCandidates = candidates.filter { person ->
                        val key = person.key
                        // This keeps the person already in this seat plus anyone not seated
                        // elsewhere, so one person cannot fill two seats. For example, with
                        // players [bot, A, bot], the picker for seat index 0 leaves A out, while
                        // the picker for index 1 keeps A.
                        key == players.value[seat] || key !in players.value
                    }
                    // The computer option is always listed first. It replaces the list with an
                    // edited copy rather than mutating it in place, so the state sees a new value
                    // and the dialog recomposes.
                    item {
                        TextButton(
                            onClick = {
                                players.value = players.value.toMutableList().also { it[seat] = "bot" }
                                choosing.value = null
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(stringResource(R.string.card_game_computer))
                        }
                    }
                    // Item keys must be unique, which `cardGameCandidates` ensures through
                    // `distinctBy`.
                    items(seatCandidates, key = { it.key }) { person ->
                        TextButton(
                            onClick = {
                                players.value = players.value.toMutableList().also { it[seat] = person.key }
                                choosing.value = null
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Icon(Icons.Filled.Person, contentDescription = null)
                            Spacer(Modifier.width(8.dp))
                            Text(person.name, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                    // This message shows when every candidate is already seated elsewhere or there
                    // are no candidates at all.
                    if (seatCandidates.isEmpty()) item { Text(stringResource(R.string.card_game_player_left)) }
                }
            }
        )
    }
}

/**
 * Drops the participant whose bare JID, with any resource after '/' removed, equals `account`.
 * Participants with a null JID pass the filter unless `account` is also null. The key is a
 * non-blank `occupantId` prefixed with "occupant:"; failing that, the bare JID without its
 * resource; failing both, the participant is skipped. For example, a blank `occupantId` with JID
 * "x@h/r" gives key "x@h".
 */
fun cardGameCandidates(participants: List<RoomParticipant>, account: String?): List<CardGameCandidate> =
    participants
        .filter { it.bareJid?.substringBefore('/') != account }
        .mapNotNull { participant ->
            val key = participant.occupantId?.takeUnless { it.isBlank() }?.let { "occupant:$it" }
                ?: participant.bareJid?.substringBefore('/')
                ?: return@mapNotNull null
            // A blank nickname falls back to the JID text before '@', so "x@h/r" becomes "x".
            // Without a JID the name is empty.
            val name = participant.nickname.ifBlank { participant.bareJid?.substringBefore('@') ?: "" }
            // `distinctBy` then keeps the first participant for each key. Sorting is
            // case-insensitive, using the root locale so the order does not depend on the device
            // language.
            CardGameCandidate(key, name)
        }
        .distinctBy { it.key }
        .sortedBy { it.name.lowercase(Locale.ROOT) }
