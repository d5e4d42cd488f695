package biz.selvitia.app.features.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** True when this peer JID appears in the typing participants. */
val ChatViewModel.chatTypingHereFlow: Flow<Boolean> get() = _state
    .map { it.typingParticipants }
    .map { participants ->
        participants.any { it.equals(contactJid, ignoreCase = true) }
    }
