package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlin.jvm.internal.Lambda
import androidx.compose.material3.Checkbox

/** List item for one room id; it is shown as selected while it is the chosen room. */
class RoomOffersItemContent4(
    private val items: List<String>,
    private val blocked: Boolean,
    private val roomState: MutableState<String?>,
    private val busyState: MutableState<Boolean>,
) : Lambda<Unit>(4), @Composable (unnamed.ColumnScope2, Int) -> Unit {
    @Composable
    override fun invoke(scope: unnamed.ColumnScope2, i: Int) {
        val id = items[i]
        // Rebuilt when blocked, roomState or id changes, so a reused slot never keeps a click for
        // an earlier room.
        val onClick = remember(blocked, roomState, id) { RoomOffersSelectClick(blocked, id, busyState, roomState) }
        // Checked only while roomState holds exactly this id; a null value leaves every box
        // unchecked.
        Checkbox(roomState.value == id, onClick, RoomOffersSelectLabel(id))
    }
}
