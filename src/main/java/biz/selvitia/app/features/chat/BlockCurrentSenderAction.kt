/*
 * Wraps the view model's blockCurrentSender call as a no-argument callback.
 */
package biz.selvitia.app.features.chat

private class BlockCurrentSenderAction(
    private val viewModel: ChatViewModel
) : () -> Unit {
    override fun `invoke`() {
        viewModel.blockCurrentSender()
    }
}
