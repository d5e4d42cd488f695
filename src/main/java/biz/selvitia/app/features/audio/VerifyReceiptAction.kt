/*
 * Packages the verifyReceipt call as a no-argument function object that holds the scope, manager,
 * saved-purchase store and Compose state holders. This lets it be passed around as a plain
 * callback.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope

private class VerifyReceiptAction(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val pendingId: MutableState<String>,
    private val owner: State<String>,
    private val pendingRoom: MutableState<String>,
    private val manager: XmppManager,
    private val receipts: PendingStagePurchase,
    private val quote: MutableState<AudioStageOffer?>,
    private val notice: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Forwards every held value on each call, in the parameter order verifyReceipt expects.
        verifyReceipt(scope, busy, pendingId, owner, pendingRoom, manager, receipts, quote, notice)
    }
}
