/*
 * Moves the user out of the chat along one shared sequence. First the keyboard, emoji picker and
 * input focus are dismissed at once. Then a coroutine on the given scope closes the occupants
 * drawer and calls the navigation callback only after that. The three entry points differ only in
 * which callback they invoke and what they pass it. resolveParticipantTargetJid separately picks
 * the JID a message's sender is opened with.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Closes the occupants drawer before the chat navigates elsewhere. */
internal suspend fun closeOccupantsDrawerForNavigation(drawerState: DrawerState) {
    // close() suspends while the drawer animates shut, so callers awaiting this run their next
    // step with the drawer closed; an already closed drawer is left alone.
    if (drawerState.isOpen) drawerState.close()
}

/** Hides the keyboard and the emoji picker and drops input focus before leaving the chat. */
private fun dismissComposerInput(
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    showEmojiPicker: MutableState<Boolean>,
    isInputFocused: MutableState<Boolean>,
) {
    keyboardController?.hide()
    focusManager.clearFocus()
    showEmojiPicker.value = false
    isInputFocused.value = false
}

internal fun navigateFromChat(
    scope: CoroutineScope,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    showEmojiPicker: MutableState<Boolean>,
    isInputFocused: MutableState<Boolean>,
    onChatClick: (String, Boolean) -> Unit,
    drawerState: DrawerState,
    targetJid: String,
    isGroupChat: Boolean,
) {
    dismissComposerInput(keyboardController, focusManager, showEmojiPicker, isInputFocused)
    // Closing the drawer suspends, so it needs a coroutine; the callback sits in the same launch
    // so it fires only once the drawer is closed, while the input was already dismissed
    // synchronously before it.
    scope.launch {
        closeOccupantsDrawerForNavigation(drawerState)
        onChatClick(targetJid, isGroupChat)
    }
}

internal fun openContactDetailsSafely(
    scope: CoroutineScope,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    showEmojiPicker: MutableState<Boolean>,
    isInputFocused: MutableState<Boolean>,
    onContactDetails: (String) -> Unit,
    drawerState: DrawerState,
    targetJid: String,
) {
    dismissComposerInput(keyboardController, focusManager, showEmojiPicker, isInputFocused)
    scope.launch {
        closeOccupantsDrawerForNavigation(drawerState)
        onContactDetails(targetJid)
    }
}

internal fun openRoomOptionsSafely(
    scope: CoroutineScope,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    showEmojiPicker: MutableState<Boolean>,
    isInputFocused: MutableState<Boolean>,
    onOpenRoomOptions: () -> Unit,
    drawerState: DrawerState,
) {
    dismissComposerInput(keyboardController, focusManager, showEmojiPicker, isInputFocused)
    scope.launch {
        closeOccupantsDrawerForNavigation(drawerState)
        onOpenRoomOptions()
    }
}

/**
 * The sender's real JID when the message carries it, else the one the room's participant list
 * gives for the nickname, else the occupant address room/nickname.
 */
internal fun resolveParticipantTargetJid(message: ChatMessage, participantJidsByNickname: Map<String, String>): String {
    // A blank participant JID counts as absent and falls through to the nickname lookup.
    message.participantJid?.takeIf { it.isNotBlank() }?.let { return it }
    val nickname = message.senderNickname.orEmpty()
    // Example: contactJid "room@conf/alice" with nickname "bob" missing from the map gives
    // "room@conf/bob"; substringBefore keeps the whole contactJid when it has no slash.
    return participantJidsByNickname[nickname] ?: "${message.contactJid.substringBefore('/')}/$nickname"
}
