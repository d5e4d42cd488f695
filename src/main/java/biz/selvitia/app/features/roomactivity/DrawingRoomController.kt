/*
 * Keeps Compose-observable state for a drawing round and reaches a room service through the
 * injected request function. poll fetches "state" once a second while no send is running, and send
 * launches one mutation at a time on the given scope, holding busy until it ends. Both paths pass
 * replies to accept, which replaces state and may end guessing mode, and result holds a string
 * resource id for the latest outcome message.
 */
package biz.selvitia.app.features.roomactivity

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class DrawingRoomController(
    private val request: suspend (String, Map<String, String>) -> RoomServiceReply,
    private val scope: CoroutineScope,
) {
    var open by mutableStateOf(false)

    var state by mutableStateOf(RoomServiceReply())
        private set

    var result by mutableStateOf<Int?>(null)
        private set

    var guessing by mutableStateOf(false)
        private set

    var busy by mutableStateOf(false)
        private set

    // Bumped on every send so that poll replies started before a mutation are discarded.
    private var mutationGeneration = 0L

    /**
     * Guessing mode ends when the round changes, the round is not live, or the reply says drawing;
     * any accepted reply clears a draw_unavailable message.
     */
    private fun accept(reply: RoomServiceReply) {
        if (reply["round"] != state["round"] ||
            reply["live"] != "true" ||
            reply["drawing"] == "true"
        ) {
            guessing = false
        }
        state = reply
        if (result == R.string.draw_unavailable) {
            result = null
        }
    }

    fun close() {
        open = false
        guessing = false
    }

    /**
     * Never returns by itself; it stops only on cancellation, which is rethrown rather than
     * swallowed.
     */
    suspend fun poll() {
        while (true) {
            if (!busy) {
                val generation = mutationGeneration
                try {
                    val reply = request("state", emptyMap())
                    // Rechecked after the await because a send may have started during the
                    // request, and its reply must not be overwritten.
                    if (!busy && generation == mutationGeneration) {
                        accept(reply)
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (_: Exception) {
                    // Shown only while no round is known yet; later poll failures keep the last
                    // state without a message.
                    if (state["round"].isEmpty()) {
                        result = R.string.draw_unavailable
                    }
                }
            }
            delay(1_000)
        }
    }

    fun send(
        action: String,
        value: String = "",
        candidate: String = "",
        round: String = state["round"],
    ) {
        // Sends while another is running, or for a round other than the current one, are dropped
        // silently.
        if (busy || round != state["round"]) return
        val field = when (action) {
            "stroke" -> "points"
            "guess", "voice-guess" -> "guess"
            else -> null
        }
        // Measured in UTF-8 bytes, so 60 three-byte characters (180 bytes) are rejected.
        if (field == "guess" && value.toByteArray().size > 160) {
            result = R.string.draw_guess_too_long
            return
        }
        mutationGeneration += 1
        busy = true
        result = null
        scope.launch {
            try {
                val fields = buildMap {
                    put("round", round)
                    if (field != null) put(field, value)
                    if (action == "voice-guess") put("candidate", candidate)
                }
                val reply = request(action, fields)
                accept(reply)
                if (field == "guess") {
                    result = if (reply["correct"] == "true") {
                        R.string.draw_correct
                    } else {
                        R.string.draw_try_again
                    }
                }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                result = R.string.draw_action_failed
            } finally {
                busy = false
            }
        }
    }

    fun toggleGuess() {
        // Turning on needs a live round that the state does not mark as drawing, while turning off
        // always succeeds.
        guessing = !guessing &&
            state["live"] == "true" &&
            state["drawing"] != "true"
    }

    suspend fun voiceCandidates(round: String): List<RoomServiceRecord> =
        request("draw-candidates", mapOf("round" to round)).records
}
