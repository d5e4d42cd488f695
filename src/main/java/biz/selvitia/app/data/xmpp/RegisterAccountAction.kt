package biz.selvitia.app.data.xmpp

import biz.selvitia.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.iqregister.AccountManager
import org.jxmpp.jid.parts.Localpart
import kotlin.jvm.internal.Ref

/**
 * Registers a new account in-band. When the direct TCP endpoint fails, the
 * registration switches to a verified BOSH connection and retries.
 */
internal class RegisterAccountAction(
    private val manager: XmppManager,
    private val scope: CoroutineScope,
    private val regConn: Ref.ObjectRef<AbstractXMPPConnection>,
    private val accountDomain: String,
    private val transportHost: String,
    private val tcpRegistration: XMPPTCPConnection,
    private val user: String,
    private val pass: String,
) {
    /**
     * Returns true only after createAccount succeeds. Every failure throws.
     */
    suspend operator fun invoke(onRegistered: () -> Unit): Boolean {
        manager.configureSaslCompatibility()
        try {
            runInterruptible { tcpRegistration.connect() }
        } catch (error: Exception) {
            // Cleanup errors are ignored so the original connect error is the one checked and
            // rethrown.
            runCatching { tcpRegistration.disconnect() }
            if (!manager.isEndpointFailure(error)) throw error
            val connection = manager.createVerifiedBoshConnection(accountDomain, transportHost)
            connection.setReplyTimeout(45_000L)
            // The caller's reference now points at the BOSH connection, and every later
            // AccountManager lookup uses it.
            regConn.element = connection
            runInterruptible { regConn.element.connect() }
        }
        val first = AccountManager.getInstance(regConn.element)
        // Smack will not send credentials over a connection it considers insecure.
        first.sensitiveOperationOverInsecureConnection(false)
        val canRegister = try {
            runInterruptible { first.supportsAccountCreation() }
        } catch (error: Exception) {
            // Only a TCP connection falls back, so a BOSH failure propagates and there is at most
            // one switch.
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
        // Runs before createAccount, so it fires even when account creation then fails.
        onRegistered()
        val account = AccountManager.getInstance(regConn.element)
        account.sensitiveOperationOverInsecureConnection(false)
        runInterruptible { account.createAccount(Localpart.from(user), pass) }
        return true
    }
}
