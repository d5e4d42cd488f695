/*
 * Turns a Throwable raised by XMPP, BOSH, socket or TLS code into one localized message string for
 * the user. Each public method walks the exception's cause chain through causeChain and checks it
 * in a fixed order. A platform room restriction found anywhere in the chain wins first, then the
 * method-specific checks, then a class-by-class mapping to string resources. translateRoomJoin
 * adds room-join meanings for stanza conditions and otherwise falls back to translate, so both
 * give the same text for network and login failures. The object keeps no state, so calls may come
 * in any order.
 */
package biz.selvitia.app.util

import android.content.Context

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.localizedMessage
import biz.selvitia.app.core.ui.components.roomNicknameIssueMessage
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import org.igniterealtime.jbosh.BOSHException
import org.jivesoftware.smack.SmackException.EndpointConnectionException
import org.jivesoftware.smack.SmackException.NoResponseException
import org.jivesoftware.smack.SmackException.NotConnectedException
import org.jivesoftware.smack.XMPPException.StreamErrorException
import org.jivesoftware.smack.XMPPException.XMPPErrorException
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smack.packet.StreamError
import org.jivesoftware.smack.sasl.SASLError
import org.jivesoftware.smack.sasl.SASLErrorException

/**
 * Maps XMPP and connection errors to user-facing messages. Room restrictions from
 * [PlatformRoomRestriction.from] and nickname issues via [roomNicknameIssueMessage] take precedence.
 */
object XmppErrorTranslator {
    /** Yields the error and its causes, stopping at the first repeated cause. */
    private fun causeChain(error: Throwable): Sequence<Throwable> = sequence {
        // The sequence is lazy, so callers that take the first match stop walking the chain there.
        var current: Throwable? = error
        val seen = mutableSetOf<Throwable>()
        // The seen set ends the walk when a throwable comes up again, so a cause cycle such as an
        // exception that is its own cause yields each link once instead of looping forever.
        while (current != null && seen.add(current)) {
            yield(current)
            current = current.cause
        }
    }

    /**
     * Returns the message for the first XMPPErrorException in the chain whose stanza error
     * PlatformRoomRestriction.from maps to a restriction, or null when none does or the exception
     * is null.
     */
    private fun platformRoomRestriction(context: Context, exception: Throwable?): String? {
        if (exception == null) return null
        return causeChain(exception)
            .filterIsInstance<XMPPErrorException>()
            .mapNotNull { PlatformRoomRestriction.from(it.stanzaError) }
            .firstOrNull()
            ?.localizedMessage(context)
    }

    /**
     * True when any error in the cause chain carries [StanzaError.Condition.not_authorized],
     * which a room reports when its join password is missing or incorrect.
     */
    fun isRoomPasswordRequiredOrIncorrect(exception: Throwable?): Boolean {
        // A null exception counts as no password problem.
        if (exception == null) return false
        return causeChain(exception)
            .filterIsInstance<XMPPErrorException>()
            .any { it.stanzaError.condition == StanzaError.Condition.not_authorized }
    }

