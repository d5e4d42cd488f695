/*
 * Suspends in the reactions object's observeWhileStarted call and returns only when that call
 * returns.
 */
package biz.selvitia.app.features.chat

internal class ReactionsObserveLoop(
    private val viewModel: ChatViewModel
) {
    suspend fun run() {
        viewModel.reactions.observeWhileStarted()
    }
}
