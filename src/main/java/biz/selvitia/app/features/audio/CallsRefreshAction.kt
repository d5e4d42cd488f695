/*
 * Callback that forwards each invocation to the view model's refresh().
 */
package biz.selvitia.app.features.audio

internal class CallsRefreshAction(
    private val viewModel: CallsViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
