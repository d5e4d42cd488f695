/*
 * Picks a string resource id for a failed request from the Smack stanza error condition, so
 * callers can show a message without inspecting the exception themselves.
 */
package biz.selvitia.app.features.wallet

import androidx.annotation.StringRes
import biz.selvitia.app.R
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

/**
 * Maps the stanza error condition of a failed paid-room request to a user-facing message.
 */
@StringRes
fun roomCommerceErrorText(error: Throwable): Int {
    // Any throwable that is not an XMPPErrorException, or one without a stanza error, gives a null
    // condition, which the when below sends to the else branch.
    val condition = (error as? XMPPException.XMPPErrorException)?.stanzaError?.condition
    return when (condition) {
        StanzaError.Condition.not_acceptable -> R.string.wallet_error_insufficient_balance
        StanzaError.Condition.conflict -> R.string.commerce_price_changed
        StanzaError.Condition.forbidden -> R.string.room_commerce_not_eligible
        StanzaError.Condition.bad_request -> R.string.room_commerce_invalid_selection
        StanzaError.Condition.feature_not_implemented,
        StanzaError.Condition.service_unavailable -> R.string.wallet_error_unavailable
        StanzaError.Condition.resource_constraint -> R.string.room_invites_limit_reached
        else -> R.string.room_invites_error
    }
}
