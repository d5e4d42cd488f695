/*
 * Shows an editable form for a room's card-game policy record and hands the edited values to the
 * caller as a string map. Switch, price and reason state is seeded from the record and held
 * locally, and onSubmit is called only when Save is pressed, which needs writable, valid input.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.material3.Button
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

/**
 * إعدادات ألعاب الورق. كل تغيير يحمل revision السجل.
 */
@Composable
internal fun CardGamePolicyForm(record: RoomServiceRecord, readOnly: Boolean, onSubmit: (Map<String, String>) -> Unit,) {
    // Keying on the revision drops all remembered input whenever a record with a new revision
    // arrives, so the fields reload from the server instead of keeping stale edits.
    key(record["revision"]) {
        var enabled by remember { mutableStateOf(record["enabled"] == "true") }
        var roomsOnly by remember { mutableStateOf(record["rooms_only"] == "true") }
        var price by remember { mutableStateOf(record["base_price"]) }
        var reason by remember { mutableStateOf("") }
        // Non-numeric text such as "12a" becomes 0, which fails the range check below and disables
        // Save.
        val priceValue = price.toLongOrNull() ?: 0L
        val valid =
            !readOnly && reason.trim().length >= 3 && priceValue in 1L..100_000_000L
        Column {
            Row(verticalAlignment = Alignment.Top) {
                Text(stringResource(R.string.card_game_enabled), Modifier.weight(1f))
                Switch(enabled, { enabled = it })
            }
            Row(verticalAlignment = Alignment.Top) {
                Text(stringResource(R.string.card_game_approved_rooms), Modifier.weight(1f))
                Switch(roomsOnly, { roomsOnly = it })
            }
            TextField(price, { price = it }, label = { Text(stringResource(R.string.card_game_price_label)) },
                singleLine = true)
            TextField(reason, { reason = it }, label = { Text(stringResource(R.string.card_game_reason)) })
            Button(
                onClick = {
                    onSubmit(mapOf("enabled" to enabled.toString(), "rooms-only" to roomsOnly.toString(),
                        "price" to price, "offer-price" to record["offer_price"],
                        "offer-start" to record["offer_start"], "offer-end" to record["offer_end"],
                        "revision" to record["revision"], "reason" to reason.trim()))
                },
                enabled = valid,
            ) { Text(stringResource(R.string.settings_save)) }
        }
    }
}
