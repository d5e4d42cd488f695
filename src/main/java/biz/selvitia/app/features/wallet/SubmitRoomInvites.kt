/*
 * Sends a room-invite purchase over XMPP and writes the outcome into shared Compose states.
 * Success or a pending delivery clears the pending request and reloads the catalog, and that
 * reload can turn a pending delivery into success. A failure sets an error message id, and
 * selected stanza error conditions also clear the pending request.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

internal suspend fun submitRoomInvites(
    loading: MutableState<Boolean>,
    errorText: MutableState<Int?>,
    success: MutableState<Boolean>,
    deliveryPending: MutableState<Boolean>,
    xmppManager: XmppManager,
    requestId: String,
    selectedPackage: RoomInvitePackage,
    customSelected: Boolean,
    room: MutableState<String>,
    packageCode: MutableState<String>,
    templateCode: MutableState<String>,
    customText: MutableState<String>,
    pendingRequest: MutableState<String>,
    catalog: MutableState<RoomInvitesIq?>,
) {
    // These flags are reset before the call, so the UI never shows a result left over from an
    // earlier attempt.
    loading.value = true
    errorText.value = null
    success.value = false
    deliveryPending.value = false
    runCatching {
        // expectedPrice comes from selectedPackage. Custom text is trimmed and sent only when
        // customSelected is true; otherwise an empty string is sent.
        val iq = RoomInvitesIq.purchase(
            room = room.value,
            packageCode = packageCode.value,
            requestId = requestId,
            expectedPrice = selectedPackage.price,
            messageTemplateCode = templateCode.value,
            customMessageText = customText.value.takeIf { customSelected }?.trim().orEmpty(),
        )
        xmppManager.roomInvitesRequest(iq, waitDelivery = true)
    }.onSuccess { result ->
        deliveryPending.value = result.pendingDelivery
        // For example, a paid result with pendingDelivery false gives success true. A duplicate
        // with pendingDelivery true gives success false and deliveryPending true.
        success.value = (result.paid != null || result.duplicate) && !deliveryPending.value
        if (success.value || deliveryPending.value) {
            pendingRequest.value = ""
            // A failed catalog reload is caught here and ignored, which leaves the old catalog and
            // the current flags in place.
            runCatching { xmppManager.roomInvitesRequest(RoomInvitesIq.catalog()) }
                .onSuccess { refreshed ->
                    catalog.value = refreshed
                    // Delivery is done once the catalog no longer lists this room as pending
                    if (deliveryPending.value && refreshed.pendingDeliveries.none { it.room == room.value }) {
                        deliveryPending.value = false
                        success.value = true
                    }
                }
        }
    }.onFailure { throwable ->
        errorText.value = roomCommerceErrorText(throwable)
        val exception = throwable as? XMPPException.XMPPErrorException
        val condition = exception?.stanzaError?.condition
        // Each of these five conditions clears the pending request so a new attempt can start. Any
        // other error, or a throwable that is not an XMPPErrorException, keeps it.
        if (condition == StanzaError.Condition.not_acceptable) pendingRequest.value = ""
        if (condition == StanzaError.Condition.conflict) pendingRequest.value = ""
        if (condition == StanzaError.Condition.forbidden) pendingRequest.value = ""
        if (condition == StanzaError.Condition.resource_constraint) pendingRequest.value = ""
        if (condition == StanzaError.Condition.bad_request) pendingRequest.value = ""
    }
    // This line runs after either branch, because runCatching has already caught the request's
    // exception.
    loading.value = false
}
