package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/** A finished card match: the game, how it ended, its length and every seat's score. */
@Composable
fun RoomGameResultCard(notice: RoomGameResultNotice) {
    ElevatedCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(notice.game.title()), style = MaterialTheme.typography.titleSmall)
            Text(
                stringResource(if (notice.reason == "completed") R.string.card_game_completed else R.string.card_game_ended) +
                    " · " + stringResource(R.string.card_game_duration, notice.duration),
                style = MaterialTheme.typography.bodySmall,
            )
            notice.seats.forEach { seat ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(
                        if (seat.computer) stringResource(R.string.card_game_computer_number, (seat.index + 1).toString()) else seat.name,
                        fontWeight = if (seat.winner) FontWeight.Bold else null,
                    )
                    Text(seat.score.toString(), fontWeight = if (seat.winner) FontWeight.Bold else null)
                }
            }
        }
    }
}
