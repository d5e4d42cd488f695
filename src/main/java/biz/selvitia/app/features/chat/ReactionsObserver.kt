/*
 * Delegates reaction observation to the view model's reactions object within the caller's
 * coroutine.
 */
package biz.selvitia.app.features.chat

internal suspend fun observeReactions(viewModel: ChatViewModel) {
    viewModel.reactions.observeWhileStarted()
}
