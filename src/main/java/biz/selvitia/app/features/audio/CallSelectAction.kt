/*
 * Click callback that marks a call row as selected by storing its id in shared state.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.chat.model.ChatMessage

internal class CallSelectAction(
    private val row: ChatMessage,
    private val selectedId: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        selectedId.value = row.id
    }
}
