/*
 * Registers a new XMPP account over a short-lived connection and turns any failure into a
 * localized message. invoke takes the registration mutex and a wake lease, works out host and
 * domain from settings, and runs the security checks. It then builds a TCP connection that
 * requires TLS and gives RegistrationOperation three steps: createAccount, a test for recoverable
 * failures, and verifyAccount. createAccount may swap the TCP stream for a BOSH one and records
 * the live stream in regConn, so the cleanup in invoke can disconnect both. The companion maps
 * exceptions to user-facing strings.
 */
package biz.selvitia.app.data.xmpp

import android.content.Context
import android.util.Log

import biz.selvitia.app.R
import biz.selvitia.app.core.security.SecurityDecision
import biz.selvitia.app.core.util.xmpp.SslUtils
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.xmpp.connection.ConnectionWakeLease
import biz.selvitia.app.features.login.RegistrationOperation
import biz.selvitia.app.util.XmppErrorTranslator

import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runInterruptible
import kotlin.jvm.internal.Ref

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.iqregister.AccountManager
import org.jxmpp.jid.parts.Localpart

/**
 * Registers a new account over a temporary Smack connection. When the direct TCP endpoint fails, the
 * registration switches to a verified BOSH connection and retries.
 */
internal class RegisterAccountAction(
    private val manager: XmppManager,
    private val capturedSettings: AppSettings?,
    private val userOrJid: String,
    private val pass: String,
){
    /** The registration stream in use; after a BOSH fallback it is the BOSH connection. */
    private val regConn = Ref.ObjectRef<AbstractXMPPConnection>()

    /**
     * Returns the result of RegistrationOperation.run. Each non-cancellation failure from that run
     * is rethrown as a plain Exception whose message is already localized; security hard blocks
     * and the busy-mutex error escape without that conversion.
     */
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        // Only one registration may run at a time.
        if (!manager.registrationMutex.tryLock()) {
            throw XmppManager.RegistrationFailure(
                manager.localizedContext().getString(R.string.error_registration_in_progress),
            )
        }
        // Keeps the device awake for at most 180000 ms (three minutes) while the network work
        // runs; the lease may be null and is closed in the outer finally.
        val wakeLease = ConnectionWakeLease.acquire(
            manager.context,
            "XmppRegistration",
            180000L,
        )
        var conn: XMPPTCPConnection? = null
        try {
            // Settings captured by the caller win; otherwise the first value of the settings flow
            // is used.
            val settings = capturedSettings ?: manager.settingsRepository.settingsFlow.first()

            // The host setting may carry a port: "xmpp.test:5222" gives "xmpp.test". A blank host
            // falls back to the default.
            val rawHost = settings.host.substringBefore(':')
            val host = if (rawHost.isBlank()) "chat.example" else rawHost
            val jid = userOrJid.trim()
            val username = jid.substringBefore('@')
            val domain = jid.substringAfter('@', host).lowercase()

            // The domain and the configured servers are checked before any stream is opened.
            val connectionDecision = manager.appSecurityGuard.evaluateConnection(
                domain,
                host,
                settings.mucHost,
            )
            // A hard block aborts with the guard's message outside the inner catch, so the message
            // is not rewritten. A soft update only posts its message to the global error, and
            // registration continues.
            if (connectionDecision != SecurityDecision.Allowed) {
                when (connectionDecision) {
                    is SecurityDecision.HardBlock -> throw Exception(connectionDecision.message)
                    is SecurityDecision.SoftUpdate -> manager._globalError.value = connectionDecision.message
                    SecurityDecision.Allowed -> Unit
                }
            }
            // The remote-domain check is handled the same way.
            val decision = manager.appSecurityGuard.evaluateRemote(domain)
            if (decision != SecurityDecision.Allowed) {
                when (decision) {
                    is SecurityDecision.HardBlock -> throw Exception(decision.message)
                    is SecurityDecision.SoftUpdate -> manager._globalError.value = decision.message
                    SecurityDecision.Allowed -> Unit
                }
            }

            // افتح Stream تسجيل جديد ثم سجل الحساب.
            val regConfigBuilder = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(domain)
                .setHost(host)
                .setPort(settings.port)
                .setResource("registration_${UUID.randomUUID().toString().take(5)}")
                .setConnectTimeout(20000)

            // The stream must negotiate TLS against the system trust store.
            regConfigBuilder.setCustomX509TrustManager(SslUtils.systemTrustManager(manager.context))
            regConfigBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required)

            val connection = XMPPTCPConnection(regConfigBuilder.build())
            // Each request waits up to 45 s for a reply, separately from the 20 s connect timeout.
            connection.setReplyTimeout(45000L)
            // Kept in conn so the finally can disconnect it, even if createAccount has already
            // closed it.
            conn = connection
            try {
                val operation = RegistrationOperation()

                // The lambda argument that RegistrationOperation passes to the first step becomes
                // createAccount's onRegistered callback.
                return operation.run(
                    {
                        createAccount(
                            scope,
                            connection,
                            domain,
                            host,
                            connection,
                            username,
                            pass,
                            it,
                        )
                    },
                    { e -> isRecoverableFailure(manager, e) },
                    {
                        verifyAccount(domain, host, username, pass, scope)
                    },
                )
            } catch (e: CancellationException) {
                // Cancellation must propagate unchanged; otherwise the next catch would turn it
                // into an ordinary error message.
                throw e
            } catch (e: Exception) {
                // Turn the failure into a user-facing message.
                throw Exception(registrationFailureMessage(manager.localizedContext(), e))
            } finally {
                runCatching { conn?.disconnect() }
                // After a BOSH fallback, regConn holds a different connection, which is closed
                // too; the identity check avoids disconnecting the TCP one twice. runCatching
                // keeps a cleanup error from replacing the result.
                runCatching { regConn.element?.takeIf { it !== conn }?.disconnect() }
            }
        } finally {
            wakeLease?.close()
            // The mutex is released only after both connections are torn down, so a new
            // registration cannot overlap their shutdown.
            manager.registrationMutex.unlock()
        }
    }


    /**
     * Connects, checks that the server offers account creation, and creates the account; it
     * returns true or throws. In invoke, registration and tcpRegistration are the same object.
     */
    private suspend fun createAccount(
        scope: CoroutineScope,
        registration: AbstractXMPPConnection,
        accountDomain: String,
        transportHost: String,
        tcpRegistration: XMPPTCPConnection,
        user: String,
        pass: String,
        onRegistered: () -> Unit,
    ): Boolean {
        // Recorded before connecting, so cleanup in invoke finds the connection even if connect
        // fails.
        regConn.element = registration
        manager.configureSaslCompatibility()
        try {
            runInterruptible { tcpRegistration.connect() }
        } catch (error: Exception) {
            runCatching { tcpRegistration.disconnect() }
            // Only endpoint failures switch to BOSH; any other connect error propagates.
            if (!manager.isEndpointFailure(error)) throw error
            val connection = manager.createVerifiedBoshConnection(accountDomain, transportHost)
            connection.setReplyTimeout(45_000L)
            // From here on, later steps and cleanup use the BOSH connection through regConn.
            regConn.element = connection
            runInterruptible { regConn.element.connect() }
        }
        val first = AccountManager.getInstance(regConn.element)
        // false makes AccountManager refuse sensitive operations on an unencrypted connection.
        first.sensitiveOperationOverInsecureConnection(false)
        val canRegister = try {
            runInterruptible { first.supportsAccountCreation() }
        } catch (error: Exception) {
            // A switch to BOSH at this point happens only while still on TCP. If the stream is
            // already BOSH, or the error is not an endpoint failure, the error propagates.
            if (regConn.element !is XMPPTCPConnection || !manager.isEndpointFailure(error)) throw error
            runCatching { regConn.element.disconnect() }
            val connection = manager.createVerifiedBoshConnection(accountDomain, transportHost)
            connection.setReplyTimeout(45_000L)
            regConn.element = connection
            runInterruptible { regConn.element.connect() }
            val fallback = AccountManager.getInstance(regConn.element)
            fallback.sensitiveOperationOverInsecureConnection(false)
            runInterruptible { fallback.supportsAccountCreation() }
        }
        if (!canRegister) {
            throw XmppManager.RegistrationFailure(
                manager.localizedContext().getString(R.string.error_registration_not_supported),
            )
        }
        // The callback runs once account creation is known to be supported, before the create
        // request is sent.
        onRegistered()
        val account = AccountManager.getInstance(regConn.element)
        account.sensitiveOperationOverInsecureConnection(false)
        // Localpart.from throws for an invalid username; that error reaches the mapping in invoke.
        runInterruptible { account.createAccount(Localpart.from(user), pass) }
        return true
    }

    /**
     * Delegates to the manager's login check with the same domain, host and credentials.
     */
    private suspend fun verifyAccount(domain: String, host: String, user: String, pass: String, scope: CoroutineScope): Boolean =
        manager.verifyAccountLogin(domain, host, user, pass)

    private companion object {
        // No response, a stream error or an endpoint failure count as recoverable; anything else
        // does not.
        fun isRecoverableFailure(manager: XmppManager, e: Exception): Boolean =
            e is SmackException.NoResponseException ||
                e is XMPPException.StreamErrorException ||
                manager.isEndpointFailure(e)

        fun registrationFailureMessage(context: Context, e: Exception): String {
            // The log detail is the exception class plus any stream-error condition, e.g.
            // "StreamErrorException (conflict)"; it goes only to the log.
            val errDetail = buildString {
                append(e.javaClass.simpleName)
                val streamError = (e as? XMPPException.StreamErrorException)?.streamError
                streamError?.condition?.let { condition ->
                    append(" (").append(condition.toString()).append(')')
                }
            }
            Log.w("XmppManager", "Registration failed: $errDetail")
            // Checked in order: already-localized messages pass through, the unknown-outcome and
            // timeout cases get fixed strings, stanza errors get registration-specific text, and
            // the rest go to the generic translator.
            return when (e) {
                is XmppManager.RegistrationFailure -> e.message.orEmpty()
                is RegistrationOperation.OutcomeUnknown ->
                    context.getString(R.string.error_registration_outcome_unknown)
                is RegistrationOperation.TimedOut ->
                    context.getString(R.string.error_connection_timeout)
                is XMPPException.XMPPErrorException -> xmppErrorMessage(context, e)
                else -> XmppErrorTranslator.translate(context, e)
            }
        }

        fun xmppErrorMessage(
            context: Context,
            exception: XMPPException.XMPPErrorException,
        ): String {
            val stanzaError = exception.stanzaError
            // A null stanza error or an unlisted condition falls through to the generic
            // translator.
            return when (stanzaError?.condition) {
                StanzaError.Condition.resource_constraint ->
                    context.getString(R.string.error_registration_rate_limited)
                StanzaError.Condition.conflict ->
                    context.getString(R.string.error_registration_conflict)
                StanzaError.Condition.not_acceptable -> {
                    // The server's descriptive text decides which message is shown.
                    val detail = stanzaError.descriptiveText.orEmpty()
                    // The match is case-sensitive, so "Password" in the server text selects the
                    // generic not-acceptable message.
                    if (detail.contains("password")) {
                        context.getString(R.string.error_registration_password_rejected)
                    } else {
                        context.getString(R.string.error_registration_not_acceptable)
                    }
                }
                StanzaError.Condition.forbidden ->
                    context.getString(R.string.error_registration_forbidden)
                else -> XmppErrorTranslator.translate(context, exception)
            }
        }
    }
}
