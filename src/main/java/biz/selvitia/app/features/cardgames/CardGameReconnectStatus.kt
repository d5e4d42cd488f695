/*
 * Shows who the match is waiting on to reconnect, but only while the reply's match is paused and
 * still playing. It collects the seat records whose index is listed as missing and joins their
 * display names into the first text line. In any other match state it renders nothing.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceReply

@Composable
internal fun CardGameReconnectStatus(reply: RoomServiceReply) {
    val match = reply.match
        ?: return
    // Both conditions must hold. A finished match, or one that is not paused, returns before any
    // UI is emitted.
    if (match["paused"] != "true" || match["status"] != "playing") {
        return
    }
    val missingSeats = match.indices("missing_seats")
    val names = reply.records
        .filter { it.kind == "seat" && it["index"]?.toIntOrNull() in missingSeats }
        .joinToString(", ") { seat ->
            seat["name"].takeUnless { it.isNullOrBlank() }
                ?: seat["player"].orEmpty().substringBefore('@')
        }
    Column(horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(R.string.card_game_reconnecting, names),
            style = MaterialTheme.typography.bodyLarge
        )
        Text(
            text = stringResource(R.string.card_game_reconnect_notice),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
