/*
 * Pages and re-resolves one contact's shared-media messages for a gallery, running lookups on the
 * IO dispatcher. Both methods compare the manager's current gallery owner with the owner given at
 * construction, both before and after querying, and abort with a cancellation if it differs. page
 * turns a cursor into a bounded window and reports whether more rows follow. resolve reloads
 * messages by id and narrows their entries to a text query.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.data.xmpp.XmppManager

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConversationGallerySource(
    private val manager: XmppManager,
    private val jid: String,
    private val owner: String
) : GallerySource {
    override suspend fun page(
        cursor: GalleryCursor?,
        limit: Int,
        query: String,
        newer: Boolean,
        inclusive: Boolean,
        filter: GalleryFilter
    ): GalleryBatch = withContext(Dispatchers.IO) {
        // Throwing CancellationException makes the coroutine treat an account switch as
        // cancellation, not as a failure.
        if (manager.currentGalleryOwner() != owner) {
            throw CancellationException("gallery_account_changed")
        }
        // One extra row is requested to tell whether more pages follow.
        val page = manager.getContactMediaCandidatesPage(
            jid,
            cursor?.time ?: Long.MAX_VALUE,
            cursor?.id ?: Long.MAX_VALUE,
            limit + 1,
            query,
            newer,
            inclusive,
            owner,
            filter.name
        )
        // Checked again because the account may change while the query runs, so stale rows are
        // never returned.
        if (manager.currentGalleryOwner() != owner) {
            throw CancellationException("gallery_account_changed")
        }
        // With limit 20 and 21 rows fetched, 20 rows are kept and the more flag is true; rows from
        // newer pages are reversed before mapping.
        val visible = page.take(limit)
            .let { if (newer) it.reversed() else it }
            .map { message ->
                GalleryRow(
                    GalleryCursor(message.timestamp, message.id),
                    sharedMediaEntries(listOf(message))
                )
            }
        GalleryBatch(visible, page.size > limit)
    }

    override suspend fun resolve(ids: List<Long>, query: String): List<GalleryRow> =
        withContext(Dispatchers.IO) {
            if (manager.currentGalleryOwner() != owner) {
                throw CancellationException("gallery_account_changed")
            }
            // Ids are looked up in groups of at most 40, so 95 ids take three calls of 40, 40 and
            // 15.
            ids.chunked(40).flatMap { chunk ->
                manager.getGalleryMessagesByIds(jid, chunk, owner).map { message ->
                    val entries = sharedMediaEntries(listOf(message))
                        .filter {
                            query.isBlank() ||
                                message.body.contains(query, ignoreCase = true) ||
                                it.name.contains(query, ignoreCase = true) ||
                                it.media.url.contains(query, ignoreCase = true)
                        }
                    GalleryRow(GalleryCursor(message.timestamp, message.id), entries)
                }
            }.also {
                if (manager.currentGalleryOwner() != owner) {
                    throw CancellationException("gallery_account_changed")
                }
            }
        }
}
