package biz.selvitia.app.features.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** True when the header has a last-seen time to show. */
val ChatViewModel.chatSyriaStatusVisibleFlow: Flow<Boolean> get() = chatHeaderLastSeenFlow
    .map { it != null }
