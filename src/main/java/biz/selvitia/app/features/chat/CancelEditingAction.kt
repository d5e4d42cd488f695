/*
 * Wraps the view model's cancelEditing call as a no-argument callback.
 */
package biz.selvitia.app.features.chat

private class CancelEditingAction(
    private val viewModel: ChatViewModel
) : () -> Unit {
    override fun `invoke`() {
        viewModel.cancelEditing()
    }
}
