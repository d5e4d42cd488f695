/*
 * Tracks which inline audio controls are on screen in a chat list. InlineAudioVisibility reports a
 * visibility flag for its URL after each layout pass, and false on disposal. ChatAudioVisibility
 * records visible controls as message-key and URL anchors, and rememberInlineAudioVisible checks
 * these against the list's currently laid-out item keys.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.foundation.lazy.LazyListState

/**
 * Tracks which audio controls are currently visible within the chat list,
 * keyed by message and URL.
 */
internal class ChatAudioVisibility {
    /**
     * Used as a set: only true is stored, and removal means hidden; being snapshot state lets
     * derivedStateOf readers recompute when it changes.
     */
    private val visibleControls: SnapshotStateMap<Anchor, Boolean> = mutableStateMapOf()

    fun isVisible(url: String?, visibleMessageKeys: Set<Any>): Boolean {
        if (url == null) return false
        // One URL can sit in several messages. Example: anchors (5, "a") and (9, "a") with visible
        // keys {9} give true.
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

    data class Anchor(val messageKey: Long, val url: String)
}

/**
 * تتبع ظهور عنصر صوتي داخل لوحة الدردشة بناءً على الموضع المرئي.
 */
@Composable
fun InlineAudioVisibility(
    url: String,
    onVisibilityChanged: ((String, Boolean) -> Unit)?,
    content: @Composable () -> Unit
) {
    if (onVisibilityChanged == null) {
        content()
        return
    }

    // Lets the layout callback and onDispose call the latest lambda without restarting the effect.
    val disposableEffectCallback = rememberUpdatedState(onVisibilityChanged)

    // Keyed on url, so a URL change or leaving composition reports the old URL as hidden.
    DisposableEffect(url) {
        onDispose {
            disposableEffectCallback.value?.invoke(url, false)
        }
    }

    Box(
        modifier = Modifier.onGloballyPositioned { coordinates: LayoutCoordinates ->
            val bounds = coordinates.boundsInWindow()
            // Visible when attached and at least half of each dimension is on screen
            val isVisible = coordinates.isAttached &&
                bounds.width > 0f &&
                bounds.height > 0f &&
                bounds.width >= coordinates.size.width / 2f &&
                bounds.height >= coordinates.size.height / 2f
            disposableEffectCallback.value?.invoke(url, isVisible)
        },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

@Composable
internal fun rememberInlineAudioVisible(
    visibility: ChatAudioVisibility,
    mediaStates: LazyListState,
    url: String
): Boolean = remember(visibility, mediaStates, url) {
    derivedStateOf {
        // These are the LazyList item keys, so an anchor matches only if its Long messageKey
        // equals the key of that item.
        val visibleUrls = mediaStates.layoutInfo.visibleItemsInfo.map { it.key }.toSet()
        visibility.isVisible(url, visibleUrls)
    }
}.value
