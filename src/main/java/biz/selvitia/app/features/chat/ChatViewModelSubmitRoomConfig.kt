/*
 * Fills a room configuration form with the given answers, sends it for the view model's current
 * room, and records success or a mapped error in the view model's room action status.
 */
package biz.selvitia.app.features.chat

import android.util.Log
import biz.selvitia.app.util.writeXmppFormAnswers
import org.jivesoftware.smackx.xdata.form.FillableForm
import org.jivesoftware.smackx.xdata.packet.DataForm

internal class ChatViewModelSubmitRoomConfig(
    private val baseForm: DataForm,
    private val answers: Map<String, List<String>>,
    private val viewModel: ChatViewModel
) {
        suspend fun submit() {
            try {
                val filledForm = FillableForm(baseForm)
                val result = writeXmppFormAnswers(baseForm, filledForm, answers, "ChatViewModel", true, true)!!
                // Answers were given but none matched the form, so nothing is sent; an empty
                // answer map still submits the unchanged form.
                if (result.written == 0 && answers.isNotEmpty()) {
                    throw IllegalStateException("No room configuration answers were accepted")
                }

                viewModel.xmppManager.sendRoomConfigurationForm(
                    roomJid = viewModel.contactJid,
                    baseForm = baseForm,
                    filledForm = filledForm,
                    clearedMultiFields = result.clearedMultiFields
                )
                // Set before the refresh, so a failing refresh replaces "ok_config" with an error
                // status.
                viewModel.roomActionStatus = "ok_config"
                viewModel.xmppManager.refreshRoomDirectory(viewModel.contactJid)
            } catch (error: Exception) {
                Log.e("ChatViewModel", "Failed to update room config", error)
                val status = with(viewModel) { error.toRoomConfigErrorStatus() }
                // Forbidden gets a config-specific status; other statuses pass through unchanged.
                viewModel.roomActionStatus = if (status == "err_forbidden") "err_config_forbidden" else status
            }
        }
}
