/*
 * Bound to one message; each chosen reaction string is applied to it.
 */
package biz.selvitia.app.features.chat

private class ReactionSelectionHandler(
    private val viewModel: ChatViewModel,
    private val item: MessageUiModel
) : (String) -> Unit {
    override fun invoke(reaction: String) {
        viewModel.reactions.react(item.message, reaction)
    }
}
