/*
 * Decides which audio surface, a private call or a stage, holds the single audio route, as a pure
 * reducer. reduce takes the current state, an event and the caller's clock in seconds, and returns
 * a new state plus actions for the caller to carry out. A call always outranks a stage: a stage
 * lease is only stored while a call is desired or active, and endCall connects it later. Each
 * route change bumps a generation number carried by Connect, Disconnect and RetryAfter. Connected
 * and ConnectionFailed events are matched against that generation, so late reports from earlier
 * attempts are ignored.
 */
package biz.selvitia.app.features.audio

/**
 * Pure route priority and retry state machine. The caller supplies the current time in seconds.
 */
object AudioSessionArbiter {
    fun reduce(
        state: AudioArbiterState,
        event: AudioArbiterEvent,
        nowSeconds: Long,
    ): AudioArbiterResult {
        // Negative times throw IllegalArgumentException before any event is handled.
        require(nowSeconds >= 0)
        return when (event) {
            is AudioArbiterEvent.RequestStage -> requestStage(
                state = state,
                lease = event.lease,
                now = nowSeconds,
            )
            is AudioArbiterEvent.RequestCall -> requestCall(
                state = state,
                lease = event.lease,
                now = nowSeconds,
            )
            AudioArbiterEvent.EndStage -> endStage(state)
            AudioArbiterEvent.EndCall -> endCall(
                state = state,
                now = nowSeconds,
            )
            is AudioArbiterEvent.ConnectionFailed -> failed(
                state = state,
                event = event,
                now = nowSeconds,
            )
            is AudioArbiterEvent.Connected -> connected(state, event)
        }
    }

    private fun requestCall(
        state: AudioArbiterState,
        lease: AudioRouteLease,
        now: Long,
    ): AudioArbiterResult {
        // Only private-call leases with a non-blank session key are accepted; anything else
        // throws.
        require(lease.surface == AudioSurface.PrivateCall && lease.sessionKey.isNotBlank())
        // A call whose end-to-end encryption is not ready is refused, and the state, including any
        // earlier desired call, stays unchanged.
        if (!lease.e2eeReady) {
            return AudioArbiterResult(
                state = state,
                actions = listOf(AudioArbiterAction.RejectCallEncryption),
            )
        }
        // A lease that is expired or close to expiry clears the desired call, so no retry reuses
        // it, and asks the caller to fetch a fresh descriptor.
        if (!lease.isValid(now)) {
            return AudioArbiterResult(
                state = state.copy(desiredCall = null),
                actions = listOf(AudioArbiterAction.RefreshDescriptor(AudioSurface.PrivateCall)),
            )
        }
        // Asking again for the active call with the same session key only swaps in the newer
        // lease, without reconnecting.
        if (state.active == AudioSurface.PrivateCall && state.desiredCall?.sessionKey == lease.sessionKey) {
            return AudioArbiterResult(state.copy(desiredCall = lease), emptyList())
        }
        // Otherwise the call replaces whatever surface is active, and that surface may be a stage.
        return connect(
            state = state.copy(desiredCall = lease),
            lease = lease,
            disconnect = state.active,
        )
    }

    private fun requestStage(
        state: AudioArbiterState,
        lease: AudioRouteLease,
        now: Long,
    ): AudioArbiterResult {
        require(lease.surface == AudioSurface.Stage && lease.sessionKey.isNotBlank())
        if (!lease.isValid(now)) {
            return AudioArbiterResult(
                state = state.copy(desiredStage = null),
                actions = listOf(AudioArbiterAction.RefreshDescriptor(AudioSurface.Stage)),
            )
        }
        val updated = state.copy(desiredStage = lease)
        // While a call is wanted or running, the stage lease is only remembered and no action is
        // emitted.
        if (state.desiredCall != null || state.active == AudioSurface.PrivateCall) {
            return AudioArbiterResult(updated, emptyList())
        }
        // If the same stage session is already active, the new lease is kept without reconnecting.
        if (state.active == AudioSurface.Stage && state.desiredStage?.sessionKey == lease.sessionKey) {
            return AudioArbiterResult(updated, emptyList())
        }
        return connect(updated, lease, state.active)
    }

    private fun endCall(state: AudioArbiterState, now: Long): AudioArbiterResult {
        // A stage that already holds the route keeps it, with no reconnect.
        if (state.active == AudioSurface.Stage) {
            return AudioArbiterResult(state.copy(desiredCall = null), emptyList())
        }
        var generation = state.generation
        val actions = mutableListOf<AudioArbiterAction>()
        // The first bump tags the call disconnect, and a second bump below gives the stage connect
        // its own generation.
        generation += 1
        if (state.active == AudioSurface.PrivateCall) {
            actions += AudioArbiterAction.Disconnect(AudioSurface.PrivateCall, generation)
        }
        val stage = state.desiredStage
        // With no stored stage, or one within ten seconds of expiry, the route goes idle, and an
        // expired stage also triggers a descriptor refresh.
        if (stage == null || !stage.isValid(now)) {
            if (stage != null) actions += AudioArbiterAction.RefreshDescriptor(AudioSurface.Stage)
            return AudioArbiterResult(
                state = state.copy(desiredCall = null, desiredStage = null, active = null, generation = generation, retryAttempt = 0),
                actions = actions,
            )
        }
        generation += 1
        actions += AudioArbiterAction.Connect(stage, generation)
        return AudioArbiterResult(
            state = state.copy(desiredCall = null, active = AudioSurface.Stage, generation = generation, retryAttempt = 0),
            actions = actions,
        )
    }

