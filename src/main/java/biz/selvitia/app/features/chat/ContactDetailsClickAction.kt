/*
 * Handles a tap on a message's sender by opening that participant's contact details. It passes the
 * keyboard controller, focus manager, emoji picker and input focus state, and the drawer sink to
 * openContactDetailsSafely along with the target. The target jid comes from
 * resolveParticipantTargetJid, using the message and the room's nickname-to-jid map.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import unnamed.ChatEventSink

internal class ContactDetailsClickAction(
    private val item: MessageUiModel,
    private val participantJidsByNickname: Map<String, String>,
    private val scope: CoroutineScope,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val showEmojiPicker: MutableState<Boolean>,
    private val isInputFocused: MutableState<Boolean>,
    private val onContactDetails: (String) -> Unit,
    private val drawerState: ChatEventSink,
) : () -> Unit {
    override fun invoke() {
        // With neither a participant jid nor a sender nickname there is nothing to resolve, so the
        // tap does nothing.
        if (item.message.participantJid.isNullOrBlank() && item.message.senderNickname.isNullOrBlank()) {
            return
        }
        openContactDetailsSafely(
            scope = scope,
            keyboardController = keyboardController,
            focusManager = focusManager,
            showEmojiPicker = showEmojiPicker,
            isInputFocused = isInputFocused,
            onContactDetails = onContactDetails,
            drawerState = drawerState,
            target = resolveParticipantTargetJid(item.message, participantJidsByNickname),
        )
    }
}
