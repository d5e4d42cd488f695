/*
 * Callback that forwards each invocation to the view model's more().
 */
package biz.selvitia.app.features.audio

internal class CallsMoreAction(
    private val viewModel: CallsViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.more()
}
