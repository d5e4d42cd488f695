/*
 * Binds one message to a (jid, enabled) callback that updates its audio visibility.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.components.ChatAudioVisibility

private class AudioVisibilityUpdate(
    private val visibility: ChatAudioVisibility,
    private val item: MessageUiModel
) : (String, Boolean) -> Unit {
    override fun invoke(jid: String, enabled: Boolean) {
        // An id of 0 falls back to the timestamp as the key.
        visibility.update(item.message.id.takeIf { it != 0L } ?: item.message.timestamp, jid, enabled)
    }
}
