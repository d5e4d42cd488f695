/*
 * Looks up a JID's public platform identity over an authenticated Smack connection.
 * publicProfileTarget limits input to accounts on the signed-in host or occupants of its
 * conference domain. queryPlatformIdentity then sends a WalletIq identity get to the server on the
 * IO dispatcher and maps a matching reply into PlatformIdentity. Any failure except cancellation
 * yields null.
 */
@file:JvmName("PlatformIdentityKt")

package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Stanza
import org.jxmpp.jid.impl.JidCreate

fun publicProfileTarget(input: String, host: String): String? = runCatching {
    val jid = JidCreate.from(input)
    val domain = jid.domain.toString()
    when {
        jid.isEntityBareJid && domain == host -> jid.toString()
        jid.isEntityFullJid && domain == "conference.$host" ->
            jid.toString()

        else -> null
    }
}.getOrNull()

suspend fun queryPlatformIdentity(
    connection: AbstractXMPPConnection?,
    jid: String,
    occupantId: String? = null,
): PlatformIdentity? = withContext(Dispatchers.IO) {
    try {
        val active = connection?.takeIf { it.isAuthenticated } ?: return@withContext null
        val account = active.user.asBareJid().toString()
        val domain = active.user.asBareJid().domain.toString()
        val target = publicProfileTarget(jid, domain)
            ?: return@withContext null
        WalletIq.registerProvider()
        val query = WalletIq.identity(target, occupantId).apply {
            type = IQ.Type.get
            to = JidCreate.domainBareFrom(domain)
        }
        // Waits up to ten seconds; an error reply or a timeout throws and ends as null.
        val result = active.createStanzaCollectorAndSend(query).nextResultOrThrow<Stanza>(10_000L)
        // Accept the answer only while the same account is still signed in and it is about the asked target.
        (result as? WalletIq)?.takeIf {
            // For example, a bare target alice@host also matches a reply with no target whose user
            // is alice.
            active.isAuthenticated && active.user.asBareJid().toString() == account &&
                (
                    it.identityTarget == target ||
                        (!target.contains('/') && it.identityTarget == null &&
                            it.identityUser == JidCreate.entityBareFrom(target).localpart.toString())
                    )
        }?.let {
            PlatformIdentity(
                it.identityUser.orEmpty(), it.isOwner, it.isPlatformAdmin,
                it.isRechargeAgent, it.isSupporter, it.isTeam, it.identityEffects,
                it.identityEffectsIncluded, it.callClient, it.callAllowed,
            )
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of becoming null.
        throw e
    } catch (e: Exception) {
        null
    }
}
