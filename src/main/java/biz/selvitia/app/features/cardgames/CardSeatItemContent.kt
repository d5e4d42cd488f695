/*
 * Draws the seat record at a given position of items through CardSeatContent with the compact,
 * ownSeat, partnership and trix settings, inside a tv5.a call given width through d.s.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.material3.MaterialTheme
import android.content.Context
import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import unnamed.tv5
import unnamed.u25
import unnamed.xt2

private class CardSeatItemContent(
    private val items: List<RoomServiceRecord>,
    private val turn: Int?,
    private val width: Float,
    private val compact: Boolean,
    private val context: Context,
    private val ownSeat: Int?,
    private val partnership: Boolean,
    private val trix: Boolean,
) {
    // One seat of the table; the seat whose turn it is gets its own colour.
    @Composable
    operator fun invoke(scope: xt2, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val seat = items[index]
        // A non-numeric index gives null, which then matches a null turn as well; index "2" with
        // turn 2 selects the seat.
        val selected = seat["index"].toIntOrNull() == turn
        tv5.a(
            d.s(Modifier, width),
            u25.b(12.dp),
            if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainer,
        ) {
            CardSeatContent(compact, seat, context, ownSeat, partnership, trix)
        }
    }
}
