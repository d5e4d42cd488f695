/*
 * Runs gift catalog reads and writes as XMPP IQ requests on one connection and account that are
 * captured when the service is created. The companion capture methods return an instance only if
 * the provider's connection is authenticated as that account. Every call goes through request,
 * which checks that ownership before and after the round trip and maps failures to
 * GiftCatalogError. The shared version field starts at 3 and drops to 2 for good the first time
 * catalog gets UNSUPPORTED, which changes the namespace of all later requests.
 */
package biz.selvitia.app.features.gifts

import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate
import java.util.concurrent.CancellationException

class GiftCatalogService private constructor(
    private val connectionProvider: () -> AbstractXMPPConnection?,
    private val connection: AbstractXMPPConnection,
    val account: String,
) {
    /**
     * Schema version for this instance; the only values used are 3 and 2, and nothing raises it
     * back once lowered.
     */
    private var version = 3

    // True while the captured connection is still the live, authenticated one for this account.
    private fun owned(): Boolean {
        val current = connectionProvider()?.takeIf { it === connection && it.isAuthenticated } ?: return false
        return current.user?.asBareJid()?.toString() == account
    }

    private suspend fun request(
        command: String,
        fields: Map<String, String>,
        mutating: Boolean = false,
    ): RoomServiceReply {
        if (!owned()) throw GiftCatalogFailure(GiftCatalogError.DISCONNECTED)
        return withContext(Dispatchers.IO) {
            // Checked again after the dispatcher switch, since the connection can be replaced
            // while the coroutine is moving to the IO pool.
            if (!owned()) throw GiftCatalogFailure(GiftCatalogError.DISCONNECTED)
            try {
                val namespace = if (version == 3) "selvitia:gifts:3" else "selvitia:gifts:2"
                RoomServiceIq.register(namespace, 1600, 25)
                val iq = RoomServiceIq(namespace, command, fields).apply {
                    type = if (mutating) IQ.Type.set else IQ.Type.get
                    // Addresses the service at the domain of the connection's own user.
                    to = JidCreate.domainBareFrom(connection.user.domain)
                }
                val collector = connection.createStanzaCollectorAndSend(iq)
                val answer = try {
                    // runInterruptible lets coroutine cancellation interrupt this blocking wait of
                    // up to 15000 ms.
                    runInterruptible { collector.nextResultOrThrow<RoomServiceIq>(15000L) }
                } finally {
                    // The collector is cancelled on every path, so it stops receiving stanzas
                    // after a reply, timeout or error.
                    collector.cancel()
                }
                // A write whose connection changed during the wait may already be applied, so it
                // reports UNCERTAIN rather than DISCONNECTED.
                if (!owned()) throw GiftCatalogFailure(if (mutating) GiftCatalogError.UNCERTAIN else GiftCatalogError.DISCONNECTED)
                answer.reply
            } catch (cancel: CancellationException) {
                throw cancel
            } catch (failure: GiftCatalogFailure) {
                throw failure
            } catch (error: XMPPException.XMPPErrorException) {
                throw GiftCatalogFailure(when (error.stanzaError?.condition) {
                    StanzaError.Condition.feature_not_implemented,
                    StanzaError.Condition.service_unavailable,
                    -> GiftCatalogError.UNSUPPORTED
                    StanzaError.Condition.conflict -> GiftCatalogError.CONFLICT
                    StanzaError.Condition.forbidden,
                    StanzaError.Condition.not_authorized,
                    -> GiftCatalogError.FORBIDDEN
                    // An internal error on a write may have left the change partly applied, so it
                    // becomes UNCERTAIN.
                    StanzaError.Condition.internal_server_error -> if (mutating) GiftCatalogError.UNCERTAIN else GiftCatalogError.SERVER
                    else -> GiftCatalogError.SERVER
                })
            } catch (other: Exception) {
                // Any other failure, such as a reply timeout, counts as SERVER for reads and
                // UNCERTAIN for writes.
                throw GiftCatalogFailure(if (mutating) GiftCatalogError.UNCERTAIN else GiftCatalogError.SERVER)
            }
        }
    }

    suspend fun catalog(admin: Boolean = false, after: String = "", code: String = ""): GiftCatalogPage {
        require(after.isEmpty() || GiftCatalog.validCode(after))
        require(code.isEmpty() || GiftCatalog.validCode(code))
        val fields = mapOf("admin" to admin.toString(), "after" to after, "code" to code)
        val reply = try {
            request("catalog", fields)
        } catch (failure: GiftCatalogFailure) {
            // Retry once with the v2 schema when v3 is reported as unsupported.
            if (version != 3 || failure.error != GiftCatalogError.UNSUPPORTED) throw failure
            // This fallback runs only while version is 3, so at most one retry happens per
            // instance.
            version = 2
            request("catalog", fields)
        }
        val page = GiftCatalog.parse(reply, admin)
        // The next cursor must advance. For example, with after "b", a next of "a" fails this
        // require with IllegalArgumentException.
        require(page.next.isEmpty() || page.next > after)
        page.items.forEach { require(it.code > after && (code.isEmpty() || it.code == code)) }
        // Codes must strictly ascend, which also rejects duplicate items on a page.
        page.items.zipWithNext { a, b -> require(a.code < b.code) }
        return page
    }

    suspend fun save(item: GiftCatalogItem): Long {
        // Scene fields exist only in the v3 schema, so after a downgrade an item with a scene is
        // refused before anything is sent.
        if (item.sceneCode.isNotBlank() && version != 3) throw GiftCatalogFailure(GiftCatalogError.UNSUPPORTED)
        val fields = mapOf(
            "code" to item.code,
            "artwork" to item.artwork,
            "title-ar" to item.titleAr,
            "title-en" to item.titleEn,
            "description-ar" to item.descriptionAr,
            "description-en" to item.descriptionEn,
            "price" to item.basePrice.toString(),
            "revision" to item.revision.toString(),
            "scene-code" to item.sceneCode,
            "scene-revision" to item.sceneRevision.toString(),
        )
        val revision = request("save", fields, true).get("revision")?.toLongOrNull()
        // The server must return a higher revision. If item.revision is 4, a reply of 5 passes,
        // while 4 or a missing value gives UNCERTAIN.
        if (revision == null || revision <= item.revision) throw GiftCatalogFailure(GiftCatalogError.UNCERTAIN)
        return revision
    }

    suspend fun availability(item: GiftCatalogItem, state: String) {
        require(state == "active" || state == "paused" || state == "archived")
        val fields = mapOf("code" to item.code, "revision" to item.revision.toString(), "price" to item.basePrice.toString(), "state" to state)
        val revision = request("availability", fields, true).get("revision")?.toLongOrNull()
        // This check needs exactly one increment. A sent revision of 7 must come back as 8.
        if (revision != item.revision + 1) throw GiftCatalogFailure(GiftCatalogError.UNCERTAIN)
    }

    companion object {
        fun capture(manager: XmppManager, account: String? = manager.authenticatedUserJid.value): GiftCatalogService? =
            capture({ manager.getConnection() }, account)

        /**
         * Returns null if there is no connection, it is not authenticated, account is null, or the
         * bare JID differs. The provider is kept so that owned() can compare later connections
         * against this one.
         */
        fun capture(provider: () -> AbstractXMPPConnection?, account: String?): GiftCatalogService? =
            provider()?.takeIf { it.isAuthenticated && account != null && it.user?.asBareJid()?.toString() == account }
                ?.let { GiftCatalogService(provider, it, account!!) }
    }
}
