package biz.selvitia.app.features.chat

import biz.selvitia.app.util.toUsername
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Room name: the subject when not blank, else [toUsername] of the JID. */
val ChatViewModel.chatEmptyStateContactNameFlow: Flow<String> get() = roomDirectory
    .map { room ->
        room.subject?.takeIf { it.isNotBlank() } ?: contactJid.toUsername()
    }
