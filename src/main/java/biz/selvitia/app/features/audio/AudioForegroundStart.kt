/*
 * Tracks start attempts by an increasing id held in a state flow: begin opens an attempt, complete
 * records its outcome only while that id is still current, invalidate supersedes it, and await
 * suspends for the outcome.
 */
package biz.selvitia.app.features.audio

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

class AudioForegroundStart {
    companion object {
        private const val START_TIMEOUT_MS: Long = 5_000
    }

    data class State(
        val id: Long = 0,
        val ready: Boolean? = null,
    )

    private val state = MutableStateFlow(State())

    suspend fun await(id: Long): Boolean {
        return withTimeoutOrNull(START_TIMEOUT_MS) {
            // Resumes once a newer id replaces this one or a result arrives, so a superseded or
            // timed-out caller gets false instead of waiting on.
            val resolved = state.first { it.id != id || it.ready != null }
            resolved.id == id && resolved.ready == true
        } ?: false
    }

    @Synchronized
    fun begin(): Long {
        val id = state.value.id + 1
        state.value = State(id = id)
        return id
    }

    @Synchronized
    fun complete(id: Long, ready: Boolean) {
        if (state.value.id == id) {
            state.value = State(id = id, ready = ready)
        }
    }

    @Synchronized
    fun invalidate() {
        state.value = State(id = state.value.id + 1, ready = false)
    }
}
