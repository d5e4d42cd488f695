/*
 * Holds the UI state for one room's flash posts and changes it by sending IQ requests through the
 * service. load fetches the post list and the permission bits, and those bits then gate publish,
 * delete and grant. Each action checks the busy flag first, and toState merges each response into
 * the state, while classify turns each failure into a RoomFlashError. currentRoom is shared across
 * calls: load resets the state when the room changes, and several paths drop results that arrive
 * after a switch. recordView sends at most one view receipt per key at a time, and updates exposes
 * the room's live-update stream.
 */
package biz.selvitia.app.features.flashes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.security.FlashMediaCrypto
import biz.selvitia.app.core.util.xmpp.RoomFlashIq
import biz.selvitia.app.core.util.xmpp.RoomFlashPost
import biz.selvitia.app.core.util.xmpp.liveUpdates
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.flashes.media.FlashVideoInspector
import biz.selvitia.app.util.platformAccountJid
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.StanzaError

class RoomFlashViewModel(
    private val xmppManager: XmppManager,
    private val service: RoomFlashService,
) : ViewModel() {
    /**
     * Every change replaces the whole value through copy, so collectors always see a consistent
     * snapshot.
     */
    private val _state = MutableStateFlow(RoomFlashUiState())
    val state: StateFlow<RoomFlashUiState> = _state.asStateFlow()
    /**
     * Starts empty, so the first load for any non-empty room resets the state.
     */
    private var currentRoom = ""
    /**
     * Keys whose view request succeeded. The set below holds keys still in flight, and together
     * they stop duplicate view requests.
     */
    private val recorded = linkedSetOf<String>()
    private val recording = linkedSetOf<String>()
    /**
     * Cleared only after a successful publish, so a retry after a failure with identical inputs
     * reuses the same id.
     */
    private var pendingId: String? = null
    private var pendingFingerprint: String? = null
    // إعادة إرسال المحتوى نفسه تستخدم المعرّف نفسه.

    fun load(room: String) {
        if (currentRoom != room) {
            currentRoom = room
            _state.value = RoomFlashUiState()
        }
        // After a room switch the reset state has both flags false, so the new room's load always
        // proceeds.
        if (_state.value.loading || _state.value.busy) return
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true)
            request(RoomFlashIq.list(room), IQ.Type.get)
                .onSuccess { if (currentRoom == room) _state.value = it.toState(_state.value) }
                .onFailure {
                    // Clears the posts and every permission flag, so the UI offers no action based
                    // on a list it failed to fetch.
                    if (currentRoom == room) _state.value = _state.value.copy(
                        loading = false,
                        posts = emptyList(),
                        canPublish = false,
                        canDelete = false,
                        canManage = false,
                        error = classify(it),
                    )
                }
        }
    }

    /**
     * The text must be non-blank or media must be given, and the untrimmed text may be at most
     * 1500 chars.
     */
    fun publish(room: String, text: String, media: File?, selected: List<String>, color: Long) {
        if (_state.value.busy || !_state.value.canPublish) return
        if (text.isBlank() && media == null) return
        if (text.length > 1500) return
        val domain = xmppManager.connection?.xmppServiceDomain?.toString().orEmpty()
        // One unparseable user rejects the whole publish with INVALID rather than being dropped.
        val delegates = selected.map { platformAccountJid(it, domain) }
        if (delegates.any { it == null }) {
            _state.value = _state.value.copy(error = RoomFlashError.INVALID)
            return
        }
        val normalized = delegates.filterNotNull().distinct()
        if (selected.isNotEmpty() && normalized.isEmpty()) {
            _state.value = _state.value.copy(error = RoomFlashError.INVALID)
            return
        }
        val fingerprint = listOf(
            room,
            text,
            media?.absolutePath.orEmpty(),
            media?.lastModified().toString(),
            normalized.joinToString("\u0000"),
            color.toString(),
        ).joinToString("\u0001")
        if (pendingFingerprint != fingerprint) {
            pendingFingerprint = fingerprint
            pendingId = UUID.randomUUID().toString()
        }
        val id = pendingId ?: UUID.randomUUID().toString().also { pendingId = it }
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null, operationComplete = false)
            // Detecting the MIME type and inspecting a video both read the file, so this work runs
            // off the main thread.
            withContext(Dispatchers.IO) {
                runCatching {
                    val mime = media?.let { FlashMediaCrypto.detectMimeType(it, null) }.orEmpty()
                    // No media gives "text", and "image/" gives "image". "video/" gives "video"
                    // only if the inspector allows the file; anything else throws
                    // "unsupported_media", which classify maps to INVALID.
                    val type = when {
                        media == null -> "text"
                        mime.startsWith("image/") -> "image"
                        mime.startsWith("video/") && FlashVideoInspector.isAllowed(media) -> "video"
                        else -> error("unsupported_media")
                    }
                    xmppManager.publishRoomFlashMedia(
                        room,
                        id,
                        type,
                        text.trim(),
                        media,
                        mime,
                        color.toULong().toString(16).takeLast(8),
                        normalized,
                    )
                }
            }.onSuccess {
                pendingId = null
                pendingFingerprint = null
                // The posts are replaced only if the room is unchanged, while busy is cleared
                // either way by the copy.
                if (currentRoom == room) _state.value = it.toState(_state.value).copy(busy = false, operationComplete = true)
            }.onFailure {
                // pendingId is kept here, so the next identical publish resends with the same id.
                _state.value = _state.value.copy(busy = false, error = classify(it))
            }
        }
    }

    /**
     * operationComplete is a one-shot signal, and the UI calls this after reacting to it.
     */
    fun consumeOperation() { _state.value = _state.value.copy(operationComplete = false) }

    fun delete(room: String, id: String) = mutate(RoomFlashIq.delete(room, id))

    /**
     * Has no busy guard and checks no room. Only the delegates and error change.
     */
    fun loadPermissions(room: String) {
        viewModelScope.launch {
            request(RoomFlashIq.permissions(room), IQ.Type.get)
                .onSuccess { _state.value = _state.value.copy(delegates = it.delegates, error = null) }
                .onFailure { _state.value = _state.value.copy(error = classify(it)) }
        }
    }

    /**
     * Needs canManage from the last list response. The user is normalized to a JID before any
     * request.
     */
    fun grant(room: String, user: String, publish: Boolean, delete: Boolean) {
        if (!_state.value.canManage || _state.value.busy) return
        val domain = xmppManager.connection?.xmppServiceDomain?.toString().orEmpty()
        val delegate = platformAccountJid(user, domain)
        if (delegate == null) {
            _state.value = _state.value.copy(error = RoomFlashError.INVALID)
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            request(RoomFlashIq.grant(room, delegate, publish, delete), IQ.Type.set)
                .onSuccess { _state.value = _state.value.copy(busy = false, delegates = it.delegates, operationComplete = true) }
                .onFailure { _state.value = _state.value.copy(busy = false, error = classify(it)) }
        }
    }

    /** Takes both rights from a delegate: a grant with neither publish nor delete. */
    fun revoke(room: String, user: String) = grant(room, user, publish = false, delete = false)

    /**
     * Captures the room at call time, so a response for a room the user has left does not
     * overwrite the newer list.
     */
    private fun mutate(iq: RoomFlashIq) {
        if (!_state.value.canDelete || _state.value.busy) return
        val room = currentRoom
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            request(iq, IQ.Type.set)
                .onSuccess { if (currentRoom == room) _state.value = it.toState(_state.value).copy(busy = false) }
                .onFailure { _state.value = _state.value.copy(busy = false, error = classify(it)) }
        }
    }

    /**
     * Filters on the client only, in epoch seconds. A post with expiresAt 1000 is removed when now
     * is 1000.
     */
    fun expireLocal() {
        val now = System.currentTimeMillis() / 1000L
        _state.value = _state.value.copy(posts = _state.value.posts.filter { it.expiresAt > now })
    }

    fun recordView(room: String, post: RoomFlashPost) {
        val connection = xmppManager.connection ?: return
        val viewer = connection.user?.asBareJid()?.toString() ?: return
        val key = "$viewer|$room|${post.id}"
        // Skips the viewer's own posts. A false result from add means the same key is already in
        // flight.
        if (post.author == viewer || key in recorded || !recording.add(key)) return
        viewModelScope.launch {
            try {
                service.request(RoomFlashIq.view(room, post.id), IQ.Type.set)
                // Marked only on success, so a failed view can be sent again on a later call.
                recorded += key
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                // فشل تسجيل المشاهدة يُتجاهل.
            } finally {
                recording.remove(key)
            }
        }
    }

    private suspend fun request(iq: RoomFlashIq, type: IQ.Type): Result<RoomFlashIq> =
        runCatching { service.request(iq, type) }

    private fun classify(failure: Throwable): RoomFlashError {
        // runCatching also catches cancellation, so it is rethrown here rather than shown as an
        // error.
        if (failure is CancellationException) throw failure
        if (failure is XMPPException.XMPPErrorException) {
            // A server error maps forbidden and not_allowed to FORBIDDEN and bad_request to
            // INVALID. Any other condition maps to UNAVAILABLE.
            return when (failure.stanzaError?.condition) {
                StanzaError.Condition.forbidden, StanzaError.Condition.not_allowed -> RoomFlashError.FORBIDDEN
                StanzaError.Condition.bad_request -> RoomFlashError.INVALID
                else -> RoomFlashError.UNAVAILABLE
            }
        }
        // Other failures are matched by their exact message text, and unknown messages map to
        // UNAVAILABLE.
        return when (failure.message) {
            "disconnected" -> RoomFlashError.DISCONNECTED
            "unsupported_media" -> RoomFlashError.INVALID
            else -> RoomFlashError.UNAVAILABLE
        }
    }

    /**
     * Clears loading and error and takes the posts and permission bits from the response. Busy,
     * delegates and operationComplete keep their previous values.
     */
    private fun RoomFlashIq.toState(previous: RoomFlashUiState) = previous.copy(
        loading = false,
        posts = posts,
        canPublish = canPublish,
        canDelete = canDelete,
        canManage = canManage,
        error = null,
    )

    /**
     * Keyed by the "room-flash" channel and the room, so each room gets its own stream.
     */
    fun updates(room: String): Flow<Unit> = xmppManager.liveUpdates("room-flash", room)
}
