/*
 * Holds the screen state for a turn-based room game whose moves and state travel as requests
 * through an XMPP-backed game service. `bind` picks the game service and room, resets state when
 * either the room or the signed-in account changes, sends the user's default MUC nickname as a
 * profile, and then loads the game state. `refresh` fetches the state and folds overlapping calls
 * into one running job. Moves, accepts and ends pass the checks in `gameAction` before `action`
 * sends them; `start` goes straight to `action`. `action` marks the state busy, sends the command
 * and then refreshes. Every reply is checked against the current room, so a reply for a room that
 * is no longer bound is dropped.
 */
package biz.selvitia.app.features.xo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.xmpp.liveUpdates
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.services.XoService
import biz.selvitia.app.features.roomgames.canAccept
import biz.selvitia.app.features.roomgames.canMove
import biz.selvitia.app.features.roomgames.isActive
import biz.selvitia.app.features.roomgames.isParticipant
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.jivesoftware.smack.util.StringUtils

class XoRoomViewModel(
    baseService: XoService,
    private val manager: XmppManager
) : ViewModel() {
    /**
     * Replaced by each successful refresh, which also clears `busy`. Failures copy the state
     * instead, so the last reply stays visible.
     */
    private val mutable = MutableStateFlow(XoUiState())
    val state: StateFlow<XoUiState> = mutable.asStateFlow()
    /**
     * Stays empty until `bind` is called, so calls made before then target an empty room.
     */
    private var room = ""
    private var boundAccount = ""
    private var serviceId = "xo"
    private var service = baseService
    private var job: Job? = null
    /**
     * Set when a refresh is asked for while one is still running, so the running job loops once
     * more instead of starting a second job.
     */
    private var refreshPending = false
    /**
     * Request id for `start`. It is kept while room, difficulty and opponent stay the same, so a
     * retried start sends the same id. It is cleared after a successful start.
     */
    private var startId = ""
    private var startFingerprint = ""
    val account: String
        get() = manager.connection?.user?.asBareJid()?.toString().orEmpty()

    fun updates(room: String): Flow<Unit> =
        manager.liveUpdates(serviceId, room)

    fun bind(value: String, game: String = "xo") {
        // Changing the game cancels the running refresh and swaps in the service for that game.
        // Clearing `room` forces the reset below even when the room name is unchanged.
        if (game != serviceId) { job?.cancel(); serviceId = game; service = service.forService(game); room = "" }
        if (room != value || boundAccount != account) {
            job?.cancel(); boundAccount = account; room = value; mutable.value = XoUiState(); startId = ""
        }
        // Runs separately from the state refresh. Any failure other than cancellation is
        // swallowed.
        viewModelScope.launch {
            try {
                val nickname = manager.settingsRepository.settingsFlow.first().defaultMucNickname
                service.request("profile", mapOf("nickname" to nickname), true)
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                // A failed profile update is ignored.
            }
        }
        refresh()
    }

    fun subscriptionExpiry(room: String, game: String, owner: String): Long {
        // Returns 0 unless the owner, room and game all match the current binding and the last
        // reply belongs to that room. For example, a reply for room "a" while bound to "b" gives
        // 0, and so does a missing or non-numeric "expires-at".
        if (owner.isBlank() || boundAccount != owner || this.room != room || serviceId != game ||
            state.value.reply["room"] != room) return 0
        return state.value.reply["expires-at"]?.toLongOrNull() ?: 0
    }

    fun refresh() {
        // A call made during a running job only sets the flag. The loop below then runs one more
        // fetch for the same room.
        if (job?.isActive == true) { refreshPending = true; return }
        val target = room
        job = viewModelScope.launch {
            do {
                refreshPending = false
                try {
                    val reply = service.request("state", mapOf("room" to target))
                    if (room == target) mutable.value = XoUiState(reply = reply, busy = false)
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    if (room == target) {
                        mutable.value = mutable.value.copy(
                            busy = false,
                            failed = true,
                            errorMessage = xoErrorMessage(error)
                        )
                    }
                }
                // Repeat if another refresh was requested for the same room meanwhile.
            } while (refreshPending && room == target)
        }
    }

    fun move(cell: Int) = gameAction("move", mapOf("cell" to cell.toString()))
    fun accept() = gameAction("accept")
    fun end() = gameAction("end")

    fun start(difficulty: String, opponent: String) {
        // For example, room "r1", difficulty "easy" and opponent "bot" give "r1|easy|bot".
        // Repeating that call reuses the earlier id, while any change draws a new one.
        val fingerprint = "$room|$difficulty|$opponent"
        if (startFingerprint != fingerprint || startId.isEmpty()) {
            startId = StringUtils.secureUniqueRandomString()
            startFingerprint = fingerprint
        }
        action("start", mapOf(
            "id" to startId,
            "difficulty" to difficulty,
            "opponent" to opponent
        ))
    }

    private fun gameAction(command: String, extra: Map<String, String> = emptyMap()) {
        // Without a game in the last reply there is nothing to act on, so the call does nothing.
        val game = mutable.value.reply.game ?: return
        val account = this.account
        if (mutable.value.busy || !game.isActive || !game.isParticipant(account) ||
            command == "move" && !game.canMove(account) ||
            command == "accept" && !game.canAccept(account)) return
        // Attaches the id and revision of the game from the last fetched reply.
        action(command, extra + mapOf("id" to game["id"], "revision" to game["revision"]))
    }

    private fun action(command: String, extra: Map<String, String>) {
        // `busy` blocks a second action until the refresh after success, or a failure, clears it.
        if (mutable.value.busy) return
        val target = room
        mutable.value = mutable.value.copy(busy = true, failed = false)
        viewModelScope.launch {
            try {
                service.request(command, extra + ("room" to target),
                    true)
                // Cleared only on success, so a failed start is retried with the same id.
                if (command == "start") startId = ""
                if (room == target) {
                    // Setting the flag first makes an already running refresh fetch again after
                    // this action, instead of finishing with older data.
                    refreshPending = true
                    refresh()
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (room == target) {
                    mutable.value = mutable.value.copy(
                        busy = false,
                        failed = true,
                        errorMessage = xoErrorMessage(error)
                    )
                    // Reloads the game state after a failure. `busy` is already false here, so new
                    // actions are allowed while the reload runs.
                    refresh()
                }
            }
        }
    }
}
