/*
 * File-private (String) -> Unit callback forwarding each received jid unchanged to
 * ChatViewModel.kickParticipant.
 */
package biz.selvitia.app.features.chat

private class KickParticipantSecond(
    private val viewModel: ChatViewModel,
) : (String) -> Unit {
    override fun invoke(jid: String) {
        viewModel.kickParticipant(jid)
    }
}
