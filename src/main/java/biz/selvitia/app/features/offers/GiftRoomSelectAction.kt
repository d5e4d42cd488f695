/*
 * Click handler that stores the chosen room's full jid, not the shortened label, as the room.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState

private class GiftRoomSelectAction(
    private val choice: BundleGiftRoom,
    private val roomState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        roomState.value = choice.jid
    }
}
