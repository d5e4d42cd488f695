/*
 * Wraps ChatViewModel.banParticipant as a file-private (String) -> Unit callback that passes each
 * jid unchanged.
 */
package biz.selvitia.app.features.chat

private class BanParticipantFirst(
    private val viewModel: ChatViewModel,
) : (String) -> Unit {
    override fun invoke(jid: String) {
        viewModel.banParticipant(jid)
    }
}
