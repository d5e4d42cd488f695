/*
 * Lets the UI retry loading the history window through the view model, with no arguments.
 */
package biz.selvitia.app.features.chat

internal class RetryHistoryWindowAction(
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retryHistoryWindow()
    }
}
