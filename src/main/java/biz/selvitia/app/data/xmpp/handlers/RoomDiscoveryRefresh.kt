/*
 * Continues room discovery from an already loaded first page, paging through the remaining rooms
 * only while the handler still uses the same authenticated connection, then starts auxiliary
 * service discovery.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.concurrency.DiscoveryPage
import biz.selvitia.app.core.util.concurrency.appendDiscoveryPages
import biz.selvitia.app.features.chat.model.DiscoveredRoom

import kotlin.jvm.internal.Ref

import org.jivesoftware.smack.AbstractXMPPConnection

internal class RoomDiscoveryRefresh(
    private val first: Ref.ObjectRef<DiscoveryPage<DiscoveredRoom>?>,
    private val handler: XmppDiscoveryHandler,
    private val active: AbstractXMPPConnection,
    private val service: String,
) {
    suspend operator fun invoke() {
        // The first page must already be stored in the shared reference, or this throws before any
        // paging.
        val firstPage = requireNotNull(first.element)
        appendDiscoveryPages(
            firstPage,
            { handler.connection === active && active.isAuthenticated },
            { it.roomJid },
            // Fetches the next page of rooms for the given cursor.
            { cursor -> handler.loadRoomPage(active, service, cursor) },
            { items -> handler._discoveredRooms.value = items.sortedBy { it.roomJid } },
        )

        // This runs only once paging has returned.
        handler.discoverAuxiliaryServices()
    }
}
