package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import java.util.UUID

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField

/**
 * Admin form with a room, a number of days and a reason. The submit button is
 * enabled only when not busy, the room is not blank, the trimmed reason has at
 * least three characters and the days are a whole number from 0 to 366. On
 * submit the values are passed on together with a request id that is renewed
 * whenever any input changes.
 */
@Composable
fun CardGameGrantForm(isBusy: Boolean, onRevoke: (Map<String, String>) -> Unit) {

    var roomInput by remember { mutableStateOf("") }
    // The default of 30 already passes the 0 to 366 check.
    var daysInput by remember { mutableStateOf("30") }
    var reason by remember { mutableStateOf("") }
    // Keyed on all three inputs, so repeated submits of unchanged values reuse one id and any edit
    // yields a new one.
    val requestId = remember(roomInput, daysInput, reason) { UUID.randomUUID().toString() }

    Column {

        OutlinedTextField(value = roomInput, onValueChange = { roomInput = it }, label = { Text("Room") }, singleLine = true)

        OutlinedTextField(value = daysInput, onValueChange = { daysInput = it }, label = { Text("Days") }, singleLine = true)

        OutlinedTextField(value = reason, onValueChange = { reason = it }, label = { Text("Reason") })

        Text(stringResource(R.string.card_game_revoke_help))

        // Null for blank, non-numeric or out-of-range text, which keeps the button disabled.
        val days = daysInput.toIntOrNull()

        // Days is sent as the typed text, not the parsed value, while room and reason are trimmed.
        Button(onClick = {

            onRevoke(mapOf("room" to roomInput.trim(), "days" to daysInput, "reason" to reason.trim(), "id" to requestId))

        }, enabled = !isBusy && roomInput.isNotBlank() && reason.trim().length >= 3 && days != null && days >= 0 && days < 367) {
            Text("Submit")
        }

    }

}
