/*
 * Starts update collection and error observation as two sibling coroutines, so cancelling the
 * receiver scope stops both.
 */
package biz.selvitia.app.features.chat

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.startChatListeners(
    viewModel: ChatViewModel,
    context: Context,
) {
    launch { collectChatUpdates(viewModel) }
    launch { observeChatErrors(viewModel, context) }
}
