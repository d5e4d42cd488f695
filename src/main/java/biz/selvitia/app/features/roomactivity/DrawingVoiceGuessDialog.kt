/*
 * Shows a modal dialog where the user picks one voice candidate for a drawing round and types a
 * guess, then passes both to the controller. All local state is keyed on round, so a new round
 * clears the list, the selection, the text and the failure flag. A LaunchedEffect then reloads the
 * candidates for that round. The body shows an error, a progress bar, an empty message or
 * selectable chips, depending on how loading ended. Confirm is enabled only when a candidate is
 * chosen, the guess has non-blank text and the controller is not busy, and it closes the dialog
 * after sending.
 */
package biz.selvitia.app.features.roomactivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

import java.util.concurrent.CancellationException

import kotlin.text.Charsets

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DrawingVoiceGuessDialog(
    controller: DrawingRoomController,
    round: String,
    onClose: () -> Unit,
) {
    // Null means loading has not finished, which is kept apart from an empty list, meaning loaded
    // with no candidates.
    var candidates by remember(round) { mutableStateOf<List<RoomServiceRecord>?>(null) }
    var selected by remember(round) { mutableStateOf<RoomServiceRecord?>(null) }
    var guess by remember(round) { mutableStateOf("") }
    var failed by remember(round) { mutableStateOf(false) }
    LaunchedEffect(controller, round) {
        try {
            candidates = controller.voiceCandidates(round)
        } catch (cause: CancellationException) {
            // Rethrowing lets the coroutine stop when keys change or the dialog leaves
            // composition, instead of counting cancellation as a failure.
            throw cause
        } catch (_: Exception) {
            // Other errors leave candidates null, so failed is what swaps the endless progress bar
            // for the unavailable message.
            failed = true
        }
    }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            TextButton(
                onClick = {
                    selected?.let { guessed ->
                        controller.send("voice-guess", guess, guessed["candidate"], round)
                    }
                    onClose()
                },
                enabled = selected != null && guess.isNotBlank() && !controller.busy,
            ) {
                Text(stringResource(R.string.native_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onClose) {
                Text(stringResource(R.string.native_cancel))
            }
        },
        title = { Text(stringResource(R.string.draw_voice_guess)) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The local copy allows a smart cast, which the delegated var does not.
                val currentCandidates = candidates
                if (failed) {
                    Text(stringResource(R.string.draw_unavailable))
                } else if (currentCandidates == null) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                } else if (currentCandidates.isEmpty()) {
                    Text(stringResource(R.string.native_admin_empty))
                } else {
                    currentCandidates.forEach { candidate ->
                        FilterChip(
                            selected = selected == candidate,
                            onClick = { selected = candidate },
                            label = { Text(candidate["label"]) },
                        )
                    }
                }
                TextField(
                    value = guess,
                    onValueChange = { text ->
                        // Guesses are capped at 160 UTF-8 bytes.
                        if (text.toByteArray(Charsets.UTF_8).size <= 160) {
                            guess = text
                        }
                    },
                    label = { Text(stringResource(R.string.draw_guess_hint)) },
                    singleLine = true,
                )
            }
        },
    )
}
