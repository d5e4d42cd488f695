package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.displayName
import biz.selvitia.app.util.toUsername
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Display name of the other party, or [toUsername] of the JID. */
val ChatViewModel.chatSummaryOtherJidFlow: Flow<String> get() = contactFlow
    .map { c -> c?.displayName() ?: contactJid.toUsername() }
