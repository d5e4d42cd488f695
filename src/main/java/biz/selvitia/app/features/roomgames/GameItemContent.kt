/*
 * Draws the game at a given index as a RoomGameTile with that game's artwork at artworkSize.
 * Tapping the tile passes the game to choose.
 */
package biz.selvitia.app.features.roomgames

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import biz.selvitia.app.R
import unnamed.ev2

class GameItemContent(
  private val games: List<RoomGame>,
  private val choose: (RoomGame) -> Unit,
  private val artworkSize: Dp,
) {
  @Composable
  fun invoke(scope: ev2, index: Int) {
    val game = games[index]
    RoomGameTile(game.id, game.text(R.string.xo_title), { choose(game) }) {
      RoomGameArtwork(game, artworkSize)
    }
  }
}