    private fun endStage(state: AudioArbiterState): AudioArbiterResult {
        // A stage that is only desired and not connected has nothing to disconnect, so the
        // generation stays the same.
        if (state.active != AudioSurface.Stage) {
            return AudioArbiterResult(state.copy(desiredStage = null), emptyList())
        }
        val generation = state.generation + 1
        return AudioArbiterResult(
            state = state.copy(desiredStage = null, active = null, generation = generation, retryAttempt = 0),
            actions = listOf(AudioArbiterAction.Disconnect(AudioSurface.Stage, generation)),
        )
    }

    private fun failed(
        state: AudioArbiterState,
        event: AudioArbiterEvent.ConnectionFailed,
        now: Long,
    ): AudioArbiterResult {
        // Reports from an older generation, or for a surface that is no longer active, leave the
        // state unchanged.
        if (event.generation != state.generation || event.surface != state.active) {
            return AudioArbiterResult(state, emptyList())
        }
        // If the lease for the failing surface was already cleared, the route goes idle with no
        // retry.
        val desired = (if (event.surface == AudioSurface.PrivateCall) state.desiredCall else state.desiredStage)
            ?: return AudioArbiterResult(state.copy(active = null), emptyList())
        // After six retries (attempts 0 to 5) the route goes idle and the caller must refresh the
        // descriptor.
        if (state.retryAttempt >= MAX_RETRIES) {
            return AudioArbiterResult(
                state = state.copy(active = null),
                actions = listOf(AudioArbiterAction.RefreshDescriptor(event.surface)),
            )
        }
        // Example: at attempt 3 the delay is 4000 ms, so the lease must expire after now + 4 + 10
        // seconds. Division truncates, so a 500 ms delay adds 0 seconds.
        val delayMs = retryDelay(state.retryAttempt)
        if (desired.expiresAtSeconds <= now + delayMs / 1_000 + MINIMUM_RETRY_LEAD_SECONDS) {
            return AudioArbiterResult(
                state = state.copy(active = null),
                actions = listOf(AudioArbiterAction.RefreshDescriptor(event.surface)),
            )
        }
        // active stays set during the retry, and the new generation lets the retry's own Connected
        // or ConnectionFailed match.
        val generation = state.generation + 1
        return AudioArbiterResult(
            state = state.copy(generation = generation, retryAttempt = state.retryAttempt + 1),
            actions = listOf(AudioArbiterAction.RetryAfter(desired, generation, delayMs)),
        )
    }

    private fun connected(
        state: AudioArbiterState,
        event: AudioArbiterEvent.Connected,
    ): AudioArbiterResult {
        if (event.generation != state.generation || event.surface != state.active) {
            return AudioArbiterResult(state, emptyList())
        }
        // A matching success resets the counter, so the next failure starts again at 500 ms.
        return AudioArbiterResult(state.copy(retryAttempt = 0), emptyList())
    }

    private fun connect(
        state: AudioArbiterState,
        lease: AudioRouteLease,
        disconnect: AudioSurface?,
    ): AudioArbiterResult {
        // Disconnect and Connect share the new generation, so any event still tagged with the old
        // one becomes stale.
        var generation = state.generation + 1
        val actions = mutableListOf<AudioArbiterAction>()
        if (disconnect != null) actions += AudioArbiterAction.Disconnect(disconnect, generation)
        actions += AudioArbiterAction.Connect(lease, generation)
        return AudioArbiterResult(
            state = state.copy(active = lease.surface, generation = generation, retryAttempt = 0),
            actions = actions,
        )
    }

    /**
     * Backoff indexed by retryAttempt, which failed only passes when it is below MAX_RETRIES, the
     * size of this list.
     */
    private fun retryDelay(attempt: Int): Long =
        listOf(500L, 1_000L, 2_000L, 4_000L, 8_000L, 8_000L)[attempt]

    /**
     * A lease is valid only if it expires more than ten seconds after now. For example, expiry 110
     * with now 100 is invalid.
     */
    private fun AudioRouteLease.isValid(now: Long): Boolean =
        expiresAtSeconds > now + MINIMUM_RETRY_LEAD_SECONDS

    private const val MAX_RETRIES = 6
    private const val MINIMUM_RETRY_LEAD_SECONDS = 10L
}
