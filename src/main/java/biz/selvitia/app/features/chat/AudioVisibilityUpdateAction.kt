/*
 * Adapts a per-message audio callback into an update on the shared audio visibility holder, keyed
 * by message.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.components.ChatAudioVisibility

internal class AudioVisibilityUpdateAction(
    private val audioVisibility: ChatAudioVisibility,
    private val item: MessageUiModel,
) : (String, Boolean) -> Unit {
    override fun invoke(packetId: String, visible: Boolean) {
        // A message id of 0 counts as absent, so the timestamp becomes the key; id 0 with
        // timestamp 1500 updates key 1500.
        audioVisibility.update(item.message.id.takeUnless { it == 0L } ?: item.message.timestamp, packetId, visible)
    }
}
