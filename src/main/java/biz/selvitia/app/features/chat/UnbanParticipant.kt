/*
 * File-private (String) -> Unit callback forwarding each received string unchanged to
 * ChatViewModel.unbanParticipant.
 */
package biz.selvitia.app.features.chat

private class UnbanParticipant(
    private val viewModel: ChatViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.unbanParticipant(value)
    }
}
