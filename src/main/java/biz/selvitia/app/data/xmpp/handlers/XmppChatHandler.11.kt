/*
 * Sets up one-to-one chat handling on the current Smack connection: it turns on message carbons,
 * attaches a single inbound message listener, enables delivery receipts, and runs room archive
 * restores with retries. Weakly keyed sets remember which connections are already wired, so
 * repeated setup calls never register a listener twice. Archive restores are de-duplicated per
 * owner and room in roomRecoveries. Each setup method reads the connection from the base handler
 * and returns quietly when there is none or, where it checks, no authenticated user.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import android.util.Log
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.CarbonSessionSetup
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.carbons.CarbonManager
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager

class XmppChatHandler(
    context: Context,
    scope: CoroutineScope,
    private val chatMessageDao: ChatMessageDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val onChatUpdated: (String) -> Unit,
    private val onStateChange: (XmppConnectionState, String?) -> Unit,
    private val onRoomUpdated: (String) -> Unit,
    private val sessionMaps: Map<String, Any?>,
    private val mentionHandler: XmppMentionHandler,
    private val onUnreadChanged: (String) -> Unit,
    private val onTypingChanged: (String, Boolean) -> Unit,
    private val onMessageInserted: (String) -> Unit = { },
    private val onRoomInvite: suspend (String, String) -> Unit = { _, _ -> },
) : XmppBaseHandler(context, scope) {
    // Restores get at most three attempts. Waits grow linearly: 2000 ms after the first failure,
    // 4000 ms after the second, and none after the last.
    companion object {
        private const val ROOM_ARCHIVE_SYNC_MAX_ATTEMPTS = 3
        private const val ROOM_ARCHIVE_SYNC_RETRY_DELAY_MS = 2_000L
    }

    // Ties a restore task to the connection instance it started on, so a cached task is reused
    // only while that same connection is current.
    data class RoomRecovery(
        val connection: AbstractXMPPConnection,
        val task: Deferred<Boolean>,
    )

    private val carbonSetup = CarbonSessionSetup()

    // Starts as a no-op until setOnArchivedFlash replaces it.
    private var onArchivedFlash: suspend (Message, String, AbstractXMPPConnection) -> Unit = { _, _, _ -> }

    // Weak keys let dropped connections fall out of these sets without explicit removal. A false
    // result from add means that connection is already wired.
    private val receiptListenerConnections =
        Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>())

    // One inbound listener per connection.
    private val incomingListenerConnections =
        Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>())
    // Keyed as "owner|room". Finished tasks stay in the map until the next call for the same key
    // replaces them.
    private val roomRecoveries = ConcurrentHashMap<String, RoomRecovery>()

    private val displayedMarkers = mutableMapOf<String, String>()

    fun setOnArchivedFlash(onArchivedFlash: suspend (Message, String, AbstractXMPPConnection) -> Unit) {
        this.onArchivedFlash = onArchivedFlash
    }

    // The carbon listener is attached before any connection check, so it runs even when not
    // authenticated. Enabling carbons and clearing displayedMarkers need an authenticated
    // connection and a known user.
    fun setupCarbons() {
        attachCarbonListener()
        val conn = getConnection()?.takeIf { it.isAuthenticated } ?: return
        val selfBare = getAuthenticatedUserJid() ?: return
        displayedMarkers.clear()

        carbonSetup.start(conn) {
            try {
                val carbon = CarbonManager.getInstanceFor(conn)
                // Returns early when the server lacks carbon support, and calls enableCarbons only
                // if carbons are not already on.
                if (!carbon.isSupportedByServer) return@start
                if (!carbon.carbonsEnabled) carbon.enableCarbons()
            } catch (_: Throwable) {
                // Carbons unavailable on this server.
            }
        }
    }

    fun setupChatManager() {
        val conn = getConnection() ?: return
        // Without this check, a second call would add another listener and every incoming message
        // would be handled twice.
        if (!incomingListenerConnections.add(conn)) {
            // Already listening on this connection.
            return
        }
        // The filter admits only message stanzas, and the type check narrows the stanza so
        // handleIncomingMessage receives a Message.
        conn.addAsyncStanzaListener(StanzaListener { stanza ->
            if (stanza is Message) {
                handleIncomingMessage(stanza, conn)
            }
        }, StanzaTypeFilter.MESSAGE)
    }

    fun setupReceipts() {
        val connection = getConnection() ?: return
        val selfBare = getAuthenticatedUserJid() ?: return
        // The connection is marked before the try block, so if manager setup throws, later calls
        // on this connection return here without trying again.
        if (!receiptListenerConnections.add(connection)) return

        try {
            val manager = DeliveryReceiptManager.getInstanceFor(connection)

            // Request receipts for the messages we send...
            manager.autoAddDeliveryReceiptRequests()

            // ...and always answer incoming receipt requests.
            manager.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always)

            // selfBare is captured once here and passed to every receipt this listener handles.
            manager.addReceiptReceivedListener { from, to, receiptId, receipt ->
                handleReceiptReceived(this, connection, selfBare, from, to, receiptId, receipt)
            }
        } catch (_: Throwable) {
            // Receipts unavailable on this server; delivered/displayed ticks simply never appear.
        }
    }

    // Synchronized so that checking for a cached task and storing a new one happen together, and
    // two callers cannot start parallel restores for one key.
    @Synchronized
    fun synchronizeRoomArchive(jid: String): Deferred<Boolean>? {
        val connection = getConnection()?.takeIf { it.isAuthenticated } ?: return null
        val owner = getAuthenticatedUserJid() ?: return null
        val key = "$owner|$jid"
        roomRecoveries[key]?.takeIf { it.connection === connection && it.task.isActive }
            ?.let { return it.task }
        val task = getScope().async(start = CoroutineStart.LAZY) {
            // Before each attempt, the task gives up with false if the connection was replaced or
            // lost authentication, or if the user changed.
            repeat(ROOM_ARCHIVE_SYNC_MAX_ATTEMPTS) { attempt ->
                if (getConnection() !== connection || !connection.isAuthenticated ||
                    getAuthenticatedUserJid() != owner
                ) {
                    return@async false
                }
                try {
                    restoreArchive(
                        connection = connection,
                        ownerJid = owner,
                        jid = jid,
                        fromScratch = true,
                        latestOnly = true,
                    )
                    return@async true
                } catch (error: kotlinx.coroutines.CancellationException) {
                    throw error
                } catch (error: Exception) {
                    // Log the error class only.
                    Log.w("RoomRestore", "Room recovery failed: ${error.javaClass.simpleName}")
                }
                if (attempt < ROOM_ARCHIVE_SYNC_MAX_ATTEMPTS - 1) {
                    delay(ROOM_ARCHIVE_SYNC_RETRY_DELAY_MS * (attempt + 1))
                }
            }
            // Reached only after all three attempts threw.
            false
        }
        roomRecoveries[key] = RoomRecovery(connection, task)
        // Publish the handle before starting the task.
        task.start()
        return task
    }

}
