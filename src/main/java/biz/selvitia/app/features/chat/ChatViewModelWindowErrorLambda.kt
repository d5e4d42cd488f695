/*
 * Handles a failed history-window read. It marks the target resolved, flags the failure, stops
 * loading and logs the error, and it emits nothing to the collector.
 */
package biz.selvitia.app.features.chat

import android.util.Log
import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.FlowCollector

private class ChatViewModelWindowErrorLambda(
    private val model: ChatViewModel,
) : suspend FlowCollector<List<ChatMessage>>.(Throwable) -> Unit {
    override suspend operator fun invoke(
        collector: FlowCollector<List<ChatMessage>>,
        throwable: Throwable,
    ) {
        model.targetResolved.value = true
        model.historyWindowFailed.value = true
        model.historyWindowLoading.value = false
        // Only the exception's class name is logged, not its message or stack trace.
        Log.w("ChatHistory", "Window read failed: ${throwable.javaClass.simpleName}")
    }
}
