/*
 * Action that makes the view model retry its history window.
 */
package biz.selvitia.app.features.chat

private class RetryHistoryWindowHandler(
    private val viewModel: ChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.retryHistoryWindow()
    }
}
