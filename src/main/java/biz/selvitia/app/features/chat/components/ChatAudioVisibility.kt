package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Tracks which audio controls are currently visible within the chat list,
 * keyed by message and URL.
 */
internal class ChatAudioVisibility {
    /**
     * The value is always true; an entry exists only while that control is visible.
     */
    private val visibleControls: SnapshotStateMap<Anchor, Boolean> = mutableStateMapOf()

    /**
     * True if any message still in view shows this URL; a null URL is never visible.
     */
    fun isVisible(url: String?, visibleMessageKeys: Set<Any>): Boolean {
        if (url == null) return false
        return visibleControls.keys.any { anchor ->
            anchor.url == url && anchor.messageKey in visibleMessageKeys
        }
    }

    fun update(messageKey: Long, url: String, visible: Boolean) {
        val anchor = Anchor(messageKey = messageKey, url = url)
        if (visible) {
            visibleControls[anchor] = true
        } else {
            visibleControls.remove(anchor)
        }
    }

    /**
     * Equality covers both fields, so one URL in several messages gives separate entries.
     */
    data class Anchor(val messageKey: Long, val url: String)
}
