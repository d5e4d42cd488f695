/*
 * Draws the activity entry at a given index as a RoomGameTile whose artwork box holds the entry's
 * icon, centred. Tapping the tile first runs dismiss and then the entry's open. The scope argument
 * is not read.
 */
package biz.selvitia.app.features.roomgames

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import unnamed.aj2
import unnamed.ev2
import unnamed.h16
import unnamed.xm0
import unnamed.yn5

class EntryItemContent(
  private val entries: List<RoomGameActivityEntry>,
  private val dismiss: () -> Unit,
  private val artworkSize: Dp,
) {
  @Composable
  fun invoke(scope: ev2, index: Int) {
    val entry = entries[index]
    RoomGameTile(entry.id, entry.title, { dismiss(); entry.open() }) {
      val shapes = yn5.a.current
      val colors = xm0.a.current
      h16.a(d.o(Modifier, artworkSize), shapes.d, colors.h) {
        Box(contentAlignment = Alignment.Center) {
          // The icon is half the artwork size, so 64.dp artwork gives a 32.dp icon.
          aj2.b(entry.icon, null, d.o(Modifier, artworkSize / 2))
        }
      }
    }
  }
}
