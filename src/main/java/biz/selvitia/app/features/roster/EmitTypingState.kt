/*
 * Turns one chat state into typing flags: true only for composing, then false after 6 s of delay.
 */
package biz.selvitia.app.features.roster

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smackx.chatstates.ChatState

private suspend fun FlowCollector<Boolean>.emitTypingState(
    state: ChatState,
) {
    // Every state emits here, so a non-composing state clears the flag at once.
    emit(state == ChatState.composing)
    if (state == ChatState.composing) {
        // Sans nouvel état après 6 s, l'indicateur retombe
        delay(6000)
        emit(false)
    }
}
