/*
 * Renders one game reward record as a card whose body depends on the record's status. Delivered
 * rewards show a deadline and a shortened target, pending rewards offer a claim button, and
 * expired rewards show a label. For pending "room-game" rewards the user types a target in a text
 * field, and the claim passes that text to onSubmit. Other pending kinds pass the record's stored
 * target unchanged. The typed text lives only in composition state keyed by the record id.
 */
package biz.selvitia.app.features.gamerewards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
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
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import java.text.DateFormat
import java.util.Date

@Composable
fun GameRewardItem(
    record: RoomServiceRecord,
    arabic: Boolean,
    hideActions: Boolean,
    onSubmit: (String) -> Unit,
) {
    // The edited target is reset whenever the item shows another record.
    var target by remember(record.get("id")) { mutableStateOf(record.get("target")) }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The language flag picks which title key is read, and the value is shown as it is.
            val title = record.get(if (arabic) "title-ar" else "title-en")
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            // Level and days fill the resource's two format arguments in that order.
            Text(stringResource(R.string.game_rewards_level_days, record.number("level"), record.number("days")))
            // Any other status value, including a missing one, shows nothing below the level line.
            when (record.get("status")) {
                "delivered" -> {
                    Text(stringResource(R.string.game_rewards_delivered))
                    // The delivery deadline is given in seconds.
                    val deliveryUntil = record.number("delivery-until")
                    // A zero or negative deadline hides the date line; otherwise the seconds are
                    // scaled to milliseconds, so 90 becomes 90000.
                    if (deliveryUntil > 0L) {
                        Text(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(deliveryUntil * 1000L)))
                    }
                    // For "a@b@c" only "c" is shown, and a target without '@' is shown whole.
                    if (!record.get("target").isBlank()) Text(record.get("target").substringAfterLast('@'))
                }
                "pending" -> {
                    if (record.get("kind") == "room-game") {
                        OutlinedTextField(
                            value = target,
                            onValueChange = { target = it },
                            label = { Text(stringResource(R.string.game_rewards_artist_room)) },
                            singleLine = true,
                        )
                    }
                    Button(
                        onClick = { onSubmit(target) },
                        enabled = !hideActions && (record.get("kind") == "member" || !target.isBlank()),
                    ) {
                        Text(stringResource(R.string.game_rewards_claim))
                    }
                }
                "expired" -> Text(stringResource(R.string.game_rewards_expired))
            }
        }
    }
}
