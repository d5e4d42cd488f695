/*
 * File-private (String) -> Unit callback forwarding each received jid unchanged to
 * ChatViewModel.banParticipant.
 */
package biz.selvitia.app.features.chat

private class BanParticipantSecond(
    private val viewModel: ChatViewModel,
) : (String) -> Unit {
    override fun invoke(jid: String) {
        viewModel.banParticipant(jid)
    }
}
