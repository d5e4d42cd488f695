/*
 * Caches per-room audio stage controllers and tracks which one stays pinned. controller() builds a
 * controller on first request, evicts the oldest unpinned one once eight exist, and launches a
 * collector that sets or clears the pin from that controller's state. Init collectors deactivate
 * controllers when audio stages are disabled, and clear controllers, observers and the pin when
 * the signed-in account changes without recovery pending.
 */
package biz.selvitia.app.features.audio

import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AudioStageSessions(
    private val manager: XmppManager,
    private val liveKit: LiveKitStageClient,
    settings: AppSettingsRepository,
) {
    /**
     * A SupervisorJob keeps one failed collector from cancelling the others, and this same scope
     * is handed to each controller.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate
    )

    /**
     * Insertion order makes the eviction loop pick the earliest-created unpinned controller first.
     */
    private val controllers = linkedMapOf<String, RoomAudioStageController>()
    private val observers = mutableMapOf<String, Job>()

    private val mutablePinned =
        MutableStateFlow<RoomAudioStageController?>(null)

    val pinned: StateFlow<RoomAudioStageController?> = mutablePinned.asStateFlow()

    init {
        scope.launch {
            var previous: String? = null

            // Drop all stage sessions when the signed-in account changes.
            manager.authenticatedUserJid.collect { current ->
                val old = previous

                // Example: A, then null, then B clears everything at null, since null differs from
                // A, unless recovery is wanted for A; previous stays A, so B runs the clear again
                // on an already empty cache.
                if (
                    old != null &&
                    old != current &&
                    !manager.recoveryDesiredFor(old)
                ) {
                    controllers.values.forEach {
                        it.setActive(false)
                    }

                    observers.values.forEach { it.cancel() }

                    observers.clear()
                    controllers.clear()

                    mutablePinned.value = null
                }

                if (current != null) {
                    previous = current
                }
            }
        }

        scope.launch {
            settings.settingsFlow.collect { app ->
                if (!app.audioStagesEnabled) {
                    controllers.values.forEach {
                        it.setActive(false)
                    }
                }
            }
        }
    }

    /**
     * After a connect, every followed room asks for its stage state at once instead of waiting
     * for its next poll.
     */
    fun refreshSubscribedRooms() {
        controllers.values.forEach { it.retryState() }
    }

    fun controller(
        room: String
    ): RoomAudioStageController {
        controllers[room]?.let { return it }

        // Keep at most 8 controllers, never evicting the pinned one.
        while (controllers.size >= 8) {
            val evictable =
                controllers.entries.firstOrNull {
                    it.value !== mutablePinned.value
                } ?: break

            evictable.value.setActive(false)
            observers.remove(evictable.key)?.cancel()
            controllers.remove(evictable.key)
        }

        val controller =
            RoomAudioStageController(
                roomJid = room,
                manager = manager,
                liveKit = liveKit,
                scope = scope
            )

        observers[room] =
            scope.launch {
                controller.state.collect { state ->
                    when {
                        retainSeatedStage(state) -> {
                            mutablePinned.value = controller
                        }

                        // Keeps an existing pin while joining is still wanted and the stage is
                        // live, even after the speaker seat is lost.
                        mutablePinned.value === controller &&
                                state.desiredJoined &&
                                state.stage?.live == true -> {
                            mutablePinned.value = controller
                        }

                        // Clears the pin only if this controller holds it; another room's pin is
                        // left alone.
                        mutablePinned.value === controller -> {
                            mutablePinned.value = null
                        }
                    }
                }
            }

        controllers[room] = controller

        return controller
    }
}
