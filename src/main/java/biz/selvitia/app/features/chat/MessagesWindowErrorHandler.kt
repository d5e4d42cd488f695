package biz.selvitia.app.features.chat

import android.util.Log

import kotlinx.coroutines.flow.FlowCollector

import biz.selvitia.app.features.chat.model.ChatMessage

internal class MessagesWindowErrorHandler(private val viewModel: ChatViewModel) {
    suspend operator fun invoke(collector: FlowCollector<List<ChatMessage>?>, error: Throwable) {
        // A failed window read marks the history as failed and stops the loading state.
        viewModel.targetResolved.value = true
        viewModel.historyWindowFailed.value = true
        viewModel.historyWindowLoading.value = false
        // Only the exception class name is logged.
        Log.w(
            "ChatHistory",
            "Window read failed: ${error.javaClass.simpleName}",
        )
    }
}
