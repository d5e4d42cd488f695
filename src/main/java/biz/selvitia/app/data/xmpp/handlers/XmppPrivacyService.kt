/*
 * Reads and writes the account's privacy policy through AccountPrivacyIq exchanges with the user's
 * own server domain, and keeps an epoch counter that observers can watch for changes. Every
 * exchange goes through request, which runs on the IO dispatcher and checks the connection both
 * before and after the round trip. The epoch rises when bind switches connections, when save
 * succeeds, and when the bound server sends a policy-changed message.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.xmpp.AccountPrivacy
import biz.selvitia.app.core.util.xmpp.AccountPrivacyIq

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate


class XmppPrivacyService(private val getConnection: () -> AbstractXMPPConnection?) {
    /**
     * Connection that currently carries captureListener; it is volatile because the listener reads
     * it on Smack's delivery threads.
     */
    @Volatile private var bound: AbstractXMPPConnection? = null
    private val epoch = MutableStateFlow(0L); val captureEpoch: StateFlow<Long> = epoch
    init {
        AccountPrivacyIq.registerProvider()
    }
    /**
     * Synchronized so the remove and add of the listener cannot interleave; rebinding the same
     * connection returns without bumping the epoch.
     */
    @Synchronized fun bind(connection: AbstractXMPPConnection?) {
        if (bound === connection) return
        bound?.removeAsyncStanzaListener(captureListener)
        bound = connection
        connection?.addAsyncStanzaListener(captureListener, StanzaTypeFilter.MESSAGE)
        epoch.update { it + 1 }
    }
    /**
     * Returns true if either the account or the peer reports protection, false only when both
     * report false, and null otherwise; for example, account null and peer false gives null.
     */
    suspend fun captureProtected(target: String): Boolean? = coroutineScope {
        val connection = getConnection()?.takeIf { it.isAuthenticated } ?: return@coroutineScope null
        val owner = connection.user.asBareJid().toString()
        val account = async { request(AccountPrivacyIq.query(), IQ.Type.get, true, true, owner, connection).getOrNull()?.captureProtected }
        // A target equal to the owner or the server domain skips the peer query and counts as
        // false.
        val peer = if (target == owner || target == connection.xmppServiceDomain.toString()) false else request(AccountPrivacyIq.query(target), IQ.Type.get, false, false, owner, connection).getOrNull()?.captureProtected
        val enabled = account.await()
        if (getConnection() !== connection || !connection.isAuthenticated) null else if (enabled == true || peer == true) true else if (enabled == false && peer == false) false else null
    }
    /**
     * The account-settings check is skipped for full JIDs containing '/', and a revision is
     * required only when target is null.
     */
    suspend fun fetch(target: String? = null) = request(AccountPrivacyIq.query(target), IQ.Type.get, target?.contains('/') != true, target == null)
    suspend fun save(policy: AccountPrivacy, expectedOwner: String? = null, expectedConnection: AbstractXMPPConnection? = null) =
        request(AccountPrivacyIq.update(policy), IQ.Type.set, true, true, expectedOwner, expectedConnection)
            .onSuccess { epoch.update { value -> value + 1 } }
    private suspend fun request(iq: AccountPrivacyIq, type: IQ.Type, account: Boolean, revision: Boolean, owner: String? = null, expectedConnection: AbstractXMPPConnection? = null): Result<AccountPrivacy> =
        withContext(Dispatchers.IO) { try {
            val connection = getConnection()?.takeIf { it.isAuthenticated } ?: throw IllegalStateException("Disconnected")
            val jid = connection.user.asBareJid()
            // Rejects a request bound to a different account or connection than the caller
            // expected.
            if (owner != null && jid.toString() != owner || expectedConnection != null && connection !== expectedConnection) throw IllegalStateException("Check failed.")
            iq.type = type; iq.to = JidCreate.domainBareFrom(jid.domain.toString()); val response = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow<AccountPrivacyIq>()
            // Checks again after the reply, so a result that arrives on a replaced or logged-out
            // connection is discarded.
            if (getConnection() !== connection || !connection.isAuthenticated || connection.user.asBareJid() != jid) throw IllegalStateException("Check failed.")
            if (account && !response.accountSettingsPresent || revision && response.policy?.revision == null) throw IllegalStateException("Check failed.")
            Result.success(requireNotNull(response.policy))
        } catch (e: CancellationException) { throw e } catch (error: Exception) { Result.failure(error) } }
    // Bumps the epoch when the bound server announces a policy change.
    private val captureListener = StanzaListener { stanza ->
        val assoc = bound
        // Only stanzas from the bound connection's service domain that carry the
        // selvitia:privacy:1 policy-changed extension count.
        if (assoc != null && stanza.from?.toString() == assoc.xmppServiceDomain.toString() && stanza.hasExtension("policy-changed", "selvitia:privacy:1"))
            epoch.update { it + 1 }
    }
}
