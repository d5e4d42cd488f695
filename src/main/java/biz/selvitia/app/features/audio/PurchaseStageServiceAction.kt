/*
 * Sends a purchase request for a chosen stage offer over XMPP and sets the shared Compose state
 * from the outcome. The pending purchase is stored before the request so it is not lost on
 * failure, and is cleared only after a matching receipt or a server error. State is left alone
 * when the signed-in account or the pending id changed while the request ran.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

import java.util.concurrent.CancellationException

import org.jivesoftware.smack.XMPPException

internal suspend fun purchaseStageService(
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
    val account = selected.binding.account
    val room = selected.room
    try {
        busy.value = true
        notice.intValue = 0
        // Stored first, so if the request fails midway the id and room stay saved for this
        // account.
        receipts.save(account, id, room)
        val response =
            AudioCommerceIq.request(
                manager = manager,
                operation = "purchase",
                room = room,
                action = mapOf(
                    "id" to id,
                    "price" to selected.price.toString(),
                    "days" to selected.days.toString(),
                    "room-birth" to selected.roomBirth.toString(),
                    "offer-revision" to selected.revision.toString(),
                    "control-revision" to selected.controlRevision.toString()
                ),
                expected = selected.binding
            )
        // The account or the pending purchase changed while the request was running.
        if (
            AudioCommerceIq.binding(manager) != selected.binding ||
            pendingId.value != id
        ) return
        // A receipt naming another id or room counts as failure: error throws, the generic catch
        // reports an uncertain result, and the saved purchase stays in place.
        if (
            response.kind != "receipt" ||
            response.values["id"] != id ||
            response.values["room"] != selected.room
        ) error("Check failed.")
        receipts.clear(account)
        pendingId.value = ""
        pendingRoom.value = ""
        quote.value = null
        notice.intValue = R.string.stage_service_success
    } catch (error: CancellationException) {
        // Rethrown so that coroutine cancellation is not reported as an uncertain purchase.
        throw error
    } catch (_: XMPPException.XMPPErrorException) {
        // A server error is treated as a rejection, but the state is reset only if the stored
        // record was actually removed. Otherwise the result is reported as uncertain.
        val cleared = runCatching { receipts.clear(account) }.isSuccess
        // Notices are skipped when another account has signed in since the request began.
        if (manager.authenticatedUserJid.value == account) {
            if (cleared) {
                pendingId.value = ""
                pendingRoom.value = ""
                quote.value = null
                notice.intValue = R.string.stage_service_rejected
            } else {
                notice.intValue = R.string.stage_service_uncertain
            }
        }
    } catch (_: Exception) {
        if (manager.authenticatedUserJid.value == account) {
            notice.intValue = R.string.stage_service_uncertain
        }
    } finally {
        // Runs on every exit, including the early return, but clears busy only while the
        // purchasing account is still signed in.
        if (manager.authenticatedUserJid.value == account) {
            busy.value = false
        }
    }
}
