/*
 * Lists, reads, saves and archives offer drafts by sending IQ requests in the NAMESPACE namespace
 * over a captured catalog connection snapshot. Each public method checks its inputs, goes through
 * request, and then checks the reply field by field, failing with IllegalArgumentException on
 * anything unexpected. request checks that the snapshot is still current before the round trip and
 * again after it. Writes are sent as IQ set and reads as get, and a successful save or archive
 * must return exactly the next revision.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.catalog.ServiceCatalogService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

/**
 * Built only by the companion capture functions; the session can be used while its snapshot
 * reports current.
 */
class OfferDraftSession private constructor(
    private val snapshot: ServiceCatalogService,
) {

    val isCurrent: Boolean
        get() = snapshot.isCurrent()

    suspend fun page(after: String = ""): OfferDraftPage {
        require(after.isEmpty() || OfferBundleDraft.validCode(after))
        val reply = request("catalog", mapOf("after" to after))
        return parsePage(reply, after)
    }

    suspend fun detail(code: String): OfferDraftDetail {
        require(OfferBundleDraft.validCode(code))
        val reply = request("detail", mapOf("code" to code))
        // single() throws unless the reply holds exactly one record.
        val item = reply.records.single()
        require(item.kind == "item" && item.get("code") == code)
        val revision = item.get("revision").toLong()
        // Revisions stay below 2^53 so they remain exact integers if handled as JSON numbers.
        require(revision in 1L..<(1L shl 53))
        val definition = OfferBundleDraft.parse(item.get("definition"))
        val archived = item.get("archived").booleanToken()
        return OfferDraftDetail(code, revision, definition, archived)
    }

    suspend fun save(
        code: String,
        revision: Long,
        definition: OfferBundleDraft,
    ): Long {
        require(OfferBundleDraft.validCode(code))
        // The next revision (revision + 1) must still stay below 2^53.
        require(revision in 0L..<(1L shl 53) - 1)
        val args = mapOf(
            "code" to code,
            "revision" to revision.toString(),
            "definition" to definition.json(),
        )
        val reply = request("save", args, write = true)
        return reply.requireSaved(revision)
    }

    suspend fun archive(code: String, revision: Long): Long {
        require(OfferBundleDraft.validCode(code))
        // The next revision (revision + 1) must still stay below 2^53.
        require(revision in 1L..<(1L shl 53) - 1)
        val args = mapOf("code" to code, "revision" to revision.toString())
        val reply = request("archive", args, write = true)
        return reply.requireSaved(revision)
    }

    private suspend fun request(
        action: String,
        args: Map<String, String>,
        write: Boolean = false,
    ): RoomServiceReply {
        // Checked here, again on the IO thread after the dispatcher switch, and once more after
        // the reply, because the snapshot can stop being current at any of these points.
        check(isCurrent)
        return withContext(Dispatchers.IO) {
            check(isCurrent)
            RoomServiceIq.register(NAMESPACE, 16384, 20)
            val request = RoomServiceIq(NAMESPACE, action, args)
            request.type = if (write) IQ.Type.set else IQ.Type.get
            request.to = JidCreate.domainBareFrom(snapshot.connection.user.domain)
            val collector = snapshot.connection.createStanzaCollectorAndSend(request)
            // runInterruptible lets coroutine cancellation interrupt the blocking wait of up to 12
            // seconds, and the finally block cancels the collector whether the wait returns, times
            // out or throws.
            val reply = try {
                runInterruptible {
                    collector.nextResultOrThrow<RoomServiceIq>(12_000L).reply
                }
            } finally {
                collector.cancel()
            }
            check(isCurrent)
            require(reply.get("purchasable") == "false")
            reply
        }
    }

    companion object {
        const val NAMESPACE = "selvitia:offer-drafts:2"

        /**
         * Returns null when ServiceCatalogService.capture returns null.
         */
        fun capture(manager: XmppManager): OfferDraftSession? =
            ServiceCatalogService.capture(manager, true)
                ?.let(::OfferDraftSession)

        internal fun capture(snapshot: ServiceCatalogService): OfferDraftSession =
            OfferDraftSession(snapshot)

        internal fun parsePage(reply: RoomServiceReply, after: String): OfferDraftPage {
            require(reply.get("purchasable") == "false" && reply.records.size <= PAGE_LIMIT)
            // Every code must sort after the cursor, so a page can never repeat the draft it
            // started from.
            val drafts = reply.records.map { item ->
                require(
                    item.kind == "item" &&
                        OfferBundleDraft.validCode(item.get("code")) &&
                        item.get("code") > after
                )
                require(bundleText(item.get("title-ar"), 80) && bundleText(item.get("title-en"), 80))
                val revision = item.get("revision").toLong()
                require(revision in 1L..<(1L shl 53))
                OfferDraftSummary(
                    code = item.get("code"),
                    revision = revision,
                    titleAr = item.get("title-ar"),
                    titleEn = item.get("title-en"),
                    price = item.get("price").toLong().also {
                        require(it in 0L..100_000_000L)
                    },
                    archived = item.get("archived").booleanToken(),
                )
            }
            // Codes must be strictly ascending, so codes A, B, B fail here as a duplicate.
            require(drafts.zipWithNext().all { it.first.code < it.second.code })
            val next = reply.get("next")
            // With 20 drafts ending at code m20, next must be empty or m20; with 19 drafts, next
            // must be empty.
            require(next.isEmpty() || (drafts.size == PAGE_LIMIT && next == drafts.last().code))
            return OfferDraftPage(drafts, next)
        }

        /**
         * Only the exact lowercase tokens are accepted; True or 1 fails.
         */
        private fun String.booleanToken(): Boolean {
            require(this == "true" || this == "false")
            return this == "true"
        }

        private fun RoomServiceReply.requireSaved(previousRevision: Long): Long {
            require(get("saved") == "true" && records.isEmpty())
            val revision = get("revision").toLong()
            // If the previous revision was 7, the reply must report 8.
            require(revision == previousRevision + 1)
            return revision
        }

        /**
         * The largest page a reply may hold, and the only size at which next may be non-empty.
         */
        private const val PAGE_LIMIT = 20
    }
}
