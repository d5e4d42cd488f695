/*
 * Holds the message being replied to as Compose state, plus a plain revision counter that each
 * select bumps.
 */
package biz.selvitia.app.features.chat.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ChatReplyDraft {
    private var revision: Long = 0L
    var message: ChatMessage? by mutableStateOf(null)
        private set

    fun snapshot(): Snapshot = Snapshot(
        message = message,
        revision = revision,
    )

    fun select(value: ChatMessage?) {
        revision += 1L
        message = value
    }

    // Clears the draft only if nothing was selected since the snapshot was taken
    fun accepted(snapshot: Snapshot) {
        // With a snapshot at revision 3, selecting another message moves revision to 4, so
        // accepting the old snapshot is ignored.
        if (snapshot.revision == revision) {
            select(null)
        }
    }

    data class Snapshot(
        val message: ChatMessage?,
        internal val revision: Long,
    )
}
