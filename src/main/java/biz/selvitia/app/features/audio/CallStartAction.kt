/*
 * Click callback that starts a call to the row's contact through the view model's controller.
 */
package biz.selvitia.app.features.audio

import biz.selvitia.app.features.chat.model.ChatMessage

internal class CallStartAction(
    private val viewModel: CallsViewModel,
    private val row: ChatMessage,
) : () -> Unit {
    override fun invoke() {
        viewModel.controller.startCall(row.contactJid)
    }
}
