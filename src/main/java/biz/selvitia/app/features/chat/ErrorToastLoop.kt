package biz.selvitia.app.features.chat

import android.content.Context

internal class ErrorToastLoop(
    private val viewModel: ChatViewModel,
    private val context: Context
) {
    /**
     * Suspends until the error flow completes or the caller is cancelled.
     */
    suspend fun run() {
        // Shows each reaction error message as a toast.
        viewModel.reactions.error.collect(ErrorToastCollector(context))
    }
}
