/*
 * Turns the stanza error conditions of Smack XMPP errors into string resources for the screen, and
 * decides which conditions mean a purchase was definitely refused.
 */
package biz.selvitia.app.features.xo

import biz.selvitia.app.R
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

/**
 * True for the stanza error conditions that count as a definite rejection
 * of a purchase.
 */
fun purchaseDefinitelyRejected(condition: StanzaError.Condition?): Boolean {
    return condition in setOf(
        StanzaError.Condition.forbidden,
        StanzaError.Condition.bad_request,
        StanzaError.Condition.conflict,
        StanzaError.Condition.resource_constraint,
        StanzaError.Condition.not_allowed
    )
}

/**
 * Any error that is not an `XMPPErrorException` has no condition and falls to the else branch.
 * There, an error whose message is exactly "disconnected" gets the disconnected text, and
 * everything else gets the generic game error.
 */
internal fun xoErrorMessage(error: Throwable): Int =
    when ((error as? XMPPException.XMPPErrorException)?.stanzaError?.condition) {
        StanzaError.Condition.forbidden -> R.string.xo_error_permissions
        StanzaError.Condition.not_allowed -> R.string.room_game_busy
        StanzaError.Condition.resource_constraint -> R.string.xo_error_balance
        StanzaError.Condition.conflict -> R.string.xo_error_changed
        StanzaError.Condition.bad_request -> R.string.xo_error_invalid
        else -> if (error.message == "disconnected") {
            R.string.wallet_error_disconnected
        } else {
            R.string.xo_error
        }
    }
