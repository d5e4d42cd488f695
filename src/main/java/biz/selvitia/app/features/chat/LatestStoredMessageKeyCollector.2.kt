/*
 * Emits the newest stored message key for this chat, or one null while the chat is hidden.
 */
package biz.selvitia.app.features.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun ChatViewModel.collectLatestStoredMessageKey(
	collector: FlowCollector<LatestStoredChatMessageKey?>,
	showChat: Boolean,
) {
	collector.emitAll(
		if (showChat) {
			// Limit 1 reads only the latest message; unchanged keys are not re-emitted.
			xmppManager.getRecentMessages(contactJid, isGroupChat, limit = 1)
				.latestStoredMessageKeyFlow()
				.distinctUntilChanged()
		} else {
			flowOf(null)
		}
	)
}
