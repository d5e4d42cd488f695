/*
 * Renders a turn-based drawing relay inside a room card, driven by the latest "relay-state" reply
 * from the shared room activity panel state. It decodes the round, the step, the manage and turn
 * flags and a seconds count from that reply, lists the finished parts, and offers input for the
 * current step. Steps 0 and 2 take a typed phrase, steps 1 and 3 take sketch strokes, and steps 4
 * and 5 show the complete and ended messages. Each action goes back through state.write with the
 * current round attached, and the action buttons stay disabled while state.busy is set.
 */
package biz.selvitia.app.features.roomactivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import androidx.compose.material3.Button
import androidx.compose.material3.Card

@Composable
fun DrawingRelayPanel(roomId: String, xmppManager: XmppManager, ownerJid: String?, onClose: () -> Unit) {
    val state = rememberRoomActivityPanel(roomId, xmppManager, ownerJid, "relay-state")
    val reply = state.reply
    val round = reply?.get("round").orEmpty()
    // Step falls back to -1 when there is no reply or the value is not numeric. The intro text
    // still needs a non-null reply, so it does not flash before the first reply arrives.
    val step = reply?.get("step")?.toIntOrNull() ?: -1
    val manage = reply?.get("manage") == "true"
    val turn = reply?.get("turn") == "true"
    val seconds = reply?.get("seconds")?.toIntOrNull() ?: 0
    // The typed phrase and in-progress strokes are remembered per round and step, so a partial entry
    // survives any recomposition but resets cleanly when the relay advances.
    var phrase by remember(state, round, step) { mutableStateOf("") }
    // Strokes use the same remember keys as the phrase, so a drawing in progress is dropped when
    // the round or step changes.
    var strokes by remember(state, round, step) { mutableStateOf(emptyList<String>()) }

    // Sends an action for the current round.
    fun write(action: String, values: Map<String, String> = emptyMap()) {
        // The round pair is added last, so it overrides any "round" key a caller passes in values.
        state.write(action, values + ("round" to round))
    }

    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        Column(
            modifier = Modifier
                .heightIn(max = 360.dp)
                .verticalScroll(rememberScrollState())
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Row(verticalAlignment = Alignment.Top) {
                Text(stringResource(
                R.string.room_relay_title),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f),
                )
                Button(onClick = onClose) {
                    Text(stringResource(
                R.string.common_close))
                }
            }
            if (reply != null && step == -1) {
                Text(stringResource(
                R.string.room_relay_intro))
            }
            if (step == 4) {
                Text(stringResource(
                R.string.room_relay_complete))
            }
            if (step == 5) {
                Text(stringResource(
                R.string.room_relay_ended))
            }
            // Only steps 0 to 3 are active. The status shows step + 1, so step 0 reads as part 1.
            if (step in 0..3) {
                Text(stringResource(
                R.string.room_relay_status, step + 1, seconds))
                if (!turn) Text(stringResource(
                R.string.room_relay_wait))
            }
            // Records are grouped by their "step" field. Groups whose key is null, not numeric, or
            // outside 0..3 are skipped by the two continue checks below.
            val groups = reply?.records.orEmpty()
                .groupBy { it["step"] }
            for ((value, group) in groups) {
                val index = value.toIntOrNull() ?: continue
                if (index !in 0..3) continue
                Text(stringResource(
                R.string.room_relay_part, index + 1),
                    style = MaterialTheme.typography.titleSmall,
                )
                // Even parts are text, and only the first record's value is shown. Odd parts are
                // drawings, with each record's points passed as one command.
                if (index % 2 == 0) {
                    Text(group.first()["value"])
                } else {
                    // The ownUserId combines round and step, for example "r1:1" for part 2 of
                    // round "r1".
                    RoomSketchCanvas(
                        commands = group.map { it["points"] },
                        ownUserId = "$round:$value",
                    )
                }
            }
            if (turn) {
                if (step % 2 == 0) {
                    // Step 0 labels the field as the opening phrase, and step 2 labels it as a
                    // description of the previous sketch.
                    TextField(
                        value = phrase,
                        onValueChange = {
                            // Entries longer than 320 bytes in UTF-8 are ignored.
                            if (it.toByteArray(Charsets.UTF_8).size <= 320) phrase = it
                        },
                        label = {
                            Text(stringResource(
                if (step == 0) R.string.room_relay_phrase else R.string.room_relay_describe,
                            ))
                        },
                        singleLine = true,
                    )
                } else {
                    Text(stringResource(
                R.string.room_relay_sketch))
                    // isMicrophoneMuted is true only while not busy and with fewer than 24
                    // strokes. Each committed stroke is appended to the local list.
                    RoomSketchCanvas(
                        commands = strokes,
                        ownUserId = "$round:edit:$step",
                        editable = true,
                        isMicrophoneMuted = !state.busy && strokes.size < 24,
                        onCommit = { strokes = strokes + it },
                    )
                    // Undo removes just the most recent stroke.
                    Button(
                        onClick = { strokes = strokes.dropLast(1) },
                        enabled = strokes.isNotEmpty() && !state.busy,
                    ) {
                        Text(stringResource(
                R.string.common_undo))
                    }
                }
                // A phrase is trimmed, so a whitespace-only entry becomes empty and leaves submit
                // disabled. Strokes are joined with ";", so strokes a, b and c send "a;b;c".
                val submitPayload = if (step % 2 == 0) {
                    phrase.trim()
                } else {
                    strokes.joinToString(";")
                }
                Button(
                    onClick = { write("relay-submit", mapOf("step" to step.toString(), "value" to submitPayload)) },
                    enabled = submitPayload.isNotEmpty() && !state.busy,
                ) {
                    Text(stringResource(
                R.string.room_relay_submit))
                }
            }
            // Managers see a stop action, labelled with the reset text, during steps 0 to 3. In
            // every other step, including -1, 4 and 5, they see start.
            if (manage) {
                if (step in 0..3) {
                    Button(onClick = { write("relay-stop") }, enabled = !state.busy) {
                        Text(stringResource(
                R.string.room_common_reset))
                    }
                } else {
                    Button(onClick = { write("relay-start") }, enabled = !state.busy) {
                        Text(stringResource(
                R.string.room_relay_start))
                    }
                }
            }
            // The error line appears whenever state.failed is set, whichever action caused it.
            if (state.failed) Text(stringResource(
                R.string.room_question_error), color = MaterialTheme.colorScheme.error)
        }
    }
}
