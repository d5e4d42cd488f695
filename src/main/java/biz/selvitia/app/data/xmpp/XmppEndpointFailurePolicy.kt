/*
 * Decides whether a connection failure warrants an HTTPS attempt: Smack endpoint, no-response and
 * stream errors and socket-level exceptions return true, everything else false.
 */
package biz.selvitia.app.data.xmpp

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException

/**
 * Transport errors that justify an HTTPS attempt.
 */
internal object XmppEndpointFailurePolicy {
    /**
     * SocketException also matches its subclasses, so ConnectException would be accepted even
     * without its own branch.
     */
    fun canTryHttps(error: Throwable): Boolean = when (error) {
        is SmackException.EndpointConnectionException,
        is SmackException.NoResponseException,
        is XMPPException.StreamErrorException,
        is ConnectException,
        is SocketTimeoutException,
        is UnknownHostException,
        is SocketException,
        -> true
        else -> false
    }
}
