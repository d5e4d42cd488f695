/*
 * Sends the picked emoji as a reaction to the bound message through the view model's reactions.
 */
package biz.selvitia.app.features.chat

internal class ReactionPickAction(
    private val viewModel: ChatViewModel,
    private val item: MessageUiModel,
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        viewModel.reactions.react(item.message, emoji)
    }
}