    /**
     * The order of checks sets precedence: room restriction, null, then endpoint failures, then
     * the first recognised cause in the chain.
     */
    fun translate(context: Context, exception: Throwable?): String {
        platformRoomRestriction(context, exception)?.let { return it }
        if (exception == null) return context.getString(R.string.unknown_error)
        // This exception gathers one failure per tried endpoint and DNS lookup, so the message
        // reflects all of them rather than the first.
        if (exception is EndpointConnectionException) {
            val allFailures = exception.connectionExceptions.map { it.exception } +
                exception.lookupFailures.map { it.exception }
            return when {
                // Any TLS failure wins. For example, one SSLException beside two
                // UnknownHostException failures gives the secure-connection message.
                allFailures.any { it is SSLException } ->
                    context.getString(R.string.error_secure_connection_failed)
                // The isNotEmpty guard matters because all() is true on an empty list; with no
                // recorded failures the generic connection message is used instead.
                allFailures.isNotEmpty() && allFailures.all { it is UnknownHostException } ->
                    context.getString(R.string.error_dns_failed)
                allFailures.any { it is SocketTimeoutException } ->
                    context.getString(R.string.error_connection_timeout)
                else -> context.getString(R.string.error_connection_failed)
            }
        }

        // The chain starts with the exception itself, so the fallback to exception applies only
        // when no link matches. A wrapped SocketTimeoutException inside an unknown exception is
        // still found.
        val actionable = causeChain(exception).firstOrNull {
            it is UnknownHostException ||
                it is ConnectException ||
                it is SocketException ||
                it is SocketTimeoutException ||
                it is SSLException ||
                it is SASLErrorException ||
                it is NoResponseException ||
                it is NotConnectedException ||
                it is BOSHException ||
                it is StreamErrorException ||
                it is XMPPErrorException
        } ?: exception

        // ConnectException is a subclass of SocketException and is matched before it, though both
        // give the same message.
        return when (actionable) {
            is UnknownHostException -> context.getString(R.string.error_dns_failed)
            is ConnectException -> context.getString(R.string.error_connection_failed)
            is SocketTimeoutException -> context.getString(R.string.error_connection_timeout)
            is SSLException -> context.getString(R.string.error_secure_connection_failed)
            is SASLErrorException -> when {
                // SASL errors that AuthFailurePolicy.rejectsCredentials accepts count as bad
                // credentials. temporary_auth_failure is checked only when it does not, and any
                // other SASL error gets the secure-connection message.
                AuthFailurePolicy.rejectsCredentials(actionable.saslFailure.saslError) ->
                    context.getString(R.string.error_login_not_authorized)
                actionable.saslFailure.saslError == SASLError.temporary_auth_failure ->
                    context.getString(R.string.error_server_temporarily_unavailable)
                else -> context.getString(R.string.error_secure_connection_failed)
            }
            is NoResponseException -> context.getString(R.string.error_connection_timeout)
            is NotConnectedException -> context.getString(R.string.no_connection_error)
            is org.igniterealtime.jbosh.BOSHException -> context.getString(R.string.error_connection_failed)
            is SocketException -> context.getString(R.string.error_connection_failed)
            is StreamErrorException -> when (actionable.streamError.condition) {
                // A stream-level not_authorized is treated as a login rejection, like its stanza
                // counterpart.
                StreamError.Condition.not_authorized ->
                    context.getString(R.string.error_login_not_authorized)
                StreamError.Condition.system_shutdown,
                StreamError.Condition.resource_constraint,
                StreamError.Condition.internal_server_error,
                -> context.getString(R.string.error_server_temporarily_unavailable)
                else -> context.getString(R.string.error_connection_failed)
            }
            is XMPPErrorException -> {
                val error = actionable.stanzaError
                // The safe call lets a missing stanza error reach the else branch, which then
                // formats "unknown" into the message.
                val condition = error?.condition
                when (condition) {
                    StanzaError.Condition.not_authorized ->
                        context.getString(R.string.error_login_not_authorized)
                    StanzaError.Condition.item_not_found ->
                        context.getString(R.string.no_room_found_toast)
                    StanzaError.Condition.forbidden -> context.getString(R.string.access_denied)
                    StanzaError.Condition.conflict -> context.getString(R.string.error_registration_conflict)
                    StanzaError.Condition.not_acceptable -> {
                        // Missing descriptive text becomes empty, so it yields the generic
                        // not-acceptable message. The match is a case-sensitive substring:
                        // "Password too short" does not match, but "password too short" does.
                        val text = error?.descriptiveText.orEmpty()
                        if (text.contains("password")) {
                            context.getString(R.string.error_registration_password_rejected)
                        } else {
                            context.getString(R.string.error_registration_not_acceptable)
                        }
                    }
                    // Any other condition puts its own name into the rejected-request message so
                    // the user sees something specific.
                    StanzaError.Condition.service_unavailable,
                    StanzaError.Condition.resource_constraint,
                    -> context.getString(R.string.error_server_temporarily_unavailable)
                    else -> context.getString(
                        R.string.error_server_rejected_request,
                        condition?.toString() ?: "unknown",
                    )
                }
            }
            else -> context.getString(
                R.string.error_unexpected_xmpp,
                actionable.javaClass.simpleName,
            )
        }
    }

    /**
     * Precedence: room restriction, invalid nickname, the first stanza error in the chain, then
     * translate.
     */
    fun translateRoomJoin(context: Context, exception: Throwable?): String {
        platformRoomRestriction(context, exception)?.let { return it }
        // A null exception returns from inside the argument, giving translate's unknown-error
        // text.
        causeChain(exception ?: return translate(context, null))
            .filterIsInstance<InvalidRoomNicknameException>()
            .firstOrNull()
            ?.let { invalid ->
                return context.getString(roomNicknameIssueMessage(invalid.issue))
            }

        // Only the first XMPPErrorException is used, even when a deeper one carries a different
        // condition. If its stanza error is null, control falls through to translate.
        val stanzaError = causeChain(exception)
            .filterIsInstance<XMPPErrorException>()
            .firstOrNull()
            ?.stanzaError
        if (stanzaError != null) {
            val resId = when (stanzaError.condition) {
                StanzaError.Condition.conflict -> R.string.join_room_nickname_conflict
                // Here not_authorized means a room password problem, unlike translate, which reads
                // it as a login rejection.
                StanzaError.Condition.not_authorized -> R.string.join_room_password_required_or_incorrect
                StanzaError.Condition.item_not_found -> R.string.no_room_found_toast
                StanzaError.Condition.registration_required -> R.string.join_room_members_only
                StanzaError.Condition.forbidden -> R.string.join_room_forbidden
                StanzaError.Condition.service_unavailable,
                StanzaError.Condition.resource_constraint -> R.string.join_room_capacity_or_rate_limit
                // Both conditions are reported as the room refusing the nickname.
                StanzaError.Condition.not_acceptable,
                StanzaError.Condition.policy_violation -> R.string.room_nickname_rejected_by_room
                StanzaError.Condition.jid_malformed -> R.string.room_nickname_server_unsupported
                else -> R.string.join_room_failed_generic
            }
            return context.getString(resId)
        }

        // Network, TLS, SASL and stream failures get the same text as in translate.
        return translate(context, exception)
    }
}
