/*
 * Discovers XMPP server content for the signed-in account: it loads multi-user chat rooms from the
 * MUC service in RSM pages, and probes the server and MUC service to build a list of services and
 * a set of capability flags. Results are published through read-only state flows backed by private
 * or internal mutable ones. Room refreshes go through an ImmediateDiscovery instance;
 * refreshRoomDiscovery passes it a loader for the first page, a callback that publishes that page,
 * and a continuation for later pages. Results are checked against the handler's current connection
 * before they are published. A connection change resets in-flight discovery, and clear returns
 * every flow to its initial value.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import biz.selvitia.app.core.util.concurrency.DiscoveryPage
import biz.selvitia.app.core.util.concurrency.ImmediateDiscovery
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.xmpp.model.ServerService
import biz.selvitia.app.features.admin.model.AdminCapabilities
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.util.toUsername
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.disco.packet.DiscoverInfo
import org.jivesoftware.smackx.disco.packet.DiscoverItems
import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager
import kotlin.jvm.internal.Ref
import org.jivesoftware.smackx.rsm.packet.RSMSet
import org.jxmpp.jid.impl.JidCreate

class XmppDiscoveryHandler(
    context: Context,
    scope: CoroutineScope,
    private val getAppSettings: () -> AppSettings,
    private val reportError: (String, Throwable) -> Unit,
) : XmppBaseHandler(context, scope) {

    /**
     * The loader sets LOADING, the publish callback sets READY, applyImmediateError sets FAILED,
     * and clear returns it to IDLE.
     */
    private val _roomDiscoveryState = MutableStateFlow(RoomDiscoveryState.IDLE)
    val roomDiscoveryState: StateFlow<RoomDiscoveryState> = _roomDiscoveryState.asStateFlow()

    /**
     * Internal visibility lets other code in the module write this list; here the first page
     * replaces it and clear empties it.
     */
    internal val _discoveredRooms = MutableStateFlow<List<DiscoveredRoom>>(emptyList())
    val discoveredRooms: StateFlow<List<DiscoveredRoom>> = _discoveredRooms.asStateFlow()

    private val _serverServices = MutableStateFlow<List<ServerService>>(emptyList())
    val serverServices: StateFlow<List<ServerService>> = _serverServices.asStateFlow()

    private val _adminCapabilities = MutableStateFlow(AdminCapabilities())
    val adminCapabilities: StateFlow<AdminCapabilities> = _adminCapabilities.asStateFlow()

    /**
     * Runs on the handler's scope plus Dispatchers.IO, uses wall-clock milliseconds as its time
     * source, and routes its errors to applyImmediateError.
     */
    private val immediate = ImmediateDiscovery<DiscoveryPage<DiscoveredRoom>>(
        scope.run { CoroutineScope(coroutineContext + Dispatchers.IO) },
        System::currentTimeMillis,
        ::applyImmediateError,
    )

    /**
     * Marks room discovery as failed and reports the error.
     */
    private fun applyImmediateError(e: Throwable) {
        _roomDiscoveryState.value = RoomDiscoveryState.FAILED
        reportError("discoverRooms", e)
    }

    /**
     * Wraps the blocking IQ round trip in runInterruptible so that cancelling the caller
     * interrupts the wait; errors propagate to the caller.
     */
    internal suspend fun loadRoomPage(
        connection: AbstractXMPPConnection,
        domain: String,
        afterUid: String?,
    ): DiscoveryPage<DiscoveredRoom> {
        return runInterruptible {
            // Requests one disco#items page of up to 100 entries, continuing after the given RSM cursor.
            val discoItemsRequest = DiscoverItems().apply {
                type = IQ.Type.get
                to = JidCreate.domainBareFrom(domain)
                // The first page sends only the 100-item limit; later pages also send the previous
                // page's last id with direction "after".
                addExtension(if (afterUid == null) RSMSet(100) else RSMSet(100, afterUid, RSMSet.PageDirection.after))
            }
            // Throws if the server returns an error or the reply does not arrive in time, which
            // ends the page load.
            val discoItemsResponse = connection
                .createStanzaCollectorAndSend(discoItemsRequest)
                .nextResultOrThrow<DiscoverItems>()
            // Keeps only entries whose JID contains '@', so a bare service JID such as
            // conference.example.org is dropped; a blank or missing name falls back to toUsername
            // of the JID, and the results are de-duplicated and sorted by JID.
            val discoItems = discoItemsResponse
                .items
                .mapNotNull { item ->
                    val jid = item.entityID.toString().trim()
                    if (jid.isBlank()) return@mapNotNull null
                    if (!jid.contains('@')) return@mapNotNull null
                    DiscoveredRoom(jid, item.name?.takeUnless { it.isBlank() } ?: jid.toUsername())
                }
                .distinctBy { it.roomJid }
                .sortedBy { it.roomJid }
            // The cursor is read from the unfiltered response, so a page whose entries were all
            // dropped can still continue; it is null if the page is empty, the reply has no RSM
            // set, or the last id is blank.
            val pageKey = discoItemsResponse
                .items
                .takeIf { it.isNotEmpty() }
                ?.let { RSMSet.from(discoItemsResponse)?.last }
                ?.takeUnless { it.isBlank() }
            DiscoveryPage(discoItems, pageKey)
        }
    }

    /**
     * Returns without doing anything unless the connection is present and authenticated; all
     * network calls run on Dispatchers.IO.
     */
    internal suspend fun discoverAuxiliaryServices() {
        withContext(Dispatchers.IO) {
            val activeConnection = connection ?: return@withContext
            if (!activeConnection.isAuthenticated) return@withContext

            val appSettings = getAppSettings()
            // Strips any port, so a host of "chat.example.org:5222" gives "chat.example.org" and a
            // default MUC host of "conference.chat.example.org".
            val domain = appSettings.host.substringBefore(':')
            val mucHost = appSettings.mucHost.takeIf { it.isNotBlank() } ?: "conference.$domain"

            runCatching {
                val sdm = ServiceDiscoveryManager.getInstanceFor(activeConnection)

                // Discover services
                val discoveredItems = try {
                    // A failed item query yields an empty service list, so capabilities are still
                    // computed.
                    sdm.discoverItems(JidCreate.domainBareFrom(domain)).items
                } catch (e: Exception) {
                    emptyList<DiscoverItems.Item>()
                }

                val services = discoveredItems
                    .map { item -> ServerService(item.entityID.toString(), item.name) }
                    .filter { it.serviceJid.isNotBlank() }
                    .distinctBy { it.serviceJid }
                    .sortedBy { it.serviceJid }

                // Discover capabilities from the server and MUC service features
                val serverInfo = try {
                    // Each info query fails on its own to null, so features from the other entity
                    // still count.
                    sdm.discoverInfo(JidCreate.domainBareFrom(domain))
                } catch (e: Exception) {
                    null
                }
                val mucInfo = try {
                    sdm.discoverInfo(JidCreate.domainBareFrom(mucHost))
                } catch (e: Exception) {
                    null
                }

                val allFeatures = (serverInfo?.features ?: emptyList<DiscoverInfo.Feature>()) +
                        (mucInfo?.features ?: emptyList())
                val features = allFeatures.map { it.toString() }.toSet()

                // Each flag is a substring match over the merged feature set; for example
                // "urn:xmpp:mam:2" sets the archive flag. The last argument is the number of
                // distinct feature strings.
                val capabilities = AdminCapabilities(
                    features.any { it.contains("protocol/admin") },
                    features.any { it.contains("protocol/commands") },
                    features.any { it.contains("urn:xmpp:mam") },
                    features.any { it.contains("http://jabber.org/protocol/muc") },
                    features.any { it.contains("urn:xmpp:http:upload") },
                    features.any { it.contains("urn:xmpp:push:0") },
                    features.any { it.contains("urn:xmpp:carbons:2") },
                    features.size,
                )

                // Trigger the upload service discovery if it hasn't happened yet
                val hufm = HttpFileUploadManager.getInstanceFor(activeConnection)
                // Upload discovery is launched on the handler scope and not awaited, so its
                // outcome is not part of the returned pair.
                if (!hufm.isUploadServiceDiscovered) {
                    scope.launch {
                        hufm.discoverUploadService()
                    }
                }

                // This pair is destructured in onSuccess.
                services to capabilities
            }.onSuccess { (services, capabilities) ->
                // Results belong to a connection that is no longer active
                if (activeConnection !== connection) return@withContext

                // Avoid re-publishing equal values
                if (_serverServices.value != services) _serverServices.value = services
                if (_adminCapabilities.value != capabilities) _adminCapabilities.value = capabilities
            }.onFailure { e ->
                if (e is CancellationException) throw e
                // Cancellation was rethrown above so that withContext still cancels. Any other
                // failure is reported, and the published values stay unchanged.
                reportError("discoverRooms", e)
            }
        }
    }

    /**
     * Resets the discovery helper before returning every flow to its initial value.
     */
    fun clear() {
        immediate.reset()
        _roomDiscoveryState.value = RoomDiscoveryState.IDLE
        _discoveredRooms.value = emptyList()
        _serverServices.value = emptyList()
        _adminCapabilities.value = AdminCapabilities()
    }

    /**
     * The comparison is made before delegating to the base handler, so it tests the incoming
     * connection against the one the handler holds now.
     */
    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        // Drop in-flight discovery that belongs to the previous connection
        if (connection !== newConnection) {
            immediate.reset()
        }
        super.onConnectionChanged(newConnection)
    }

    /**
     * Returns silently when there is no authenticated connection; force is passed straight to the
     * discovery helper.
     */
    fun refreshRoomDiscovery(force: Boolean = false) {
        val activeConnection = connection?.takeIf { it.isAuthenticated } ?: return

        PagedDiscoItemsProvider.register()

        val settings = getAppSettings()
        val domain = settings.host.substringBefore(':')
        val mucService =
            settings.mucHost
                .ifBlank { "conference.$domain" }

        // The loader stores the first page here, and the same Ref object is handed to
        // RoomDiscoveryRefresh, so both see that page.
        val capture = Ref.ObjectRef<DiscoveryPage<DiscoveredRoom>?>()
        immediate.refresh(
            activeConnection,
            force,
            {
                // LOADING is set inside the loader, so the state changes only when the helper
                // actually runs it.
                _roomDiscoveryState.value = RoomDiscoveryState.LOADING
                val page = loadRoomPage(activeConnection, mucService, afterUid = null)
                capture.element = page
                page
            },
            { page ->
                if (connection === activeConnection &&
                    activeConnection.isAuthenticated
                ) {
                    _discoveredRooms.value = page.items
                    _roomDiscoveryState.value = RoomDiscoveryState.READY
                }
            },
            // The pages after the first follow the RSM cursor, each appended to the published list.
            RoomDiscoveryRefresh(capture, this, activeConnection, mucService)::invoke,
        )
    }
}
