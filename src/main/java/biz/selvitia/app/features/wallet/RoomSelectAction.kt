/*
 * Click handler that stores a room JID as the selected room, like OfferSelectAction. It ignores
 * the click while busy or blocked.
 */
package biz.selvitia.app.features.wallet

private class RoomSelectAction(
    private val blocked: Boolean,
    private val jid: String,
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val room: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        if (busy.value || blocked) return
        room.value = jid
    }
}
