/*
 * Emits whether the peer is composing. A composing state is followed by false after six seconds,
 * so a stale indicator clears itself.
 */
package biz.selvitia.app.features.chat

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smackx.chatstates.ChatState

internal suspend fun FlowCollector<Boolean>.peerTyping(state: ChatState) {
        emit(state == ChatState.composing)
        if (state == ChatState.composing) {
            delay(6_000)
            emit(false)
        }
    }
