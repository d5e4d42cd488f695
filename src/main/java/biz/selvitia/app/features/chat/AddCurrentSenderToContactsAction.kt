/*
 * Wraps the view model's addCurrentSenderToContacts call as a no-argument callback.
 */
package biz.selvitia.app.features.chat

private class AddCurrentSenderToContactsAction(
    private val viewModel: ChatViewModel
) : () -> Unit {
    override fun `invoke`() {
        viewModel.addCurrentSenderToContacts()
    }
}
