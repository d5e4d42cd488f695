/*
 * Wraps the view model's retry call as a reusable no-argument callback.
 */
package biz.selvitia.app.features.gameprogress

class GameProgressRecordsRetryAction(
    private val viewModel: GameProgressRecordsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
