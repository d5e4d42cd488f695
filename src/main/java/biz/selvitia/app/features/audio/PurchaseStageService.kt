/*
 * Sends one stage-service purchase over XMPP and reports the outcome through Compose state
 * holders. The receipt is saved first, then the offer's price, days and revisions go out in the
 * request. A matching receipt clears the store and the pending state. An error reply counts as a
 * rejection only if the store clears. Any other failure leaves the outcome uncertain.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

import java.util.concurrent.CancellationException

import org.jivesoftware.smack.XMPPException

// Saves the pending receipt before sending the purchase, so an uncertain outcome can be resolved later.
private suspend fun purchaseStageService(
    receipts: PendingStagePurchase,
    selected: AudioStageOffer,
    id: String,
    manager: XmppManager,
    busy: MutableState<Boolean>,
    notice: MutableIntState,
    pendingId: MutableState<String>,
    pendingRoom: MutableState<String>,
    quote: MutableState<AudioStageOffer?>
) {
    busy.value = true; notice.intValue = 0
    // Later checks compare this account with the signed-in user, so UI state is not touched after
    // an account switch.
    val account = selected.binding.account
    try {
        receipts.save(account, id, selected.room)
        val response = AudioCommerceIq.request(manager, "purchase", selected.room, values = mapOf("id" to id, "price" to selected.price.toString(), "days" to selected.days.toString(), "room-birth" to selected.roomBirth.toString(), "offer-revision" to selected.revision.toString(), "control-revision" to selected.controlRevision.toString()), binding = selected.binding)
        // The result applies only while both the binding and the pending id still match this
        // purchase; otherwise nothing is changed.
        if (AudioCommerceIq.binding(manager) == selected.binding && pendingId.value == id) {
            // A mismatched reply throws IllegalStateException, which the generic catch reports as
            // uncertain, leaving the receipt saved.
            check(response.kind == "receipt" && response.values["id"] == id && response.values["room"] == selected.room)
            receipts.clear(account); pendingId.value = ""; pendingRoom.value = ""; quote.value = null; notice.intValue = R.string.stage_service_success
        }
    } catch (e: CancellationException) { throw e } catch (e: XMPPException.XMPPErrorException) {
        // runCatching keeps a failing clear from escaping; its outcome picks between the rejected
        // and uncertain notices.
        val cleared = runCatching { receipts.clear(account) }
        if (manager.authenticatedUserJid.value == account) if (cleared.isSuccess) { pendingId.value = ""; pendingRoom.value = ""; quote.value = null; notice.intValue = R.string.stage_service_rejected } else notice.intValue = R.string.stage_service_uncertain
    } catch (e: Exception) { if (manager.authenticatedUserJid.value == account) notice.intValue = R.string.stage_service_uncertain }
    finally { if (manager.authenticatedUserJid.value == account) busy.value = false }
}
