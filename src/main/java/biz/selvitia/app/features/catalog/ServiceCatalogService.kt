/*
 * Fetches one page of a service catalog from an authenticated XMPP account's server. The instance
 * is bound to the connection and bare account JID captured when it is created. The factory returns
 * null unless the live connection is authenticated as that account. Each page call rechecks this
 * before sending and after the reply arrives, and it maps failures to DISCONNECTED, UNSUPPORTED or
 * SERVER. A revisioned instance asks first under the second catalog revision. When the server
 * refuses that revision, the shared namespace switches to the first revision for all later calls.
 */
package biz.selvitia.app.features.catalog

import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate

class ServiceCatalogService private constructor(
    private val currentConnection: () -> AbstractXMPPConnection?,
    private val currentAccount: () -> String?,
    val account: String,
    val connection: AbstractXMPPConnection,
    private val revisioned: Boolean,
) : ServiceCatalogSource {
    /**
     * This is volatile because page calls run on IO threads, and one call's fallback must be seen
     * by the next. Its only change is to the first revision.
     */
    @Volatile
    private var namespace =
        if (revisioned) "selvitia:service-catalog:2" else "selvitia:service-catalog:1"

    companion object {
        /**
         * These kinds are served only by the second revision. On a revisioned instance that has
         * fallen back, they fail as UNSUPPORTED without a request.
         */
        private val MODERN_ONLY =
            setOf(ServiceCatalogKind.ROOM_GAME, ServiceCatalogKind.INVITATION, ServiceCatalogKind.AUDIO_STAGE)

        fun capture(xmpp: XmppManager, revisioned: Boolean = false): ServiceCatalogService? = capture(
            { xmpp.connection },
            { xmpp.authenticatedUserJid.value },
            revisioned,
        )

        fun capture(
            connectionProvider: () -> AbstractXMPPConnection?,
            accountProvider: () -> String?,
            revisioned: Boolean = false,
        ): ServiceCatalogService? {
            // A connection that is missing or not yet authenticated yields null, and so does a
            // missing account.
            val connection = connectionProvider()?.takeIf(AbstractXMPPConnection::isAuthenticated)
                ?: return null
            val account = accountProvider() ?: return null
            // The bare JID of the connection's user must equal the account string exactly. For
            // example, user@host/res matches user@host.
            return if (connection.user?.asBareJid()?.toString() == account) {
                ServiceCatalogService(
                    connectionProvider,
                    accountProvider,
                    account,
                    connection,
                    revisioned,
                )
            } else {
                null
            }
        }
    }

    /**
     * The providers are read again here, so a reconnect or an account switch makes this instance
     * stale. The === check fails even for a new connection object that is otherwise equal.
     */
    override fun isCurrent(): Boolean =
        currentConnection() === connection &&
            currentAccount() == account &&
            connection.isAuthenticated &&
            connection.user?.asBareJid()?.toString() == account

    override suspend fun page(
        kind: ServiceCatalogKind,
        after: String,
        code: String,
    ): ServiceCatalogPage {
        // Each argument must be empty, meaning no value, or pass validCode. Otherwise
        // IllegalArgumentException is thrown before any network work.
        require(after.isEmpty() || ServiceCatalog.validCode(after))
        require(code.isEmpty() || ServiceCatalog.validCode(code))
        if (!isCurrent()) throw ServiceCatalogFailure(ServiceCatalogError.DISCONNECTED)
        return withContext(Dispatchers.IO) {
            try {
                val reply = fetchReply(kind, after, code)
                // This second check keeps a page fetched on a connection that went away meanwhile
                // from being returned.
                if (!isCurrent()) throw ServiceCatalogFailure(ServiceCatalogError.DISCONNECTED)
                ServiceCatalog.parse(reply, kind, after, code)
            } catch (error: CancellationException) {
                throw error
            } catch (error: ServiceCatalogFailure) {
                throw error
            } catch (error: XMPPException.XMPPErrorException) {
                // These are stanza errors left after any fallback. Feature-not-implemented and
                // service-unavailable become UNSUPPORTED, and any other condition becomes SERVER.
                throw ServiceCatalogFailure(
                    if (error.stanzaError?.condition in setOf(
                            StanzaError.Condition.feature_not_implemented,
                            StanzaError.Condition.service_unavailable,
                        )
                    ) {
                        ServiceCatalogError.UNSUPPORTED
                    } else {
                        ServiceCatalogError.SERVER
                    },
                )
            } catch (_: Exception) {
                // Anything else, such as a reply timeout, is reported as SERVER.
                throw ServiceCatalogFailure(ServiceCatalogError.SERVER)
            }
        }
    }

    private suspend fun fetchReply(
        kind: ServiceCatalogKind,
        after: String,
        code: String,
    ): RoomServiceReply {
        if (!isCurrent()) throw ServiceCatalogFailure(ServiceCatalogError.DISCONNECTED)
        // The namespace is read once, so the attempt and the fallback decision agree even if a
        // concurrent call changes it.
        val preferred = namespace
        return try {
            if (revisioned &&
                preferred == "selvitia:service-catalog:1" &&
                kind in MODERN_ONLY
            ) {
                throw ServiceCatalogFailure(ServiceCatalogError.UNSUPPORTED)
            }
            // runInterruptible lets coroutine cancellation interrupt the blocking wait for the
            // reply.
            runInterruptible { readCatalog(kind, after, code, preferred) }
        } catch (error: XMPPException.XMPPErrorException) {
            // The server lacks the second revision: remember that and retry with the first one.
            if (preferred != "selvitia:service-catalog:2" ||
                error.stanzaError?.condition !in setOf(
                    StanzaError.Condition.feature_not_implemented,
                    StanzaError.Condition.service_unavailable,
                )
            ) {
                // Only a second-revision request refused with those two conditions falls back. Any
                // other error goes up to page for mapping.
                throw error
            }
            namespace = "selvitia:service-catalog:1"
            // The fallback is already stored at this point. A modern kind fails in this call, and
            // later calls stop at the earlier guard.
            if (kind in MODERN_ONLY) {
                throw ServiceCatalogFailure(ServiceCatalogError.UNSUPPORTED)
            }
            runInterruptible { readCatalog(kind, after, code, namespace) }
        }
    }

    private fun readCatalog(
        kind: ServiceCatalogKind,
        after: String,
        code: String,
        namespace: String,
    ): RoomServiceReply {
        if (!isCurrent()) throw ServiceCatalogFailure(ServiceCatalogError.DISCONNECTED)
        // Registration runs on every read, with the namespace this attempt uses.
        RoomServiceIq.register(namespace, 1_600, 25)
        val iq = RoomServiceIq(
            namespace,
            "catalog",
            mapOf(
                "kind" to kind.wire,
                "after" to after,
                "code" to code,
            ),
        ).apply {
            type = IQ.Type.get
            // The request is addressed to the connected user's server domain.
            to = JidCreate.domainBareFrom(connection.user.domain)
        }
        val collector = connection.createStanzaCollectorAndSend(iq)
        return try {
            // The wait lasts up to 12,000 milliseconds. An error reply is thrown as
            // XMPPErrorException, which drives the fallback.
            collector.nextResultOrThrow<RoomServiceIq>(12_000).reply
        } finally {
            // Cancelling in finally releases the collector on success, error or interruption.
            collector.cancel()
        }
    }
}
