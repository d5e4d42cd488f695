/*
 * Click handler that copies one room offer's code into the shared selection state. It does nothing
 * while an operation is busy or when the caller has blocked selection.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomOffer

private class OfferSelectAction(
    private val blocked: Boolean,
    private val item: RoomOffer,
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val offerCode: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Checking busy first stops a click from changing the selection while an operation is
        // still running.
        if (busy.value || blocked) return
        offerCode.value = item.code
    }
}
