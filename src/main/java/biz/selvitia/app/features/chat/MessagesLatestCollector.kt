/*
 * Streams more messages for a data object id, removes hidden system messages, normalizes the rest,
 * and persists media previews for each non-empty list.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

internal suspend fun ChatViewModel.collectMessagesLatest(
	collector: FlowCollector<List<ChatMessage>?>,
	dataObjectId: Long?,
) {
	// An upstream error is logged and ends the stream without rethrowing, so the collector sees no
	// exception.
	collector.emitAll(
		flow { emitAll(xmppManager.requestMoreMessages(dataObjectId)) }
			.prepareMessageWindowInBackground { messages, _ ->
				messages
					.filterNot { message -> message.isHiddenSystemMessage }
					.map(ChatMessage::normalizeMessage)
			}
			.onEach { messages ->
				if (messages.isNotEmpty()) {
					persistMediaPreviews(messages)
				}
			}
			.catch { error ->
				Timber.e(error, "Dropped messages Flow error for %s", contactJid)
			}
	)
}
